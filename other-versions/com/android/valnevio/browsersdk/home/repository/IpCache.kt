/*
 * Persists the last geo-IP lookup result as JSON in BrowserSettings, parsed with Moshi, and
 * exposes it both directly and as LiveData. GeoIpRepository writes through ipResponseCache and
 * asks enoughTimeHasPassedSinceLastIpSync whether to refresh.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.BrowserSettings
import com.android.valnevio.browsersdk.home.api.moshi
import com.android.valnevio.browsersdk.home.dao.IpLocation
import com.android.valnevio.browsersdk.util.ConfigurationHelper
import com.android.valnevio.browsersdk.util.livedata.map

class IpCache(private val browserSettings: BrowserSettings) {

    /**
     * A parse failure of any kind returns null, so a corrupt entry looks the same as no entry.
     */
    var ipResponseCache: IpLocation?
        get() = try {
            moshi.adapter(IpLocation::class.java)
                .fromJson(browserSettings.geoIpResponse)
        } catch (t: Throwable) {
            null
        }

        set(value) {
            browserSettings.geoIpResponse =
                moshi.adapter(IpLocation::class.java).toJson(value)
        }

    private val lastTimestamp: Long
        get() = browserSettings.geoIpLastTimeStamp

    // Stored JSON parsed on each change; unreadable JSON gives null
    val geoIpLiveData: LiveData<IpLocation?>
        get() = BrowserSettings.getInstance()
            .geoIpResponseLiveData.map { json ->
                try {
                    moshi.adapter(IpLocation::class.java).fromJson(json)
                } catch (t: Throwable) {
                    null
                }
            }

    fun enoughTimeHasPassedSinceLastIpSync(): Boolean {
        // The IP refresh reuses the home page sync timeout instead of a separate interval.
        return System.currentTimeMillis() - lastTimestamp >=
                ConfigurationHelper.getHomePageSyncTimeoutInMillis()
    }

    companion object {
        /**
         * Created lazily on first access and shared by all callers.
         */
        val instance: IpCache by lazy { IpCache(BrowserSettings.getInstance()) }
    }
}
