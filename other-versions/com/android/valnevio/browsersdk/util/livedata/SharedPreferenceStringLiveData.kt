/*
 * Exposes one string preference as LiveData, falling back to the given default when the key is
 * absent. Activation reads the current value and registers a change listener that refreshes only
 * for this key. Deactivation unregisters it, so edits made while inactive are picked up by the
 * next activation read.
 */
package com.android.valnevio.browsersdk.util.livedata

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import timber.log.Timber

class SharedPreferenceStringLiveData(
        private val sharedPreferences: SharedPreferences,
        private val preferenceKey: String,
        val default: String? = null
) : MutableLiveData<String?>(default) {
    private val sharedPrefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        Timber.d("SharedPrefLiveData changed: $key: ${this}")
        // Changes to other keys in the same preferences are ignored, and a null key never matches.
        if (preferenceKey == key) value = sharedPreferences.getString(preferenceKey, default)
        Unit
    }

    override fun onActive() {
        super.onActive()
        value = sharedPreferences.getString(preferenceKey, default)
        Timber.d("SharedPrefLiveData active: ${this}")
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPrefListener)
    }

    override fun onInactive() {
        super.onInactive()
        Timber.d("SharedPrefLiveData inactive: ${this}")
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPrefListener)
    }
}
