/*
 * Stores a NewsResponse as Moshi JSON in BrowserSettings together with a save timestamp, and reads
 * it back either once or as LiveData. Any failure while parsing becomes null instead of an
 * exception. The stored timestamp decides whether a new news sync is due.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.api.moshi
import com.android.valnevio.browser.home.dao.NewsResponse
import com.android.valnevio.browser.util.ConfigurationHelper
import com.android.valnevio.browser.util.livedata.map

class NewsCache(private val browserSettings: BrowserSettings) {

    companion object {
        // defined as synchronized singleton pattern
        val instance: NewsCache by lazy { NewsCache(BrowserSettings.getInstance()) }
    }

    val newsResponseCache: NewsResponse?
        get() = try {
            moshi.adapter(NewsResponse::class.java).fromJson(browserSettings.getNewsResponse())
        } catch (ex: Throwable) {
            null
        }

    /**
     * Saving always refreshes the timestamp, so the sync timeout is counted from the last write.
     */
    fun setNewsResponseCache(value: NewsResponse?) {
        browserSettings.setNewsResponse(moshi.adapter(NewsResponse::class.java).toJson(value))
        browserSettings.setNewsTimestamp(System.currentTimeMillis())
    }

    private val lastTimestamp: Long
        get() = browserSettings.getLastNewsTimestamp()

    /**
     * Each read builds a new mapped LiveData on the shared BrowserSettings instance and parses
     * every stored string; a string that fails to parse emits null.
     */
    val newsResponseLiveData: LiveData<NewsResponse?>
        get() = BrowserSettings.getInstance().newsResponseLiveData.map { newsString ->
            try {
                moshi.adapter(NewsResponse::class.java).fromJson(newsString)
            } catch (ex: Throwable) {
                null
            }
        }

    fun enoughTimeHasPassedSinceLastNewsSync(): Boolean {
        val timeDelta = System.currentTimeMillis() - lastTimestamp
        val newsSyncTimeout = ConfigurationHelper.getHomePageSyncTimeoutInMillis()
        // Uses >=, so with a 60000 ms timeout, a save at 1000 ms allows a sync at exactly 61000
        // ms.
        return timeDelta >= newsSyncTimeout
    }

}
