/*
 * Callbacks reporting a tab's changed data and its WebView scrollY.
 */
package com.android.valnevio.browser.tabs;

public interface ITabChanged {
    void onTabChanged(ITabData tab);
    void onTabWebViewScrolled(int scrollY);
}
