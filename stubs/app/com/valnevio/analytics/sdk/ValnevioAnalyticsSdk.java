// Stand-in for the maker's analytics SDK (not served): keeps the user properties and events it is
// given, in order, and logs them; it sends nothing.
package com.valnevio.analytics.sdk;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ValnevioAnalyticsSdk {
    private static final String TAG = "ValnevioAnalytics";
    private static final ValnevioAnalyticsSdk instance = new ValnevioAnalyticsSdk();

    private final Map<String, Object> userProperties = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private String amplitudeApiKey;

    public static Options options(Context context) {
        return new Options(context);
    }

    public static void initialize(Options options) {
        instance.amplitudeApiKey = options.amplitudeApiKey;
        instance.addUserProperties(options.userProperties);
        Log.i(TAG, "initialized, amplitude key " + options.amplitudeApiKey);
    }

    public static ValnevioAnalyticsSdk getInstance() {
        return instance;
    }

    public synchronized void addUserProperties(Map<String, ?> properties) {
        if (properties != null) {
            userProperties.putAll(properties);
            Log.i(TAG, "user properties " + properties);
        }
    }

    @SafeVarargs
    public final void trackEvent(String name, Pair<String, String>... properties) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Pair<String, String> property : properties) {
            map.put(property.first, property.second);
        }
        track(name, map);
    }

    public void trackEvent(String name, String property, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(property, value);
        track(name, map);
    }

    public void trackEvent(String name, Map<String, ?> properties) {
        track(name, new LinkedHashMap<>(properties));
    }

    private synchronized void track(String name, Map<String, Object> properties) {
        events.add(new Event(name, properties));
        Log.i(TAG, "event " + name + " " + properties);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, Object> getUserProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(userProperties));
    }

    public static class Options {
        final Context context;
        Map<String, ?> userProperties;
        String amplitudeApiKey;

        Options(Context context) {
            this.context = context;
        }

        public Options withUserProperties(Map<String, ?> userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        public Options withAmplitudeApiKey(String amplitudeApiKey) {
            this.amplitudeApiKey = amplitudeApiKey;
            return this;
        }
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = Collections.unmodifiableMap(properties);
        }

        @Override
        public String toString() {
            return name + properties;
        }
    }
}
