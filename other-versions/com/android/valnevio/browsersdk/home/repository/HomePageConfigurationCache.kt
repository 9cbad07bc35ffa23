/*
 * Persists the home page configuration response as JSON in BrowserSettings and reads it back
 * through Moshi. Writing through homePageConfiguration also records the current time.
 * enoughTimeHasPassedSinceLastHomePageConfigurationSync compares that time with the configured
 * timeout to decide whether a fresh fetch is due.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.BrowserSettings
import com.android.valnevio.browsersdk.home.api.HomePageConfigurationResponse
import com.android.valnevio.browsersdk.home.api.moshi
import com.android.valnevio.browsersdk.util.ConfigurationHelper
import com.android.valnevio.browsersdk.util.livedata.map

class HomePageConfigurationCache(private val browserSettings: BrowserSettings) {

    val defaultHomePage: String
        get() = browserSettings.homePage

    /**
     * Any parse failure, including malformed JSON, yields null instead of an exception, so callers
     * treat it as no cached configuration.
     */
    var homePageConfiguration: HomePageConfigurationResponse?
        get() = try {
            moshi.adapter(HomePageConfigurationResponse::class.java)
                .fromJson(browserSettings.homePageConfigurationResponse)
        } catch (t: Throwable) {
            null
        }

        set(value) {
            browserSettings.homePageConfigurationResponse =
                moshi.adapter(HomePageConfigurationResponse::class.java).toJson(value)
            // Stamping the time on every write restarts the sync timeout, so a response that was
            // just saved is not fetched again at once.
            browserSettings.lastConfigurationTimestamp = System.currentTimeMillis()
        }

    private val lastConfigurationTimestamp: Long
        get() = browserSettings.lastConfigurationTimestamp

    // Stored JSON parsed on each change; unreadable JSON gives null
    val homePageConfigurationLiveData: LiveData<HomePageConfigurationResponse?>
        get() = BrowserSettings.getInstance()
            .homePageConfigurationResponseLiveData.map { json ->
                try {
                    moshi.adapter(HomePageConfigurationResponse::class.java).fromJson(json)
                } catch (t: Throwable) {
                    null
                }
            }

    fun enoughTimeHasPassedSinceLastHomePageConfigurationSync(): Boolean {
        // For example, a save at 1,000 ms, a current time of 61,000 ms and a timeout of 60,000 ms
        // give 60,000 >= 60,000, so the result is true.
        return System.currentTimeMillis() - lastConfigurationTimestamp >=
                ConfigurationHelper.getHomePageSyncTimeoutInMillis()
    }

    companion object {
        val instance: HomePageConfigurationCache by lazy {
            HomePageConfigurationCache(
                BrowserSettings.getInstance()
            )
        }
    }
}
