/*
 * Holds one process-wide, eagerly created set of three ConfigurationLiveData objects keyed by
 * "clientId", "affiliateId" and "apiKey". Each is exposed only as LiveData<String>, so callers can
 * observe them but cannot set them through this class.
 */
package com.android.valnevio.browser.home.repository

import androidx.lifecycle.LiveData
import com.android.valnevio.browser.util.livedata.ConfigurationLiveData

class ConfigurationRepository {

    private val clientIdLiveData = ConfigurationLiveData("clientId")
    private val affiliateIdLiveData = ConfigurationLiveData("affiliateId")
    private val apiKeyLiveData = ConfigurationLiveData("apiKey")

    companion object {
        val instance: ConfigurationRepository = ConfigurationRepository()
    }

    fun getClientIdLiveData(): LiveData<String> {
        return clientIdLiveData
    }

    fun getAffiliateIdLiveData(): LiveData<String> {
        return affiliateIdLiveData
    }

    fun getApiKeyLiveData(): LiveData<String> {
        return apiKeyLiveData
    }

}
