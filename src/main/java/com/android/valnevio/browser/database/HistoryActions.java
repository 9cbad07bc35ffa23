package com.android.valnevio.browser.database;

import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.history.HistoryRetrievedListener;

/**
 * All calls run asynchronously on the history thread and return before the work is done.
 */
public interface HistoryActions {
    void addOrUpdateHistoryItem(String url, String title); // adds history entry or updates date and title if exists

    void retrieveHistoryRange(long range, long offset, HistoryRetrievedListener listener); // retrieves history range

    void deleteHistoryItems(HistoryEntity... history); // deletes history array content

    void deleteAllHistory(); // deletes all history
}
