/*
 * Helpers for the SDK's classes: the system notification manager, and whether the device runs
 * Android 8.0 (API 26) or later.
 */
package com.valnevio.rich_notifications_sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

class Utils {

    static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
