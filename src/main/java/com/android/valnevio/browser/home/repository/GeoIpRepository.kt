/*
 * Provides the IP-based location as observable Resource values by plugging a cache and a GeoIpApi
 * call into NetworkBoundResource and returning its asLiveData result. Each call builds a new
 * resource object. Cached locations are served wrapped as Success. A network call is made when
 * nothing is cached or when the cache reports its sync interval has passed, and saveCallResult
 * stores a fetched item in the cache.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.home.api.ApiResponse
import com.android.valnevio.browser.home.api.GeoIpApi
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.dao.IpLocation
import com.android.valnevio.browser.util.livedata.map

class GeoIpRepository(
    private val appExecutors: AppExecutors,
    private val geoIpApi: GeoIpApi,
    private val geoIpCache: IpCache
) {

    companion object {
        val instance: GeoIpRepository by lazy {
            GeoIpRepository(AppExecutors.instance, GeoIpApi.instance, IpCache.instance)
        }
    }

    fun getIpLocation(): LiveData<Resource<IpLocation>> {
        return object : NetworkBoundResource<IpLocation, IpLocation>(appExecutors) {

            override fun saveCallResult(item: IpLocation) {
                geoIpCache.ipResponseCache = item
            }

            override fun shouldFetch(data: IpLocation?): Boolean {
                // A null cached value forces a fetch, however recent the last sync was.
                return data == null || geoIpCache.enoughTimeHasPassedSinceLastIpSync()
            }

            override fun loadFromLocalStorage(): LiveData<Resource<IpLocation>> {
                return geoIpCache.getGeoIpLiveData().map {
                    Resource.Success(it)
                }
            }

            override fun createCall(): LiveData<ApiResponse<IpLocation>> {
                return geoIpApi.getLocationFromIP()
            }

        }.asLiveData()
    }

}
