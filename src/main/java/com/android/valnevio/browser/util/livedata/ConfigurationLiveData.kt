/*
 * Exposes one remote configuration parameter as LiveData that starts at the default. While
 * observed, it reads the current value and listens for updates. When the last observer leaves, it
 * stops listening.
 */
package com.android.valnevio.browser.util.livedata

import androidx.lifecycle.MutableLiveData
import com.valnevio.configuration.sdk.ValnevioConfigurationListener
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk

class ConfigurationLiveData(private val parameterName: String, val default: String? = null) :
    MutableLiveData<String>(default) {
    private val configListener = object : ValnevioConfigurationListener {
        override fun onValnevioConfigurationUpdated(
            success: Boolean,
            isUpdated: Boolean,
            errorCode: Int,
            errorMessage: String?
        ) {
            // A failed or unchanged fetch leaves the value as it is.
            if (success && isUpdated) {
                value = ValnevioConfigurationSdk.getParameter(parameterName, default)
            }
        }
    }

    override fun onActive() {
        super.onActive()
        // The value is set before subscribing so that new observers get the current value without
        // waiting for an update.
        value = ValnevioConfigurationSdk.getParameter(parameterName, default)
        ValnevioConfigurationSdk.requestConfigAutoUpdate(configListener)
    }

    override fun onInactive() {
        super.onInactive()
        ValnevioConfigurationSdk.removeConfigListener(configListener)
    }
}
