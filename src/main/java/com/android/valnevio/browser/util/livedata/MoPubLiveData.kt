/*
 * Reports as LiveData whether the MoPub SDK is initialized, and starts that initialization when it
 * becomes active.
 */
package com.android.valnevio.browser.util.livedata

import androidx.lifecycle.MutableLiveData
import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.util.SingletonHolder
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog

class MoPubLiveData private constructor(private val adUnitId: String) :
    MutableLiveData<Boolean>(MoPub.isSdkInitialized()) {
    val listener = object : SdkInitializationListener {
        override fun onInitializationFinished() {
            // Called when initialization completes, and switches the value to true for observers.
            value = true
        }
    }

    override fun onActive() {
        super.onActive()

        // Initialization starts only when needed, configured with the ad unit id and with logging
        // off.
        if (!MoPub.isSdkInitialized()) {
            val config = SdkConfiguration.Builder(adUnitId)
                .withLogLevel(MoPubLog.LogLevel.NONE)
                .build()
            MoPub.initializeSdk(BrowserSdk.instance.context, config, listener)
        }

        // If initialization has not finished yet this is false, and the listener sets it to true
        // later.
        value = MoPub.isSdkInitialized()
    }

    companion object : SingletonHolder<MoPubLiveData, String>(::MoPubLiveData)
}
