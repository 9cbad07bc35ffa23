/*
 * Places two search widgets through Robolectric's AppWidgetManager shadow, reads their drawn views
 * to see which of the day and night search views show, clicks one to check the activity it starts,
 * and reads pin requests back from PinRecorder. The theme is stored as an int preference that the
 * provider and isNightMode read.
 */
package com.android.valnevio.browser.widget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;


import com.android.valnevio.browser.R;
import com.android.valnevio.browser.activity.WidgetSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The search widget draws for its theme, updates, opens the search screen and pins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchWidgetProviderTest.PinRecorder.class)
public class SearchWidgetProviderTest {

    /** Records pin requests, which the launcher would otherwise receive. */
    @Implements(AppWidgetManager.class)
    public static class PinRecorder extends ShadowAppWidgetManager {
        /**
         * Static so the test can read them without reaching the shadow instance; they keep the
         * last request's values across tests.
         */
        static ComponentName provider;
        static Bundle extras;

        @Implementation
        @Override
        protected boolean requestPinAppWidget(ComponentName provider, Bundle extras, PendingIntent callback) {
            PinRecorder.provider = provider;
            PinRecorder.extras = extras;
            // Reports the pin request as accepted.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void setTheme(int theme) {
        // commit writes synchronously, so the provider sees the new theme on the very next call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("theme", theme).commit();
    }

    private static boolean shows(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void placedWidgetsRedrawForTheThemeOpenSearchScreenAndPin() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The view returned by getViewFor is then rebuilt on each update instead of having the
        // update applied to the old one.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        setTheme(1);
        // Creating the widgets runs the provider's update while theme 1 is stored, so both start
        // with the day view shown.
        int[] ids = widgets.createWidgets(SearchWidgetProvider.class, R.layout.search_widget_layout, 2);
        assertTrue(shows(widgets.getViewFor(ids[1]), R.id.search_day));
        assertFalse(shows(widgets.getViewFor(ids[1]), R.id.search_night));

        setTheme(2);
        SearchWidgetProvider.Companion.updateWidgets(app);
        // Runs work the update posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertTrue(shows(widgets.getViewFor(id), R.id.search_night));
        }

        widgets.getViewFor(ids[0]).findViewById(R.id.root).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSearchActivity.class.getName(), started.getComponent().getClassName());

        widgets.setRequestPinAppWidgetSupported(true);
        SearchWidgetProvider.Companion.pinWidget(app);
        assertEquals(SearchWidgetProvider.class.getName(), PinRecorder.provider.getClassName());
        // The extras must carry a preview under EXTRA_APPWIDGET_PREVIEW, not only the provider
        // name.
        assertNotNull(PinRecorder.extras.getParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW));
    }

    @Test
    public void themeOneIsDayThemeTwoIsNightOtherwiseTheSystemDecides() {
        RuntimeEnvironment.setQualifiers("+night");
        setTheme(1);
        // Theme 1 means day even when the system is in night mode, and theme 2 means night when it
        // is not; -1 leaves it to the system, giving night under +night and day under +notnight.
        assertFalse(SearchWidgetProviderKt.isNightMode(app));
        setTheme(-1);
        assertTrue(SearchWidgetProviderKt.isNightMode(app));

        RuntimeEnvironment.setQualifiers("+notnight");
        setTheme(2);
        assertTrue(SearchWidgetProviderKt.isNightMode(app));
        setTheme(-1);
        assertFalse(SearchWidgetProviderKt.isNightMode(app));
    }
}
