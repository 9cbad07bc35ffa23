package com.android.valnevio.browser.database;

import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.database.tab.TabsRetrievedListener;

/**
 * Calls run asynchronously on one tab thread in call order. Listeners run on the main thread.
 * Queries use the current privacy mode flag.
 */
public interface TabsActions {
    void insertTabs(TabEntity... tabs); // inserts tab entities into database

    void insertOrUpdateTabEntity(TabEntity tab); // inserts or updates tab entity

    void removeTabFromDB(long... tabIds); // removes tab with id's

    void getCurrentTabEntity(TabsRetrievedListener listener); // gets current tab

    void getAllTabs(TabsRetrievedListener listener); // return all tabs from database

    void makeTabCurrent(long tabId); // sends all tabs to non current except tab for id
}
