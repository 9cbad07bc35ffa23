/*
 * Maps search provider values to one of four providers. The string form first checks the SDK
 * search override: when one is set with noBranding, OVERRIDE is returned whatever the value.
 * Otherwise the known names map to GOOGLE, BING or YAHOO, and anything else, null included, logs a
 * warning and falls back to BING.
 */
package com.android.valnevio.browsersdk.home

import com.android.valnevio.browsersdk.BrowserSdk
import timber.log.Timber

enum class SearchProvider {
    GOOGLE,
    YAHOO,
    BING,
    OVERRIDE;

    companion object {
        fun fromValue(value: String?): SearchProvider =
            when {
                BrowserSdk.instance.searchOverride != null &&
                        BrowserSdk.instance.searchOverride!!.noBranding -> OVERRIDE
                else -> when (value) {
                    "googlecse",
                    "googlecse-inline" -> GOOGLE
                    "bing",
                    "bingDirect" -> BING
                    "yahooDirect",
                    "yandex" -> YAHOO
                    else -> {
                        Timber.w("Invalid Search Provider: $value!!! Returning BING as default")
                        BING
                    }
                }
            }

        /**
         * Reads an ordinal: 0 gives GOOGLE and 3 gives OVERRIDE, while 4 or -1 fall back to BING.
         */
        fun fromValue(value: Int): SearchProvider {
            val values = values()
            return if (value in 0..values.lastIndex) values[value]
            else BING
        }
    }
}
