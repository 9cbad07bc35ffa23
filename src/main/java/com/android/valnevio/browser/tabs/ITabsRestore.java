/*
 * Callback signalling that saved tabs have been restored.
 */
package com.android.valnevio.browser.tabs;

public interface ITabsRestore {
    void onTabsRestored();
}
