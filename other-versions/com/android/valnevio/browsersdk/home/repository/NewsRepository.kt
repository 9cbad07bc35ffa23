/*
 * Serves news through NetworkBoundResource backed by NewsCache, which holds a single response at a
 * time. getNews combines location, affiliate id and API key, and each combined value builds a new
 * resource for the requested category and limit. The repository remembers which category it last
 * saved, and every resource it builds uses that to decide whether the cache fits.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browsersdk.home.api.ApiResponse
import com.android.valnevio.browsersdk.home.api.NewsApi
import com.android.valnevio.browsersdk.home.api.Resource
import com.android.valnevio.browsersdk.home.dao.IpLocation
import com.android.valnevio.browsersdk.home.dao.NewsResponse
import com.android.valnevio.browsersdk.util.livedata.combineLatest
import com.android.valnevio.browsersdk.util.livedata.map
import com.android.valnevio.browsersdk.util.livedata.switchMap
import java.util.Locale

/**
 * Repository that handles News objects.
 */
class NewsRepository(
    private val appExecutors: AppExecutors,
    private val newsApi: NewsApi,
    private val newsCache: NewsCache
) {
    companion object {
        val instance: NewsRepository by lazy { NewsRepository(AppExecutors(), NewsApi.create(), NewsCache.instance) }
    }

    /**
     * Obtained once when the repository is built and shared by every getNews call.
     */
    private val geoIpLiveData: LiveData<Resource<IpLocation?>> = GeoIpRepository.instance.getIpLocation()

    /**
     * Category of the news this repository last saved to the shared cache.
     */
    private var cachedCategory: String? = null

    fun getNews(category: String = "Top News", limit: Int = 10): LiveData<Resource<News>> {
        return combineLatest(geoIpLiveData, ConfigurationRepository.instance.affiliateIdLiveData,
            ConfigurationRepository.instance.apiKeyLiveData, { geoIp, affiliateId, apiKey ->
                Data(geoIp?.data, affiliateId, apiKey)
            }
        ).switchMap {
            // The locale sent is the default locale's language code, such as "en"; ip and country
            // are null when the geo lookup has no data.
            with(it) { callNewsApi(apiKey, affiliateId, userId, category, limit, location?.ip, location?.country_short, Locale.getDefault().language) }
        }
    }

    private fun callNewsApi(apiKey: String?, affiliateId: String?, userId: String?, category: String, limit: Int, ip:
    String?, country: String?, locale: String): LiveData<Resource<News>> {
        val cache = newsCache
        val api = newsApi

        return object : NetworkBoundResource<News, NewsResponse>(appExecutors) {
            override fun saveCallResult(item: NewsResponse) {
                cache.setNewsResponseCache(item)
                // Example: after saving "Top News", a resource asking for "Sports" sees a
                // different cachedCategory and fetches even when fresh cached data exists; before
                // any save this check is skipped.
                cachedCategory = category
            }

            /**
             * The cache holds one category; another category than the one last saved is fetched
             * rather than served from it.
             */
            override fun shouldFetch(data: News?) = data == null ||
                cachedCategory != null && cachedCategory != category ||
                cache.enoughTimeHasPassedSinceLastNewsSync()

            override fun loadFromLocalStorage(): LiveData<Resource<News>> = cache.getNewsResponseLiveData().map { response ->
                val resource: Resource<News> = Resource.Success(response?.let {
                    // The stored response has no category, so the requested one is attached; a
                    // null cached response becomes Success with null data, which makes shouldFetch
                    // return true.
                    News(it.articles, it.impressionURL, category, it.attribution)
                })
                resource
            }

            override fun createCall(): LiveData<ApiResponse<NewsResponse>> {
                // NewsApi.getNews takes limit before category, unlike callNewsApi.
                return api.getNews(apiKey, affiliateId, userId, limit, category, ip, country, locale)
            }
        }.asLiveData()
    }
}
