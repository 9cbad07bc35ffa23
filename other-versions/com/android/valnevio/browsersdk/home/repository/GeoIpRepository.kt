/*
 * Supplies the device's IP-based location as LiveData of Resource, backed by the persisted IpCache
 * and GeoIpApi. getIpLocation builds an anonymous NetworkBoundResource whose four hooks read the
 * cache, decide whether to refresh, start the API call and store its result. asLiveData exposes
 * the combined stream.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.home.api.ApiResponse
import com.android.valnevio.browsersdk.home.api.GeoIpApi
import com.android.valnevio.browsersdk.home.api.Resource
import com.android.valnevio.browsersdk.home.dao.IpLocation
import com.android.valnevio.browsersdk.util.livedata.map

class GeoIpRepository(
    private val appExecutors: AppExecutors,
    private val geoIpApi: GeoIpApi,
    private val geoIpCache: IpCache
) {

    fun getIpLocation(): LiveData<Resource<IpLocation>> {
        return object :
            NetworkBoundResource<IpLocation, IpLocation>(appExecutors) {

            override fun saveCallResult(item: IpLocation) {
                geoIpCache.ipResponseCache = item
            }

            /**
             * A refresh is requested when no parseable location is cached or when the sync timeout
             * checked by IpCache has elapsed.
             */
            override fun shouldFetch(data: IpLocation?): Boolean {
                return data == null ||
                        geoIpCache.enoughTimeHasPassedSinceLastIpSync()
            }

            override fun loadFromLocalStorage(): LiveData<Resource<IpLocation>> {
                // Every cached value, null included, is wrapped as a success.
                return geoIpCache.geoIpLiveData.map { Resource.success(it) }
            }

            override fun createCall(): LiveData<ApiResponse<IpLocation>> {
                return geoIpApi.getLocationFromIP()
            }
        }.asLiveData()
    }

    companion object {
        val instance: GeoIpRepository by lazy {
            GeoIpRepository(
                AppExecutors.instance,
                GeoIpApi.instance,
                IpCache.instance
            )
        }
    }
}
