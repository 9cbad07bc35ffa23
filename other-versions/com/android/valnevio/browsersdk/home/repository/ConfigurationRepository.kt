/*
 * Combines three separately observed configuration values (client id, affiliate id and API key)
 * into one ConfigData stream. Callers take the shared instance, call configLiveData and observe
 * the returned mediator. Each source update rebuilds the triple from the mediator's latest value.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.valnevio.browsersdk.util.livedata.ConfigurationLiveData

class ConfigurationRepository {

    data class ConfigData(val clientId: String?, val affiliateId: String?, val apiKey: String?)

    val clientIdLiveData: LiveData<String> = ConfigurationLiveData("clientId")
    val affiliateIdLiveData: LiveData<String> = ConfigurationLiveData("affiliateId")
    val apiKeyLiveData: LiveData<String> = ConfigurationLiveData("apiKey")

    // Each source replaces its own field and keeps the others from the current value
    fun configLiveData(): MediatorLiveData<ConfigData> {
        val mediator = MediatorLiveData<ConfigData>()
        mediator.addSource(clientIdLiveData) {
            val configData = ConfigData(it, mediator.value?.affiliateId, mediator.value?.apiKey)
            // ConfigData is a data class, so this compares all three fields, and an update that
            // leaves the triple unchanged is not published again. For example, the first clientId
            // "a" with nothing else received yields ConfigData("a", null, null).
            if (configData != mediator.value)
                mediator.value = configData
        }

        mediator.addSource(affiliateIdLiveData) {
            val configData = ConfigData(mediator.value?.clientId, it, mediator.value?.apiKey)
            if (configData != mediator.value)
                mediator.value = configData
        }

        mediator.addSource(apiKeyLiveData) {
            val configData = ConfigData(mediator.value?.clientId, mediator.value?.affiliateId, it)
            if (configData != mediator.value)
                mediator.value = configData
        }
        return mediator
    }

    companion object {
        val instance: ConfigurationRepository = ConfigurationRepository()
    }
}
