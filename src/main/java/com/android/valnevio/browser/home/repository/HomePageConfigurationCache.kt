/*
 * Persists the home page configuration response as a JSON string in BrowserSettings, converting it
 * with the shared Moshi adapter on every read and write. Each write also records the current time,
 * and the staleness check compares that time against the configured sync timeout.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.api.HomePageConfigurationResponse
import com.android.valnevio.browser.home.api.moshi
import com.android.valnevio.browser.util.ConfigurationHelper
import com.android.valnevio.browser.util.livedata.map

class HomePageConfigurationCache(
    private val browserSettings: BrowserSettings) {

    companion object {
        val instance: HomePageConfigurationCache by lazy {
            HomePageConfigurationCache(BrowserSettings.getInstance())
        }
    }

    fun getDefaultHomePage(): String {
        return browserSettings.homePage
    }

    fun getHomePageConfiguration(): HomePageConfigurationResponse? {
        // Any Throwable from parsing yields null, so callers cannot tell an unset value from a
        // corrupt one.
        return try {
            val value = browserSettings.homePageConfigurationResponse
            moshi.adapter(HomePageConfigurationResponse::class.java).fromJson(value)
        } catch (e: Throwable) {
            null
        }
    }


    fun setHomePageConfiguration(value: HomePageConfigurationResponse?) {
        browserSettings.homePageConfigurationResponse = moshi.adapter(
            HomePageConfigurationResponse::class.java
        ).toJson(value)
        // The timestamp is updated even when value is null, so a cleared configuration still
        // counts as a fresh sync.
        browserSettings.lastConfigurationTimestamp = System.currentTimeMillis()
    }

    private fun getLastConfigurationTimestamp(): Long {
        return browserSettings.lastConfigurationTimestamp
    }

    fun getHomePageConfigurationLiveData(): LiveData<HomePageConfigurationResponse?> {
        return BrowserSettings.getInstance().homePageConfigurationResponseLiveData.map {
            try {
                moshi.adapter(HomePageConfigurationResponse::class.java).fromJson(it)
            } catch (e: Throwable) {
                null
            }
        }
    }

    fun enoughTimeHasPassedSinceLastHomePageConfigurationSync(): Boolean {
        // For example, with a timeout of 3,600,000 ms, a write at time T keeps this false until T
        // + 3,600,000, when delta equals the timeout.
        val delta = System.currentTimeMillis() - getLastConfigurationTimestamp()
        return delta >= ConfigurationHelper.getHomePageSyncTimeoutInMillis()
    }

}
