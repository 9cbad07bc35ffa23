/*
 * Keeps the latest news response as JSON in BrowserSettings, together with the time it was
 * written, and reads it back either once or as a LiveData. setNewsResponseCache stamps that time,
 * and enoughTimeHasPassedSinceLastNewsSync compares it against the configured sync timeout.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.BrowserSettings
import com.android.valnevio.browsersdk.home.api.moshi
import com.android.valnevio.browsersdk.home.dao.NewsResponse
import com.android.valnevio.browsersdk.util.ConfigurationHelper
import com.android.valnevio.browsersdk.util.livedata.map

class NewsCache(private val browserSettings: BrowserSettings) {

    companion object {
        val instance: NewsCache by lazy { NewsCache(BrowserSettings.getInstance()) }
    }

    fun getNewsResponseCache(): NewsResponse? {
        // Any failure while reading or parsing, including malformed JSON, yields null instead of
        // throwing.
        return try {
            val fromJson = browserSettings.newsResponse
            moshi.adapter(NewsResponse::class.java).fromJson(fromJson)
        } catch (e: Throwable) {
            null
        }
    }

    fun setNewsResponseCache(value: NewsResponse?) {
        browserSettings.newsResponse = moshi.adapter(NewsResponse::class.java).toJson(value)
        // The timestamp is taken after the JSON is stored, so it marks the moment the cache was
        // last refreshed.
        browserSettings.setNewsTimestamp(System.currentTimeMillis())
    }

    private fun getLastTimestamp() = browserSettings.lastNewsTimestamp

    fun getNewsResponseLiveData(): LiveData<NewsResponse?> {
        return BrowserSettings.getInstance()
            .newsResponseLiveData
            .map { json ->
                // stored JSON is parsed back; unreadable content yields null
                runCatching { json?.let { moshi.adapter(NewsResponse::class.java).fromJson(it) } }.getOrNull()
            }
    }

    fun enoughTimeHasPassedSinceLastNewsSync(): Boolean {
        val now = System.currentTimeMillis()
        val timeoutFromConfiguration = ConfigurationHelper.getHomePageSyncTimeoutInMillis()
        // Example: with a timeout of 600000 ms and a last sync 700000 ms ago, 700000 >= 600000
        // gives true; at exactly 600000 ms it is also true.
        return now - getLastTimestamp() >= timeoutFromConfiguration
    }
}
