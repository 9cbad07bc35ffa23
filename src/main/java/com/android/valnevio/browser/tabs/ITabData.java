/*
 * Describes one browser tab as the rest of the app sees it: its id and parent tab id, URL, title,
 * load progress, screenshot, WebView and hosting fragment. It also carries navigation and back
 * handling, sub-window dismissal, security state, user-agent switching, bookmark status and device
 * account login. Code that wants to hear about changes registers an ITabChanged through
 * addListener, which reports both changed tab data and WebView scrolling.
 */
package com.android.valnevio.browser.tabs;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.android.valnevio.browser.models.SearchData;
import com.android.valnevio.browser.util.DeviceAccountLogin;

import java.util.Map;

public interface ITabData {

    WebView getTabWebView();

    long getParentTabId();
    void setParentTabId(long parentTabId);

    long getId();

    String getUrl();

    String getTitle();

    int getProgress();

    boolean isLoading();

    Bitmap getScreenshot();

    Fragment getFragmentView();

    void loadUrl(String url, Map<String, String> headers);

    void setSearchData(SearchData searchData);

    boolean isForegrounded();

    boolean handleBack();

    boolean goBackOrDismissSubWindow();

    void closeSubWindowOrTab();

    void reload();

    void goBack();

    void goForward();

    boolean canGoBack();

    boolean canGoForward();

    boolean goBackToNativeHomePage();

    boolean isNativeHomePage();

    void onUpdatedSecurityState();

    void onStartCallback(TabModel.ITabStarted callback);

    void showFindDialog();

    void clearCache();

    void clearFormData();

    void requestFocus();

    void stopOrReload();

    TabNavigation.SecurityState getSecurityState();

    void addListener(ITabChanged callback);

    String getBrowserAgentString();

    void toggleUserAgent();

    boolean hasDesktopUserAgent();

    boolean isBookmarked();

    DeviceAccountLogin getDeviceAccountLogin();

    void setDeviceAccountLogin(DeviceAccountLogin deviceAccountLogin);

}
