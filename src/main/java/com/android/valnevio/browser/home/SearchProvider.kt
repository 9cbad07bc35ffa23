/*
 * Maps configured provider names or stored indexes onto SearchProvider, with BING as the fallback
 * for anything it does not recognize.
 */
package com.android.valnevio.browser.home

import com.android.valnevio.browser.BrowserSdk
import timber.log.Timber

/**
 * Represents the different search providers available
 * in the application.
 */
enum class SearchProvider {
    GOOGLE,
    YAHOO,
    BING,
    OVERRIDE;

    companion object {
        fun fromValue(value: String?): SearchProvider {
            // A no-branding search override takes priority over any value passed in.
            if (BrowserSdk.instance.searchOverride != null && BrowserSdk.instance.searchOverride!!.noBranding) {
                return OVERRIDE
            }
            // Several names share one constant; for example, "yandex" gives YAHOO, and null falls
            // through to BING with a warning.
            return when (value) {
                "googlecse-inline", "googlecse" -> GOOGLE
                "yahooDirect", "yandex" -> YAHOO
                "bingDirect", "bing" -> BING
                else -> {
                    Timber.w("Invalid Search Provider: $value!!! Returning BING as default")
                    BING
                }
            }
        }

        fun fromValue(value: Int): SearchProvider {
            // Index 0 gives GOOGLE and 3 gives OVERRIDE; -1 or 4 gives BING.
            return if (value in 0..values().lastIndex) {
                values()[value]
            } else {
                BING
            }
        }
    }
}
