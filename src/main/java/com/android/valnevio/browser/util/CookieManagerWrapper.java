/*
 * Forwards cookie removal to the WebView CookieManager through one shared instance.
 */
package com.android.valnevio.browser.util;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Single access point to the WebView cookie store.
 */
public class CookieManagerWrapper {
    private static final CookieManagerWrapper instance = new CookieManagerWrapper();

    private CookieManagerWrapper() {
    }

    public static CookieManagerWrapper getInstance() {
        return instance;
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        // Removes all cookies; the callback receives the result.
        CookieManager.getInstance().removeAllCookies(callback);
    }
}
