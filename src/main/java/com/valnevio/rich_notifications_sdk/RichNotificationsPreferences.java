package com.valnevio.rich_notifications_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The SDK's own preferences, kept in a separate preferences file.
 */
public class RichNotificationsPreferences {

    static final String PREFS_NAME = "rich_notifications_prefs";
    static final String KEY_LAST_SEEN = "last_seen";

    /**
     * Stores when the user last saw the app, in milliseconds. Nothing is stored before the SDK is
     * initialized, because there is no context to write with.
     */
    public static void setLastSeen(Date date) {
        Context context = ValnevioRichNotificationsSdk.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_LAST_SEEN, date.getTime()).apply();
    }
}
