/*
 * Builds a news feed as LiveData by combining the IP location, affiliate id and API key streams,
 * then turning each combined value into a network-bound load. That load serves news from the
 * shared NewsCache and asks NewsApi again when nothing is cached or the cache reports enough time
 * since the last sync. API responses are written into the cache, and observers receive them
 * through the cache's own LiveData. A lazily created singleton wires the executors, API and cache
 * together.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.AfSharedPrefManager
import com.android.valnevio.browser.home.api.ApiResponse
import com.android.valnevio.browser.home.api.NewsApi
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.dao.NewsResponse
import com.android.valnevio.browser.util.livedata.combineLatest
import com.android.valnevio.browser.util.livedata.map
import com.android.valnevio.browser.util.livedata.switchMap
import java.util.Locale

class NewsRepository(
  private val appExecutors: AppExecutors,
  private val newsApi: NewsApi,
  private val newsCache: NewsCache
) {

  /**
   * One location stream per repository, shared by every getNews call.
   */
  private val geoIpLiveData = GeoIpRepository.instance.getIpLocation()

  /**
   * Returns [LiveData] of [Resource] which contains list of news articles.
   */
  fun getNews(category: String = "Top News", limit: Int = 10):
    LiveData<Resource<News>> {
    // Location is nullable, so ip and appCountry reach the API as null when no location data
    // exists.
    return geoIpLiveData.combineLatest(
      ConfigurationRepository.instance.getAffiliateIdLiveData(),
      ConfigurationRepository.instance.getApiKeyLiveData()
    ) { location, affiliateId, apiKey ->
      Data(
        affiliateId,
        apiKey,
        AfSharedPrefManager.loadFromPref(),
        location?.data
      )
    }.switchMap {
      it.run {
        // Arguments go to callNewsApi as apiKey first and affiliateId second, matching its
        // parameter order.
        callNewsApi(
          apiKey,
          affiliateId,
          userId,
          category = category,
          limit = limit,
          ip = location?.ip,
          appCountry = location?.country_short,
          appLang = Locale.getDefault().language
        )
      }
    }
  }

  private fun callNewsApi(
    apiKey: String,
    affiliateId: String,
    userId: String,
    category: String,
    limit: Int,
    ip: String?,
    appCountry: String?,
    appLang: String
  ): LiveData<Resource<News>> {

    val apiCall = object : NetworkBoundResource<News, NewsResponse>(appExecutors) {

      // Writing to the cache is how fresh results reach observers, because loadFromLocalStorage
      // reads that same cache.
      override fun saveCallResult(item: NewsResponse) {
        newsCache.setNewsResponseCache(item)
      }

      override fun loadFromLocalStorage(): LiveData<Resource<News>> {
        return newsCache.newsResponseLiveData.map {
          // A null cached response maps to Success(null); otherwise the News is labelled with the
          // requested category.
          Resource.Success(it?.toNews(category))
        }
      }

      // An empty cache or a stale sync both trigger a request.
      override fun shouldFetch(data: News?) = data == null ||
        newsCache.enoughTimeHasPassedSinceLastNewsSync()

      override fun createCall(): LiveData<ApiResponse<NewsResponse>> {
        return newsApi.getNews(
          apiKey, affiliateId, userId, limit,
          category, ip, appCountry, appLang
        )
      }
    }
    return apiCall.asLiveData()
  }

  companion object {

    val instance by lazy {
      NewsRepository(
        appExecutors = AppExecutors.instance,
        newsApi = NewsApi.instance,
        newsCache = NewsCache.instance
      )
    }
  }
}

/**
 * Articles, impression URL and attribution are copied from the report, but the category comes from
 * the caller, not from the response.
 */
fun NewsResponse.toNews(category: String) = News(
  articles = report.articles,
  impressionURL = report.impressionURL,
  category = category,
  attribution = report.attribution
)
