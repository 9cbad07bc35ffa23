/*
 * Serves the home page configuration as LiveData by filling an anonymous NetworkBoundResource with
 * the cache and the API. Local data is read from HomePageConfigurationCache, and shouldFetch asks
 * for a network call when nothing is cached or the sync interval has elapsed. A successful
 * response is stored through saveCallResult. The top-level extensions turn a response into a
 * HomePageConfiguration and read search bar settings from its components by component name.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData

import com.android.valnevio.browser.home.SearchProvider
import com.android.valnevio.browser.home.api.ApiResponse
import com.android.valnevio.browser.home.api.HomePageApi
import com.android.valnevio.browser.home.api.HomePageConfigurationResponse
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.util.livedata.map

class HomePageConfigurationRepository(
    private val appExecutors: AppExecutors,
    internal val homePageApi: HomePageApi,
    internal val homePageConfigurationCache: HomePageConfigurationCache
) {
    fun getDefaultHomePage(): String = homePageConfigurationCache.getDefaultHomePage()

    fun getHomePageConfiguration(
        clientId: String,
        affiliateId: String?
    ): LiveData<Resource<HomePageConfiguration>> {
        return object : NetworkBoundResource<HomePageConfiguration, HomePageConfigurationResponse>(
            appExecutors
        ) {
            override fun saveCallResult(item: HomePageConfigurationResponse) {
                homePageConfigurationCache.setHomePageConfiguration(item)
            }

            override fun shouldFetch(data: HomePageConfiguration?): Boolean {
                // A fetch is requested when the cache holds nothing, or when it holds data whose
                // last sync is old enough.
                return data == null || homePageConfigurationCache.enoughTimeHasPassedSinceLastHomePageConfigurationSync()
            }

            override fun loadFromLocalStorage(): LiveData<Resource<HomePageConfiguration>> {
                // A missing cached response still maps to a Success, with null data instead of a
                // configuration.
                return homePageConfigurationCache.getHomePageConfigurationLiveData().map { response: HomePageConfigurationResponse? ->
                    Resource.Success(
                        response?.toHomePageConfiguration()
                    )
                }
            }

            override fun createCall(): LiveData<ApiResponse<HomePageConfigurationResponse>> {
                return homePageApi.getHomePageConfigurationLiveData(
                    HomePageApi.ANDROID_PAGE,
                    clientId,
                    affiliateId
                )
            }
        }.asLiveData()
    }

    companion object {
        val instance by lazy {
            HomePageConfigurationRepository(
                AppExecutors.instance,
                HomePageApi.instance,
                HomePageConfigurationCache.instance
            )
        }
    }
}

fun HomePageConfigurationResponse.toHomePageConfiguration(): HomePageConfiguration {
    return HomePageConfiguration(config, children)
}

fun HomePageConfigurationResponse.searchProvider(): SearchProvider {
    // With no search bar component the default provider is taken.
    val searchBar =
        this.toHomePageConfiguration().findFirstByComponentName("androidSearchBar")
    // A value under this key that is present but not a String makes the cast throw a
    // ClassCastException.
    return SearchProvider.fromValue(searchBar?.get("androidSearchProvider") as String?)
}

fun HomePageConfigurationResponse.isAutoCompleteEnabled(): Boolean {
    val searchBar = this.toHomePageConfiguration().findFirstByComponentName("androidSearchBar")
    // A missing component, a missing key or a null value each leave this null, which the next line
    // turns into false; only a stored true returns true.
    val searchBarAutocomplete = searchBar?.get("androidSearchBarAutocomplete") as Boolean?
    return (searchBarAutocomplete != null) && searchBarAutocomplete
}

/**
 * Gives the props of the first component with a matching name, or null when no component matches
 * or its props are null.
 */
fun HomePageConfiguration.findFirstByComponentName(componentName: String): Map<String, Any?>? =
    components.firstOrNull { it.name == componentName }?.props

/**
 * Keeps one entry per matching component, in list order, including null props, and is empty when
 * no component matches.
 */
fun HomePageConfiguration.findAllByComponentName(componentName: String): List<Map<String, Any?>?> =
    components.filter { it.name == componentName }.map { it.props }
