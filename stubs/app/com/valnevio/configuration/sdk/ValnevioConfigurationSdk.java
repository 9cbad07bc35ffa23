// Stand-in for the maker's remote configuration SDK (not served). It keeps a set of string
// parameters (stored in SharedPreferences between starts, dropped on a reset) and serves them with
// the caller's defaults. When the system property browser.stub.port is set it loads them once per
// process from the local stand-in server, GET http://127.0.0.1:<port>/configuration/v1 (a JSON
// object of parameters), and then tells its listeners on the main thread.
package com.valnevio.configuration.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValnevioConfigurationSdk {
    private static final String TAG = "ValnevioConfiguration";
    private static final String PREFS_NAME = "ValnevioConfiguration";
    private static final String KEY_PARAMETERS = "parameters";
    private static final String PARAM_AFFILIATE_ID = "affiliateId";
    private static final String PARAM_CLIENT_ID = "clientId";

    private static final List<ValnevioConfigurationListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Map<String, String> parameters = new HashMap<>();
    private static Context appContext;
    private static SharedPreferences prefs;
    private static boolean loading;
    private static boolean logging;

    public static void initialize(Context context) {
        initialize(context, false);
    }

    /**
     * The first call of a process (of an Application) reads the stored parameters and starts the
     * load; later calls only apply a reset.
     */
    public static synchronized void initialize(Context context, boolean resetConfig) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            parameters = parse(prefs.getString(KEY_PARAMETERS, "{}"));
            loading = false;
        }
        if (resetConfig) {
            prefs.edit().remove(KEY_PARAMETERS).apply();
            parameters = new HashMap<>();
        }
        String port = System.getProperty("browser.stub.port");
        if (port != null && !loading) {
            loading = true;
            new Thread(() -> load("http://127.0.0.1:" + port + "/configuration/v1"), TAG).start();
        }
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void requestConfigAutoUpdate(ValnevioConfigurationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeConfigListener(ValnevioConfigurationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null when the parameter is not set.
     */
    public static String getParameter(String name) {
        return parameters.get(name);
    }

    public static String getParameter(String name, String defaultValue) {
        String value = parameters.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * A missing or non-numeric parameter gives the default.
     */
    public static int getIntegerParameter(String name, int defaultValue) {
        try {
            return Integer.parseInt(parameters.get(name).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String getAffiliateId() {
        return getParameter(PARAM_AFFILIATE_ID, "");
    }

    public static String getClientId() {
        return getParameter(PARAM_CLIENT_ID, "");
    }

    private static void load(String url) {
        boolean success = false;
        boolean updated = false;
        String error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                }
                String body = read(connection.getInputStream());
                Map<String, String> loaded = parse(body);
                updated = !loaded.equals(parameters);
                parameters = loaded;
                prefs.edit().putString(KEY_PARAMETERS, body).apply();
                success = true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            error = e.toString();
            Log.w(TAG, "configuration load failed: " + error);
        }
        if (logging) {
            Log.d(TAG, "loaded: " + success + ", updated: " + updated + ", " + parameters);
        }
        final boolean isSuccess = success;
        final boolean isUpdated = updated;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ValnevioConfigurationListener listener : listeners) {
                listener.onValnevioConfigurationUpdated(isSuccess, isUpdated, 0, message);
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A JSON object of parameters; every value is kept as its string form.
     */
    private static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.get(key).toString());
            }
        } catch (Exception e) {
            Log.w(TAG, "unreadable configuration: " + e);
        }
        return map;
    }
}
