/*
 * Describes the fragment that displays a tab. It can show either a native view or the main
 * WebView, open a sub-window WebView, and overlay an error page. It also handles navigation, back
 * handling, find-in-page, and the geolocation and permission prompts. asFragment exposes it as an
 * AndroidX Fragment so it can be hosted.
 */
package com.android.valnevio.browser.tabs;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.Map;

public interface ITabFragmentView {

    Fragment asFragment();

    /**
     * Parameters follow the order of WebView.loadDataWithBaseURL: base URL, data, MIME type,
     * encoding, history URL.
     */
    void loadDataWithBaseURL(String url, String data, String mimeTYpe, String encoding, String historyUrl);

    void switchToWebView();

    void switchToNativeView();

    boolean isOnNativeTab();

    void loadUrl(String url, Map<String, String> headers);

    WebView getMainWebView();

    WebView createSubWindow();

    boolean isSubWindowOpen();

    void goBackInSubViewOrDismissIt();

    boolean dismissSubView();

    boolean goBackToNativeHomePage();

    void reload();

    void goBackOrLoadUrl(String url);

    void showFindDialog();

    boolean handleBack();

    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    void hideGeolocationPrompt();

    void showPermissionPrompt(PermissionRequest request);

    void hidePermissionPrompt();

    /**
     * Shows errorPage (HTML) over the main WebView, with failingUrl as its base URL.
     */
    void openErrorWebView(final String failingUrl, final String errorPage);

    void closeErrorWebView();

    View getNativeRootView();

}
