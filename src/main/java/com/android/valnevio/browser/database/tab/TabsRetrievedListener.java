package com.android.valnevio.browser.database.tab;

import java.util.List;

/**
 * Callback receiving the tabs loaded from the database.
 */
public interface TabsRetrievedListener {

    void onTabsRetrieved(List<TabEntity> tabs);

}
