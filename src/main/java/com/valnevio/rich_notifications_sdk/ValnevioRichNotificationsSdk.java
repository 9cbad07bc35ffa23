package com.valnevio.rich_notifications_sdk;

import android.content.Context;

/**
 * Entry point of the rich notifications SDK. The application initializes it once, on a
 * background thread; the SDK's classes reach the application context through getContext().
 * The debug flag and version are accepted for the caller's form; nothing here reads them.
 */
public class ValnevioRichNotificationsSdk {

    private static volatile Context context;

    public static void initialize(Context appContext, boolean isDebug, String version) {
        context = appContext.getApplicationContext();
    }

    /**
     * Null until initialize has run.
     */
    public static Context getContext() {
        return context;
    }
}
