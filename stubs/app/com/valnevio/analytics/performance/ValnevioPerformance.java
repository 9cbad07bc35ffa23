// Stand-in for the maker's performance SDK (not served): times the named traces it is given,
// keeps their attributes and logs each finished trace; it sends nothing.
package com.valnevio.analytics.performance;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValnevioPerformance {
    private static final String TAG = "ValnevioPerformance";
    private static final ValnevioPerformance instance = new ValnevioPerformance();

    private final Map<String, Long> started = new HashMap<>();
    private final Map<String, Map<String, String>> attributes = new HashMap<>();

    public static void initialize(Context context) {
        Log.i(TAG, "initialized for " + context.getPackageName());
    }

    public static ValnevioPerformance getInstance() {
        return instance;
    }

    public synchronized void startTrace(String name) {
        started.put(name, SystemClock.elapsedRealtime());
        attributes.put(name, new LinkedHashMap<>());
    }

    public synchronized void putAttribute(String name, String key, String value) {
        Map<String, String> map = attributes.get(name);
        if (map != null) {
            map.put(key, value);
        }
    }

    /**
     * A trace that was never started is ignored.
     */
    public synchronized void stopTrace(String name) {
        Long start = started.remove(name);
        if (start != null) {
            long duration = SystemClock.elapsedRealtime() - start;
            Log.i(TAG, "trace " + name + " " + duration + " ms " + attributes.remove(name));
        }
    }
}
