/*
 * Mirrors one remote configuration parameter as LiveData, starting from the given default. While
 * observed, it reads the parameter and registers a listener for automatic updates. Going inactive
 * removes that listener, so changes made meanwhile are only seen at the next activation read.
 */
package com.android.valnevio.browsersdk.util.livedata

import androidx.lifecycle.MutableLiveData

import com.valnevio.configuration.sdk.ValnevioConfigurationListener
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk

class ConfigurationLiveData(
    private val parameterName: String,
    val default: String? = null
) : MutableLiveData<String>(default) {

    /**
     * Failed loads and loads that changed nothing are ignored, so the last good value stays.
     */
    private val configListener = ValnevioConfigurationListener { success, isUpdated, errorCode, errorMessage ->
        if (success && isUpdated) {
            value = ValnevioConfigurationSdk.getParameter(parameterName, default)
        }
    }

    override fun onActive() {
        super.onActive()
        // Read before registering so observers get a value even if no update ever arrives.
        value = ValnevioConfigurationSdk.getParameter(parameterName, default)
        ValnevioConfigurationSdk.requestConfigAutoUpdate(configListener)
    }

    override fun onInactive() {
        super.onInactive()
        ValnevioConfigurationSdk.removeConfigListener(configListener)
    }

}
