/*
 * Declares two Retrofit GET calls to content/v2 that fetch a home page configuration. One returns
 * LiveData wrapped in ApiResponse and the other a plain Call. Both are reached through one shared,
 * lazily built instance whose host depends on the SDK's debug flag.
 */
package com.android.valnevio.browser.home.api

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.BrowserSdk
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Interface for content api endpoints
 */
interface HomePageApi {
    /**
     * Calls content/v2 endpoint to retrieve homepage configuration
     */
    @GET("content/v2")
    fun getHomePageConfigurationLiveData(
        @Query("page") page: String,
        @Query("clientId") clientId: String,
        @Query("affiliateId") affiliateId: String?,
        @Query("variant") variant: Int? = null
    ): LiveData<ApiResponse<HomePageConfigurationResponse>>

    /**
     * Calls content/v2 endpoint to retrieve homepage configuration
     */
    @GET("content/v2")
    fun getHomePageConfiguration(
        @Query("page") page: String,
        @Query("clientId") clientId: String,
        @Query("affiliateId") affiliateId: String,
        @Query("variant") variant: Int? = null
    ): Call<HomePageConfigurationResponse>

    companion object {
        // This is the value callers pass as the page query parameter for the Android home page.
        val ANDROID_PAGE = "android"

        private var STAGING_API_URL: String = "https://api.staging.vendor.example/"
        private var PRODUCTION_API_URL: String = "https://api.vendor.example/"
        // The getter reads the debug flag again on each access, but only the first access to
        // instance uses it.
        private val baseUrl: String
            get() = if (BrowserSdk.instance.debug) STAGING_API_URL else PRODUCTION_API_URL
        // Built once, on first use, so the host chosen then stays fixed even if the debug flag
        // changes later.
        val instance by lazy {
            Api.generateApi(baseUrl, HomePageApi::class.java)
        }
    }
}
