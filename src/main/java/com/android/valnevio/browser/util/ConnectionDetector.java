/*
 * Static connectivity checks against the system ConnectivityManager: any network in the CONNECTED
 * state counts as online, and mobile means online with the active network of mobile type.
 */
package com.android.valnevio.browser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionDetector {
    private static final String TAG = "ConnectionDetector";

    /**
     * Scans every network the manager reports, not just the active one; returns false when the
     * service or the list is unavailable.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null context is rejected up front; later failures, such as a null active network, are
     * logged and reported as not mobile.
     */
    public static boolean isConnectedToMobile(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context should not be null");
        }
        try {
            return isConnectedToInternet(context) && getConnectivityManager(context).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
        } catch(IllegalStateException e) {
            Log.e(TAG, "Mobile connection status error " + e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Mobile connection status error " + e);
            return false;
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context should not be null");
        }
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
