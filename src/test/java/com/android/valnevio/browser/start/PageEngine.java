package com.android.valnevio.browser.start;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The host's part of the WebView's page engine for the start command: a page that is loaded, gone
 * back or forward to, or reloaded is kept in the back/forward list and its load is reported to the
 * WebView's clients, as the engine does. No page is fetched or drawn.
 */
@Implements(WebView.class)
public class PageEngine extends ShadowWebView {
    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        pushEntryToHistory(url);
        report(url, false);
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            report(getUrl(), false);
        }
    }

    @Implementation
    @Override
    protected void goForward() {
        if (canGoForward()) {
            super.goForward();
            report(getUrl(), false);
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (getUrl() != null) {
            report(getUrl(), true);
        }
    }

    private void report(String url, boolean isReload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
                client.doUpdateVisitedHistory(view, url, isReload);
            }
            if (chrome != null) {
                chrome.onProgressChanged(view, 100);
            }
            if (client != null) {
                client.onPageFinished(view, url);
            }
        });
    }
}
