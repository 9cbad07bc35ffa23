/*
 * Static settings the SDK's repositories read: initialize stores the executors and the key,
 * affiliate, application id and version that requests carry, and the getters return them. The
 * strings start empty, so reads before initialize yield empty strings rather than null.
 * getExecutors builds a default AppExecutorsImpl when none is held; passing null to initialize
 * leads to a new default on the next call. log writes to Timber under one tag, only while logging
 * is enabled.
 */
package com.valnevio.livedata;

import android.content.Context;

import com.valnevio.livedata.tools.AppExecutorsImpl;

import timber.log.Timber;

/**
 * Holds what the repositories need: the threads, the keys and the app that asks.
 */
public final class ValnevioLiveDataSdk {
    private static AppExecutorsImpl executors;
    private static String apiKey = "";
    private static String affiliateId = "";
    private static String applicationId = "";
    private static String appVersion = "";
    private static boolean loggingEnabled;

    private ValnevioLiveDataSdk() {
    }

    public static void initialize(Context context, AppExecutorsImpl appExecutors, String apiKey,
                                  String affiliateId, String applicationId, String appVersion) {
        executors = appExecutors;
        ValnevioLiveDataSdk.apiKey = apiKey;
        ValnevioLiveDataSdk.affiliateId = affiliateId;
        ValnevioLiveDataSdk.applicationId = applicationId;
        ValnevioLiveDataSdk.appVersion = appVersion;
        // Appears only if logging was enabled before initialize.
        log("initialized for %s %s", applicationId, appVersion);
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static AppExecutorsImpl getExecutors() {
        if (executors == null) {
            executors = new AppExecutorsImpl();
        }
        return executors;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getAffiliateId() {
        return affiliateId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void log(String format, Object... args) {
        if (loggingEnabled) {
            Timber.tag("ValnevioLiveData").d(format, args);
        }
    }
}
