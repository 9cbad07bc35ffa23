/*
 * Builds the analytics user properties as a string map keyed by the constants below, read fresh
 * from the device, the app and its preferences on each call. Dates become epoch milliseconds, or
 * an empty string when missing.
 */
package com.android.valnevio.browser.util;

import android.content.Context;

import com.android.valnevio.browser.Browser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Constant {

    /**
     * The analytics user properties: device, app and usage facts, read fresh on each call.
     */
    public static class UserProperties {
        public static final String MANUFACTURER = "manufacturer";
        public static final String MODEL = "model";
        public static final String ANDROID_VERSION = "androidVersion";
        public static final String DEVICE_ID = "deviceId";
        public static final String MSISDN = "msisdn";
        public static final String IMEI = "imei";
        public static final String DEVICE_LANGUAGE = "deviceLanguage";
        public static final String APP_VERSION = "appVersion";
        public static final String AVAILABLE_SPACE_MB = "availableSpaceMb";
        public static final String GOOGLE_PLAY_SERVICES_VERSION = "googlePlayServicesVersion";
        public static final String WIDGET_ON_HOME_SCREEN = "widgetOnHomeScreen";
        public static final String LAUNCH_COUNT = "launchCount";
        public static final String APP_START_TIME = "appStartTime";
        public static final String APP_END_TIME = "appEndTime";
        public static final String AIRSEARCH_INSTALLED = "airSearchInstalled";
        public static final String AIRSEARCH_DEFAULT_HOME = "airSearchDefaultHome";

        /**
         * A LinkedHashMap keeps entries in the order they are put, so callers see them in this
         * fixed order.
         */
        public static Map<String, String> allUserProperties(Context context) {
            // Prefs is initialised with the context before the launch count is read from it.
            Prefs.initPrefs(context);
            Map<String, String> properties = new LinkedHashMap<>();
            properties.put(MANUFACTURER, Utils.getManufacturer());
            properties.put(MODEL, Utils.getModel());
            properties.put(ANDROID_VERSION, Utils.getAndroidVersion());
            properties.put(DEVICE_ID, Utils.getDeviceId(context));
            properties.put(MSISDN, Utils.getMsisdn(context));
            properties.put(IMEI, Utils.getImei(context));
            properties.put(DEVICE_LANGUAGE, Utils.getDeviceLangAndCountry(context));
            properties.put(APP_VERSION, Utils.getApplicationVersion(context));
            // Number and boolean values are turned into strings so every value in the map has one
            // type.
            properties.put(AVAILABLE_SPACE_MB, String.valueOf(Utils.getAvailableSpace(context)));
            properties.put(GOOGLE_PLAY_SERVICES_VERSION, Utils.googlePlayServiceVersion(context));
            properties.put(WIDGET_ON_HOME_SCREEN, String.valueOf(Utils.getWidgetHomeScreen(context)));
            properties.put(LAUNCH_COUNT, String.valueOf(Prefs.getInt(Browser.AppLaunchCount)));
            properties.put(APP_START_TIME, time(Utils.getAppStartTime()));
            properties.put(APP_END_TIME, time(Utils.getAppEndTime(context)));
            properties.put(AIRSEARCH_INSTALLED, String.valueOf(Utils.isAirSearchLauncherInstalled(context)));
            properties.put(AIRSEARCH_DEFAULT_HOME, String.valueOf(Utils.isAirSearchLauncherDefaultHomeApp(context)));
            return properties;
        }

        private static String time(Date date) {
            // Date.getTime gives milliseconds since the epoch; a null date becomes "" instead of
            // failing.
            return date == null ? "" : String.valueOf(date.getTime());
        }
    }
}
