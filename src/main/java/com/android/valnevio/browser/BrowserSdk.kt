/*
 * Holds process-wide browser configuration in one shared instance and starts the browser's
 * libraries from it. The init method must run before any lateinit property or getContext() is
 * read; otherwise Kotlin throws UninitializedPropertyAccessException. init stores its arguments,
 * sets up preferences and browser settings, then configures the analytics and live-data libraries.
 * It then fetches the advertising id, adjusts the overflow menu and subscribes to home page
 * configuration updates. Last, it applies the saved theme as the default night mode.
 */
package com.android.valnevio.browser

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Pair
import android.view.ViewConfiguration

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

import com.valnevio.analytics.performance.ValnevioPerformance
import com.valnevio.livedata.ValnevioLiveDataSdk
import com.valnevio.livedata.tools.AppExecutorsImpl
import com.android.valnevio.browser.home.repository.HomePageConfigurationCache
import com.android.valnevio.browser.util.AdvertisingId
import com.android.valnevio.browser.util.ConfigurationHelper
import com.android.valnevio.browser.util.Prefs

import java.lang.reflect.Field

class BrowserSdk {

    companion object {
        /**
         * Created when the companion loads; getContext() only reads its lateinit context, so
         * calling it before init throws.
         */
        val instance = BrowserSdk()
        fun getContext() = instance.context
    }

    lateinit var applicationId: String
    lateinit var appVersion: String
    lateinit var context: Context
    var debug = true
    var showSearchWidgetPrompt = false
    var searchOverride: SearchOverride? = null
    // Toolbar launcher icon res id
    var launcherIconId = 0
    //bookmark icon res id
    var bookmarkIconId = 0
    // title and url pairs of bookmarks to delete, set by Overrides.init
    var bookmarksToRemove: List<Pair<String, String>> = emptyList()

    fun init(context: Context, applicationId: String, appVersion: String, debug: Boolean, showSearchWidgetPrompt: Boolean, launcherIconId: Int, bookmarkIconId: Int) {

        // Only the application context is kept, so no Activity is held for the life of the
        // process.
        this.context = context.applicationContext
        this.applicationId = applicationId
        this.appVersion = appVersion
        this.debug = debug
        this.showSearchWidgetPrompt = showSearchWidgetPrompt
        this.launcherIconId = launcherIconId
        this.bookmarkIconId = bookmarkIconId

        Prefs.initPrefs(context)
        // BrowserSettings is initialized here because the theme lookup at the end of init reads
        // BrowserSettings.getInstance().
        initBrowserSettings(context)
        AfSharedPrefManager.init(context)
        ConfigurationHelper.initValnevioConfigurationSdk(context)
        ValnevioPerformance.initialize(context)
        ValnevioLiveDataSdk.setLoggingEnabled(debug)
        ValnevioLiveDataSdk.initialize(context, AppExecutorsImpl(), "",
            "", applicationId, appVersion)

        fetchAdvertisingId()
        makeActionOverflowMenuShown()
        registerForSearchEngineUpdates()

        AppCompatDelegate.setDefaultNightMode(BrowserSettings.getInstance().getTheme())
    }

    private fun registerForSearchEngineUpdates() {
        HomePageConfigurationCache.instance.getHomePageConfigurationLiveData()
            .observe(ProcessLifecycleOwner.get(), Observer {
                BrowserSettings.getInstance().initEngines()
            })
    }

    private fun initBrowserSettings(context: Context) {
        BrowserSettings.initialize(context)
        val am = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans running processes for the current pid. For example, a process named
        // "app:privateBrowsing" turns privacy mode on; any other name leaves it unchanged.
        for (procInfo in am.runningAppProcesses) {
            if (procInfo.pid != Process.myPid()) {
                continue
            }
            val processName = procInfo.processName
            if (processName.contains("privateBrowsing")) {
                // We have the private browsing service loaded
                BrowserSettings.getInstance().enablePrivacyMode(true)
                break
            }
        }
        // Engines are initialized only after privacy mode has been decided.
        BrowserSettings.getInstance().initEngines()
    }

    private fun makeActionOverflowMenuShown() {
        //devices with hardware menu button don't show action overflow menu
        try {
            val config = ViewConfiguration.get(context)
            // Reflection writes this non-public field to false, so the configuration reports no
            // permanent menu key. Any failure to find or set the field is swallowed.
            val menuKeyField: Field = ViewConfiguration::class.java.getDeclaredField("sHasPermanentMenuKey")
            menuKeyField.isAccessible = true
            menuKeyField.setBoolean(config, false)
        } catch (e: Exception) {
            // presumably, not relevant
        }
    }

    private fun fetchAdvertisingId() {
        // The task is built with the application context and executed; init neither waits for it
        // nor uses its result.
        AdvertisingId(context).execute()
    }
}
