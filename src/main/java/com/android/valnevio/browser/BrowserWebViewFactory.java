/*
 * Builds one WebView per call from the context given at construction, with JavaScript, DOM
 * storage, multiple windows, pinch zoom without on-screen buttons and a wide viewport in overview
 * mode switched on. The privateBrowsing flag only turns off geolocation, saved form data and
 * third-party cookies for the new view.
 */
package com.android.valnevio.browser;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Creates the WebViews of tabs, sub windows and error pages with the browser's settings.
 */
public class BrowserWebViewFactory {
    private final Context context;

    public BrowserWebViewFactory(Context context) {
        this.context = context;
    }

    public WebView createWebView(boolean privateBrowsing) {
        BrowserWebView webView = new BrowserWebView(context);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        // Multiple windows are supported, but a script cannot open one on its own without a user
        // gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(!privateBrowsing);
        settings.setSaveFormData(!privateBrowsing);
        // Third-party cookie acceptance is set per WebView, so a private view refuses them without
        // changing the setting of other tabs.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !privateBrowsing);
        return webView;
    }
}
