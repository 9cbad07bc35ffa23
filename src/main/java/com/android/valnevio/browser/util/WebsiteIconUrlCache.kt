/*
 * Caches a website icon URL for each domain in private SharedPreferences, with the URL under the
 * domain key and its write time under "<domain>_timestamp". Reads check that timestamp and drop
 * entries older than the timeout. Writes refresh the timestamp and empty the whole store once it
 * holds too many keys.
 */
package com.android.valnevio.browser.util

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

private const val ICON_SHARED_PREFS = "af_browser_icon_shared_prefs"

class WebsiteIconUrlCache(val context: Context, private val timeoutUnit: TimeUnit = TimeUnit.DAYS, private val timeoutValue: Long = 5, private val maxItems: Int = 200) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(ICON_SHARED_PREFS, Context.MODE_PRIVATE)

    /**
     * A stale entry is cleared and null is returned. A domain that was never written has timestamp
     * 0, so it counts as stale and also returns null.
     */
    fun getIconUrlForDomain(domain: String): String? {
        return if (hasEnoughTimePassedSinceLastWrite(domain)) {
            clearIconUrlForDomain(domain)
            null
        } else sharedPreferences.getString(domain, null)
    }

    /**
     * With the defaults the limit is 5 days, which is 432,000,000 ms.
     */
    private fun hasEnoughTimePassedSinceLastWrite(domain: String) = System.currentTimeMillis() - getLastWriteTimestamp(domain) >= timeoutUnit.toMillis(timeoutValue)

    private fun getLastWriteTimestamp(domain: String) = sharedPreferences.getLong(getTimestampKeyForDomain(domain), 0L)

    fun setIconUrlForDomain(domain: String, iconUrl: String) {
        // Once the store grows past maxItems keys, it is wiped before the new entry is written
        val editor = if (sharedPreferences.all.keys.size > maxItems) {
            sharedPreferences.edit().clear()
        } else {
            sharedPreferences.edit()
        }
        editor
            .putString(domain, iconUrl)
            .putLong(getTimestampKeyForDomain(domain), System.currentTimeMillis())
            .apply()
    }

    private fun clearIconUrlForDomain(domain: String) {
        sharedPreferences.edit()
            .putString(domain, null)
            .putLong(getTimestampKeyForDomain(domain), 0L)
            .apply()
    }

    private fun getTimestampKeyForDomain(domain: String) = "${domain}_timestamp"
}
