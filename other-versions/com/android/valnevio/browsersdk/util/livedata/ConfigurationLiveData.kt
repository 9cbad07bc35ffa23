package com.android.valnevio.browsersdk.util.livedata

import androidx.lifecycle.MutableLiveData

import com.valnevio.configuration.sdk.ValnevioConfigurationListener
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk

class ConfigurationLiveData(
    private val parameterName: String,
    val default: String? = null
) : MutableLiveData<String>(default) {

    /**
     * Failed or invalid loads are ignored, so the last good value stays.
     */
    private val configListener = ValnevioConfigurationListener { isLoaded, isValid, index, key ->
        if (isLoaded && isValid) {
            value = ValnevioConfigurationSdk.getParameter(parameterName, default)
        }
    }

    override fun onActive() {
        super.onActive()
        // Re-read on each activation, because updates that arrive while inactive are missed once
        // the listener is removed.
        value = ValnevioConfigurationSdk.getParameter(parameterName, default)
        ValnevioConfigurationSdk.requestConfigAutoUpdate(configListener)
    }

    override fun onInactive() {
        super.onInactive()
        ValnevioConfigurationSdk.removeConfigListener(configListener)
    }

}
