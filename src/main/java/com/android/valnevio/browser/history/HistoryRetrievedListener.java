package com.android.valnevio.browser.history;

import com.android.valnevio.browser.database.history.HistoryEntity;

import java.util.List;

/**
 * Callback receiving one page of history and the total number of history rows.
 */
public interface HistoryRetrievedListener {

    void onHistoryRetrieved(List<HistoryEntity> history, int count);

}
