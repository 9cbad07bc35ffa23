/*
 * Keeps the geo-IP lookup result as Moshi JSON in BrowserSettings and exposes it both as a
 * property and as LiveData. It also tells callers whether the home page sync timeout has passed
 * since the stored timestamp.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData

import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.api.moshi
import com.android.valnevio.browser.home.dao.IpLocation
import com.android.valnevio.browser.util.ConfigurationHelper
import com.android.valnevio.browser.util.livedata.map

class IpCache(private val browserSettings: BrowserSettings) {
    /**
     * The getter turns any parse failure into null; the setter only writes the JSON and leaves the
     * timestamp unchanged.
     */
    var ipResponseCache: IpLocation?
        get() {
            return try {
                moshi.adapter(IpLocation::class.java)
                    .fromJson(browserSettings.geoIpResponse)
            } catch (t: Throwable) {
                null
            }
        }
        set(value) {
            browserSettings.geoIpResponse =
                moshi.adapter(IpLocation::class.java).toJson(value)
        }
    private fun lastIpResponseStorageTimestamp() = browserSettings.geoIpLastTimeStamp


    fun getGeoIpLiveData(): LiveData<IpLocation?> {
        return BrowserSettings.getInstance().geoIpResponseLiveData.map { s: String? ->
            try {
                moshi.adapter(IpLocation::class.java)
                    .fromJson(s!!)
            } catch (t: Throwable) {
                null
            }
        }
    }

    fun enoughTimeHasPassedSinceLastIpSync(): Boolean {
        // For example, with a timestamp of 1,000,000 ms, a current time of 4,600,000 ms and a
        // timeout of 3,600,000 ms, the difference equals the timeout, so this returns true.
        return System.currentTimeMillis() - lastIpResponseStorageTimestamp() >= ConfigurationHelper.getHomePageSyncTimeoutInMillis()
    }

    companion object {
        val instance: IpCache by lazy {
            IpCache(BrowserSettings.getInstance())
        }
    }
}
