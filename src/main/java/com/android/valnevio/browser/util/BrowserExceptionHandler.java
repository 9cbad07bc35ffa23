/*
 * Crash reporter installed as the process-wide default uncaught-exception handler. It sends the
 * stack trace, plus memory use when readable, as an analytics event, then passes the exception on
 * to the handler that was installed before it.
 */
package com.android.valnevio.browser.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;
import android.util.Pair;

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;

public class BrowserExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "BrowserExceptionHandler";

    private Thread.UncaughtExceptionHandler srcExceptionHandler;
    private Context mContext;

    public BrowserExceptionHandler(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // If a BrowserExceptionHandler is already the default, this instance is not installed and
        // srcExceptionHandler stays null, so handlers never chain to one another.
        if (!(handler instanceof BrowserExceptionHandler)) {
            srcExceptionHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(t, e);
        // Delegating afterwards keeps the previous handler's behaviour for the crash.
        if (srcExceptionHandler != null) {
            srcExceptionHandler.uncaughtException(t, e);
        }
    }

    private void handleException(Thread t, Throwable e) {
        // A result of 0 means the memory lookup failed, so the event is sent with the stack trace
        // alone.
        if(mem() != 0) {
            ValnevioAnalyticsSdk.getInstance().trackEvent(
                    "Crash",
                    Pair.create("errorStackTrace",
                            Log.getStackTraceString(e)),
                    Pair.create("memUsageKb",
                            String.valueOf(mem()))
            );
        } else {
            ValnevioAnalyticsSdk.getInstance().trackEvent(
                    "Crash",
                    "errorStackTrace",
                    Log.getStackTraceString(e)
            );
        }
    }

    /**
     * Returns this process's total PSS in kilobytes, or 0 if the activity service or memory info
     * cannot be read.
     */
    private int mem() {
        int mem = 0;
        try {
            final Debug.MemoryInfo[] memInfo = ((ActivityManager) mContext.getSystemService(
                    Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
            mem = memInfo[0].getTotalPss();
        } catch (Exception e) {
            //ignore
        }
        return mem;
    }
}
