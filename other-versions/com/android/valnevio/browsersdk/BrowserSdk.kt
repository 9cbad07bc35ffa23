/*
 * Keeps app-wide browser configuration in one process-wide instance and starts the browser's
 * dependencies in a single init call. init stores the caller's identifiers and icon resources,
 * then initializes preferences, browser settings, configuration, performance and live-data
 * libraries, starts the advertising-id fetch and applies the stored theme. Search engines are
 * built during init and rebuilt whenever the home page configuration emits.
 */
package com.android.valnevio.browsersdk

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Pair
import android.view.ViewConfiguration
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import com.valnevio.analytics.performance.ValnevioPerformance
import com.valnevio.livedata.ValnevioLiveDataSdk
import com.valnevio.livedata.tools.AppExecutorsImpl
import com.android.valnevio.browsersdk.home.repository.HomePageConfigurationCache
import com.android.valnevio.browsersdk.util.AdvertisingId
import com.android.valnevio.browsersdk.util.ConfigurationHelper
import com.android.valnevio.browsersdk.util.Prefs

class BrowserSdk {
    /**
     * Reading this, or calling getContext, before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var applicationId: String
    lateinit var appVersion: String
    var debug = true
    var showSearchWidgetPrompt = false
    var searchOverride: SearchOverride? = null
    var launcherIconId = 0
    var bookmarkIconId = 0
    var bookmarksToRemove: List<Pair<String, String>> = emptyList()

    fun init(
        context: Context,
        applicationId: String,
        appVersion: String,
        debug: Boolean,
        showSearchWidgetPrompt: Boolean,
        @DrawableRes launcherIconId: Int,
        @DrawableRes bookmarkIconId: Int,
    ) {
        // The application context outlives any Activity passed in, so this singleton does not keep
        // an Activity alive.
        this.context = context.applicationContext
        this.applicationId = applicationId
        this.appVersion = appVersion
        this.debug = debug
        this.showSearchWidgetPrompt = showSearchWidgetPrompt
        this.launcherIconId = launcherIconId
        this.bookmarkIconId = bookmarkIconId

        Prefs.initPrefs(context)
        initBrowserSettings(context)
        AfSharedPrefManager.init(context)
        ConfigurationHelper.initValnevioConfigurationSdk(context)
        ValnevioPerformance.initialize(context)
        ValnevioLiveDataSdk.setLoggingEnabled(debug)
        ValnevioLiveDataSdk.initialize(context, AppExecutorsImpl(), "", "", applicationId, appVersion)
        fetchAdvertisingId()
        makeActionOverflowMenuShown()
        registerForSearchEngineUpdates()
        // Runs after initBrowserSettings has created BrowserSettings, so the theme is read from
        // the initialized instance.
        AppCompatDelegate.setDefaultNightMode(BrowserSettings.getInstance().theme)
    }

    private fun registerForSearchEngineUpdates() {
        // LiveData.observe must be called on the main thread; bound to the process lifecycle, the
        // observer stays registered for the app's life and may fire once more with an existing
        // value, rebuilding engines again.
        HomePageConfigurationCache.getInstance().homePageConfigurationLiveData.observe(ProcessLifecycleOwner.get()) {
            BrowserSettings.getInstance().initEngines()
        }
    }

    private fun initBrowserSettings(context: Context) {
        BrowserSettings.initialize(context)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process by pid; a name containing privateBrowsing turns on privacy mode
        // before initEngines builds engines.
        for (processInfo in activityManager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                val currentProcessName = processInfo.processName
                if (currentProcessName.contains("privateBrowsing")) {
                    BrowserSettings.getInstance().enablePrivacyMode(true)
                    break
                }
            }
        }

        BrowserSettings.getInstance().initEngines()
    }

    private fun makeActionOverflowMenuShown() {
        try {
            val config = ViewConfiguration.get(context)
            // Clearing the private sHasPermanentMenuKey flag makes ViewConfiguration report no
            // hardware menu key, so action bars show an overflow button; any reflection error
            // leaves the flag unchanged.
            val menuKeyField = ViewConfiguration::class.java.getDeclaredField("sHasPermanentMenuKey")
            menuKeyField.isAccessible = true
            menuKeyField.setBoolean(config, false)
        } catch (e: Exception) {
        }
    }

    private fun fetchAdvertisingId() {
        AdvertisingId(context).execute()
    }

    companion object {
        /**
         * Created eagerly with default field values; init fills them in.
         */
        private val instance = BrowserSdk()
        fun getInstance(): BrowserSdk = instance
        fun getContext(): Context = getInstance().context
    }
}
