/*
 * Delivers the home page configuration for a client as LiveData of Resource, preferring the cached
 * response and refreshing from HomePageApi when needed. getHomePageConfiguration wires the cache
 * and the API into an anonymous NetworkBoundResource. The network type is the raw response, while
 * the exposed type keeps only its client config and components.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.home.api.ApiResponse
import com.android.valnevio.browsersdk.home.api.HomePageApi
import com.android.valnevio.browsersdk.home.api.HomePageConfigurationResponse
import com.android.valnevio.browsersdk.home.api.Resource
import com.android.valnevio.browsersdk.util.livedata.map

class HomePageConfigurationRepository(
    private val appExecutors: AppExecutors,
    private val homePageApi: HomePageApi,
    private val homePageConfigurationCache: HomePageConfigurationCache
) {

    val defaultHomePage: String
        get() = homePageConfigurationCache.defaultHomePage

    /**
     * clientId and affiliateId only shape the API request. The cache keeps a single configuration
     * and returns it whatever ids are passed.
     */
    fun getHomePageConfiguration(clientId: String, affiliateId: String?): LiveData<Resource<HomePageConfiguration>> {
        return object : NetworkBoundResource<HomePageConfiguration, HomePageConfigurationResponse>(appExecutors) {
            override fun loadFromLocalStorage(): LiveData<Resource<HomePageConfiguration>> {
                // A missing or unreadable cached response becomes success(null), which shouldFetch
                // treats as absent.
                return homePageConfigurationCache.homePageConfigurationLiveData.map { response ->
                    Resource.success(response?.let { HomePageConfiguration(it.clientConfig, it.components) })
                }
            }

            override fun shouldFetch(data: HomePageConfiguration?): Boolean {
                return data == null ||
                        homePageConfigurationCache.enoughTimeHasPassedSinceLastHomePageConfigurationSync()
            }

            override fun createCall(): LiveData<ApiResponse<HomePageConfigurationResponse>> {
                return homePageApi.getHomePageConfigurationLiveData(HomePageApi.ANDROID_PAGE, clientId, affiliateId)
            }

            /**
             * The cache setter also stamps the save time that the timeout check reads.
             */
            override fun saveCallResult(item: HomePageConfigurationResponse) {
                homePageConfigurationCache.homePageConfiguration = item
            }
        }.asLiveData()
    }

    companion object {
        val instance: HomePageConfigurationRepository by lazy {
            HomePageConfigurationRepository(
                AppExecutors.instance,
                HomePageApi.instance,
                HomePageConfigurationCache.instance
            )
        }
    }
}
