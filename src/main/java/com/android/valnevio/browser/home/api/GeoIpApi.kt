package com.android.valnevio.browser.home.api

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.home.dao.IpLocation
import retrofit2.http.GET

/**
 * Looks up the location of the device's public IP address.
 */
interface GeoIpApi {
    @GET("geoip/v1")
    fun getLocationFromIP(): LiveData<ApiResponse<IpLocation>>

    companion object {
        val instance: GeoIpApi by lazy {
            Api.generateApi("https://geoip.vendor.example/", GeoIpApi::class.java)
        }
    }
}
