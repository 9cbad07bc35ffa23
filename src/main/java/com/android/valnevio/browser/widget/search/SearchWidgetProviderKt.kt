@file:JvmName("SearchWidgetProviderKt")

package com.android.valnevio.browser.widget.search

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

import com.android.valnevio.browser.BrowserSettings

/**
 * Chooses the widget's day or night variant. The browser theme setting takes precedence over the
 * system mode.
 */
fun Context.isNightMode(): Boolean {
    val settings = BrowserSettings.getInstance()
    // A day or night theme forces that variant, anything else follows the system setting
    return when (settings.getTheme()) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> {
            // An undefined or unrecognised night flag counts as day.
            val flag = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (flag) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    false
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
