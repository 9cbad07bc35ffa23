/*
 * Reports whether the MoPub SDK has finished initializing. Instances come only through the
 * companion, built on SingletonHolder, because the constructor is private. Activation starts
 * initialization with logging off when the SDK is not ready, then publishes the current state. The
 * initialization listener sets true once initialization completes.
 */
package com.android.valnevio.browsersdk.util.livedata

import androidx.lifecycle.MutableLiveData

import com.android.valnevio.browsersdk.BrowserSdk
import com.android.valnevio.browsersdk.util.SingletonHolder
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog

class MoPubLiveData private constructor(private val adUnitId: String) : MutableLiveData<Boolean>(MoPub.isSdkInitialized()) {
    companion object : SingletonHolder<MoPubLiveData, String>(::MoPubLiveData)

    val listener = SdkInitializationListener {
        value = true
    }

    override fun onActive() {
        super.onActive()

        if (!MoPub.isSdkInitialized()) {
            // Initialize the MoPub SDK on first activation if it isn't ready yet
            val configuration = SdkConfiguration
                    .Builder(adUnitId)
                    .withLogLevel(MoPubLog.LogLevel.NONE)
                    .build()
            MoPub.initializeSdk(BrowserSdk.context, configuration, listener)
        }
        // Publishes the state at activation time, so an observer arriving after initialization
        // sees true without waiting for the listener.
        value = MoPub.isSdkInitialized()
    }
}
