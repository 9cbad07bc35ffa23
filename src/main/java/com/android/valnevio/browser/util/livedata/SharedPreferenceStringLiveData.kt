/*
 * Exposes one string preference as observable LiveData that, while it has active observers,
 * listens for changes to that key and republishes the stored value, falling back to the default.
 */
package com.android.valnevio.browser.util.livedata

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import timber.log.Timber

class SharedPreferenceStringLiveData(
    private val sharedPreferences: SharedPreferences,
    private val preferenceKey: String,
    val default: String? = null
) : MutableLiveData<String?>(default) {
    private val sharedPrefListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            Timber.d("SharedPrefLiveData changed: $key: $this")
            if (preferenceKey == key) {
                value = sharedPreferences.getString(preferenceKey, default)
            }
        }

    override fun onActive() {
        super.onActive()
        // The value is reread on activation because changes made while inactive were not heard, so
        // observers get the current stored value before the listener is registered.
        value = sharedPreferences.getString(preferenceKey, default)
        Timber.d("SharedPrefLiveData active: $this")
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPrefListener)
    }

    override fun onInactive() {
        super.onInactive()
        Timber.d("SharedPrefLiveData inactive: $this")
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPrefListener)
    }
}
