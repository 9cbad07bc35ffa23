package com.android.valnevio.browser.util

import android.webkit.WebSettings
import com.android.valnevio.browser.BrowserSdk

/**
 * The user agent the browser's HTTP clients send: the WebView's default one, so requests look
 * like the pages the tabs load.
 */
class UserAgentProvider private constructor() {
    private val defaultUserAgent: String by lazy {
        runCatching { WebSettings.getDefaultUserAgent(BrowserSdk.instance.context) }.getOrNull()
            ?: System.getProperty("http.agent") ?: "Android"
    }

    fun getUserAgent(): String = defaultUserAgent

    companion object {
        private val provider by lazy { UserAgentProvider() }

        fun getInstance() = provider
    }
}
