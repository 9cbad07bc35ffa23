package com.android.valnevio.browser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "AfSharedPref" file: the advertising id (the user id sent with news requests) and the phone
 * number of a call that waits for the CALL_PHONE permission.
 */
public class AfSharedPrefManager {
    private static final String PREFS_NAME = "AfSharedPref";
    private static final String KEY_ADVERTISING_ID = "advertisingId";
    private static final String KEY_PHONE = "phone";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void storeToPref(String advertisingId) {
        prefs.edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    /**
     * Returns "" until an advertising id has been stored.
     */
    public static String loadFromPref() {
        return prefs == null ? "" : prefs.getString(KEY_ADVERTISING_ID, "");
    }

    public static void storePhone(String phone) {
        prefs.edit().putString(KEY_PHONE, phone).apply();
    }

    public static String retrievePhone() {
        return prefs.getString(KEY_PHONE, "");
    }
}
