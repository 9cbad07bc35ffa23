/*
 * Retrofit service for fetching news, each call delivered as LiveData wrapping an ApiResponse.
 */
package com.android.valnevio.browser.home.api

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.home.dao.NewsResponse
import retrofit2.http.GET
import retrofit2.http.Query

// TODO: clean up type of params, and may be use default value
interface NewsApi {

  /**
   * When clientIp or countryCode is null, Retrofit leaves that query parameter out of the URL.
   */
  @GET("news/v1")
  fun getNews(
    @Query("apiKey") apiKey: String,
    @Query("affiliateId") affiliateId: String,
    @Query("userID") userId: String,
    @Query("limit") limit: Int,
    @Query("category") category: String,
    @Query("clientIp") ip: String?,
    @Query("countryCode") countryCode: String?,
    @Query("language") language: String,
  ): LiveData<ApiResponse<NewsResponse>>

  companion object {
    // The implementation is created on first use only.
    val instance  by lazy {
        Api.generateApi("https://api.newsfeed.example/", NewsApi::class.java)
    }
  }
}
