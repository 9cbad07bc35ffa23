/*
 * Builds and refreshes a home-screen search widget whose tap opens WidgetSearchActivity in a fresh
 * task. There are two ways to show it: updateWidgets sends an update broadcast that the system
 * routes to onUpdate, and pinWidget asks the launcher to pin a new widget. Both go through
 * generateViews, so the pinning preview and the placed widgets share one layout. generateViews
 * picks the day or night search variant through isNightMode, which reads the browser theme setting
 * first and the system uiMode second.
 */
package com.android.valnevio.browser.widget.search

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatDelegate

import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.R
import com.android.valnevio.browser.activity.WidgetSearchActivity

import timber.log.Timber

class SearchWidgetProvider : AppWidgetProvider(){

    companion object {

        /**
         * Sends ACTION_APPWIDGET_UPDATE to this provider with the ids of every placed widget, so
         * onUpdate redraws each of them. A null context does nothing, and with no widgets placed
         * the id array is empty and onUpdate loops zero times.
         */
        fun updateWidgets(context: Context?) {
            context ?: return
            val intent = Intent(context, SearchWidgetProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                ComponentName(context, SearchWidgetProvider::class.java)
            )
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            context.sendBroadcast(intent)
        }

        /**
         * Does nothing without a context or when pinning is unsupported. The freshly generated
         * views serve as the launcher's preview, and the null callback means no result of the pin
         * request is reported back.
         */
        fun pinWidget(context: Context?) {
            context ?: return
            val widgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
            val searchWidget = ComponentName(context, SearchWidgetProvider::class.java)
            if (isPinningSupported(context)) {
                val options = Bundle()
                options.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, generateViews(context))
                widgetManager?.requestPinAppWidget(searchWidget, options, null)
            }
        }

        /**
         * Pin requests exist only from API 26 (O), so older devices get false without querying the
         * service.
         */
        fun isPinningSupported(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
            appWidgetManager.isRequestPinAppWidgetSupported
        } else {
            false
        }

        private fun generateViews(context: Context): RemoteViews {
            val intent = Intent(context, WidgetSearchActivity::class.java)
            // NEW_TASK is needed to start an activity from the widget host's non-activity context,
            // and CLEAR_TASK drops any existing task so search always opens fresh.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // With request code 0 and the same target, every widget shares one PendingIntent.
            // UPDATE_CURRENT refreshes its extras, and IMMUTABLE stops the host from filling in
            // the intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val isNightMode = context.isNightMode()
            val views = RemoteViews(context.packageName, R.layout.search_widget_layout)
            views.setOnClickPendingIntent(R.id.root, pendingIntent)
            val settings = BrowserSettings.getInstance()
            val searchProvider = settings.getSearchProvider()
            Timber.d("onUpdate -> nightMode: [$isNightMode] \n searchProvider: [$searchProvider]")
            // Only the matching variant is set visible here, and the other keeps whatever
            // visibility the layout gives it.
            val searchVariant = if(isNightMode) {
                R.id.search_night
            } else {
                R.id.search_day
            }
            views.setViewVisibility(searchVariant, View.VISIBLE)
            return views
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // The nullable platform signature allows nulls, and any missing argument skips the whole
        // update.
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return
        }
        for (appWidgetId in appWidgetIds) {
            // Each widget id gets its own RemoteViews instance built from current settings.
            val views = generateViews(context)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}

fun Context.isNightMode(): Boolean {
    val settings = BrowserSettings.getInstance()
    // A day or night theme forces that variant, anything else follows the system setting
    return when (settings.getTheme()) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> {
            // Masking keeps only the night bits of uiMode, and UI_MODE_NIGHT_UNDEFINED or any
            // other value falls through to day.
            val flag = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (flag) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    false
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
