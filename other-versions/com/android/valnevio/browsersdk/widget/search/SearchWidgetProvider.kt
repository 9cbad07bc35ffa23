/*
 * Builds the home-screen search widget and keeps its placed instances current. generateViews makes
 * one RemoteViews that opens WidgetSearchActivity on tap and shows the day or night search view.
 * onUpdate applies it to each widget id, and pinWidget passes it as the preview when asking the
 * launcher to pin a widget. updateWidgets reaches the same onUpdate path by broadcasting an update
 * for every placed id, so all redrawing goes through generateViews.
 */
package com.android.valnevio.browsersdk.widget.search

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import com.android.valnevio.browsersdk.BrowserSettings
import com.android.valnevio.browsersdk.R
import com.android.valnevio.browsersdk.activity.WidgetSearchActivity
import com.android.valnevio.browsersdk.home.SearchProvider

import timber.log.Timber

@Suppress("MemberVisibilityCanBePrivate")
class SearchWidgetProvider : AppWidgetProvider() {

    companion object {

        fun updateWidgets(context: Context?) {
            if (context != null) {
                val intent = Intent(context, SearchWidgetProvider::class.java)
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                // The extra holds the ids currently placed for this provider, which is an empty
                // array when none exist.
                intent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(ComponentName(context, SearchWidgetProvider::class.java))
                )
                context.sendBroadcast(intent)
            }
        }

        fun pinWidget(context: Context?) {
            if (context != null) {
                val appWidgetManager = context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                val provider = ComponentName(context, SearchWidgetProvider::class.java)
                // Nothing happens on versions or launchers without pin support, and the null
                // callback means no result comes back.
                if (isPinningSupported(context)) {
                    val bundle = Bundle()
                    bundle.putParcelable(
                        AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
                        generateViews(context)
                    )
                    appWidgetManager.requestPinAppWidget(provider, bundle, null)
                }
            }
        }

        fun isPinningSupported(context: Context): Boolean {
            // requestPinAppWidget and its support flag exist only from API 26 (Oreo), so older
            // devices return false without querying the manager.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager =
                    context.getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager
                appWidgetManager.isRequestPinAppWidgetSupported
            } else {
                false
            }
        }

        private fun generateViews(context: Context): RemoteViews {
            val intent = Intent(context, WidgetSearchActivity::class.java)
            // NEW_TASK is needed to start an activity from outside one, and CLEAR_TASK makes each
            // tap open the search screen in a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Request code 0 with the same intent resolves to the same PendingIntent on every
            // call; IMMUTABLE stops the launcher from altering the intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
            val isNightMode = isNightMode(context)
            val remoteViews = RemoteViews(context.packageName, R.layout.search_widget_layout)
            remoteViews.setOnClickPendingIntent(R.id.root, pendingIntent)

            val searchProvider: SearchProvider = BrowserSettings.getInstance().searchProvider
            Timber.d("onUpdate -> nightMode: [$isNightMode] \n searchProvider: [$searchProvider]")
            // Only one of the two views is made visible here; the other keeps the visibility set
            // in the layout.
            remoteViews.setViewVisibility(
                if (!isNightMode) R.id.search_day else R.id.search_night,
                View.VISIBLE
            )

            return remoteViews
        }
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // If any argument is null, no widget is updated.
        if (context != null && appWidgetManager != null && appWidgetIds != null) {
            for (id in appWidgetIds) {
                appWidgetManager.updateAppWidget(id, generateViews(context))
            }
        }
    }
}
