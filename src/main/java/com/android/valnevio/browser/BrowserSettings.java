package com.android.valnevio.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;

import com.android.valnevio.browser.home.SearchProvider;
import com.android.valnevio.browser.home.api.HomePageConfigurationResponse;
import com.android.valnevio.browser.home.repository.HomePageConfigurationCache;
import com.android.valnevio.browser.home.repository.HomePageConfigurationRepositoryKt;
import com.android.valnevio.browser.util.ConfigurationHelper;
import com.android.valnevio.browser.util.livedata.SharedPreferenceStringLiveData;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * The browser's settings: privacy mode (per process, never stored), the search engine and
 * provider, theme, and the stored home page data (configuration, news and geo IP responses with
 * their timestamps) kept in the default shared preferences.
 */
public class BrowserSettings {
    static final String PREF_SEARCH_PROVIDER = "search_provider";
    static final String PREF_THEME = "theme";
    static final String PREF_OVERFLOW_NEW_ITEM = "overflow_new_item";
    static final String PREF_HOME_PAGE_CONFIGURATION = "home_page_configuration_response";
    static final String PREF_HOME_PAGE_CONFIGURATION_TIMESTAMP = "home_page_configuration_timestamp";
    static final String PREF_NEWS = "news_response";
    static final String PREF_NEWS_TIMESTAMP = "news_timestamp";
    static final String PREF_GEO_IP = "geo_ip_response";
    static final String PREF_GEO_IP_TIMESTAMP = "geo_ip_timestamp";
    /** Configuration parameter that switches Braze on ("true"). */
    static final String PARAM_BRAZE_ENABLED = "brazeEnabled";

    private static BrowserSettings instance;

    private Context context;
    private SharedPreferences prefs;
    private boolean privacyMode;
    private UI ui;

    private String searchEngineName;
    private String searchUri;
    private String suggestUri;
    private String searchEncoding;

    private BrowserSettings() {
    }

    /**
     * Binds the settings to the application. Objects that already hold the instance keep it; a
     * new Application starts with privacy mode off.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new BrowserSettings();
        }
        instance.context = context.getApplicationContext();
        instance.prefs = PreferenceManager.getDefaultSharedPreferences(instance.context);
        instance.privacyMode = false;
    }

    public static BrowserSettings getInstance() {
        return instance;
    }

    public void enablePrivacyMode(boolean enable) {
        privacyMode = enable;
    }

    public boolean isPrivacyModeEnabled() {
        return privacyMode;
    }

    /**
     * Braze runs only where the configuration turns it on.
     */
    public boolean isBrazeEnabled() {
        return Boolean.parseBoolean(ValnevioConfigurationSdk.getParameter(PARAM_BRAZE_ENABLED, "false"));
    }

    public void setUi(UI ui) {
        this.ui = ui;
    }

    /**
     * Brings the settings that follow the configuration (the search engine) up to date.
     */
    public void syncManagedSettings() {
        initEngines();
    }

    /**
     * Sets up the search engine and provider. The provider comes from the stored home page
     * configuration when there is one. The engine (name, search URI with
     * {searchTerms}, suggest URI, encoding) is the search override's array for the OVERRIDE
     * provider, the configured search domain (ConfigurationHelper) when the configuration has
     * one, else R.array.search.
     */
    public void initEngines() {
        HomePageConfigurationResponse configuration =
                HomePageConfigurationCache.Companion.getInstance().getHomePageConfiguration();
        if (configuration != null) {
            try {
                setSearchProvider(HomePageConfigurationRepositoryKt.searchProvider(configuration));
            } catch (RuntimeException e) {
                Timber.w(e, "initEngines: no search bar in the home page configuration");
            }
        }
        Resources res = context.getResources();
        SearchOverride override = BrowserSdk.Companion.getInstance().getSearchOverride();
        String domain = ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_DOMAIN);
        if (getSearchProvider() == SearchProvider.OVERRIDE && override != null && override.getRes() != null) {
            setEngine(res.getStringArray(override.getRes()));
        } else if (domain != null && !domain.isEmpty()) {
            searchEngineName = ConfigurationHelper.getSearchEngineLabel();
            searchUri = ConfigurationHelper.getSearchUrl();
            suggestUri = ConfigurationHelper.getSuggestUri();
            searchEncoding = ConfigurationHelper.getEncoding();
        } else {
            setEngine(res.getStringArray(R.array.search));
        }
        Timber.d("initEngines: %s %s, provider %s", searchEngineName, searchUri, getSearchProvider());
    }

    /** label, search URI, suggest URI, encoding */
    private void setEngine(String[] engine) {
        searchEngineName = engine[0];
        searchUri = engine[1];
        suggestUri = engine[2];
        searchEncoding = engine[3];
    }

    /** The search engine's URL for the query. */
    public String getSearchUrl(String query) {
        return fill(searchUri, query);
    }

    /** The search engine's suggest URL for the query. */
    public String getSuggestUrl(String query) {
        return fill(suggestUri, query);
    }

    private String fill(String uri, String query) {
        try {
            return uri.replace("{searchTerms}", URLEncoder.encode(query, searchEncoding));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public SearchProvider getSearchProvider() {
        return SearchProvider.Companion.fromValue(prefs.getInt(PREF_SEARCH_PROVIDER, SearchProvider.BING.ordinal()));
    }

    public void setSearchProvider(SearchProvider provider) {
        prefs.edit().putInt(PREF_SEARCH_PROVIDER, provider.ordinal()).apply();
    }

    /**
     * An AppCompatDelegate night mode: 1 day, 2 night, -1 (default) follows the system.
     */
    public int getTheme() {
        return prefs.getInt(PREF_THEME, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public boolean hasOverflowNewItem() {
        return prefs.getBoolean(PREF_OVERFLOW_NEW_ITEM, false);
    }

    public void setOverflowNewItem(boolean seen) {
        prefs.edit().putBoolean(PREF_OVERFLOW_NEW_ITEM, seen).apply();
    }

    /**
     * The configured home page with its brand, client and source parameters, else
     * R.string.homepage_base.
     */
    public String getHomePage() {
        String home = ConfigurationHelper.getHomeBaseUrl();
        return home.isEmpty() ? context.getString(R.string.homepage_base) : home;
    }

    public String getHomePageConfigurationResponse() {
        return prefs.getString(PREF_HOME_PAGE_CONFIGURATION, null);
    }

    public void setHomePageConfigurationResponse(String response) {
        prefs.edit().putString(PREF_HOME_PAGE_CONFIGURATION, response).apply();
    }

    public LiveData<String> getHomePageConfigurationResponseLiveData() {
        return new SharedPreferenceStringLiveData(prefs, PREF_HOME_PAGE_CONFIGURATION, null);
    }

    public long getLastConfigurationTimestamp() {
        return prefs.getLong(PREF_HOME_PAGE_CONFIGURATION_TIMESTAMP, 0L);
    }

    public void setLastConfigurationTimestamp(long timestamp) {
        prefs.edit().putLong(PREF_HOME_PAGE_CONFIGURATION_TIMESTAMP, timestamp).apply();
    }

    public String getNewsResponse() {
        return prefs.getString(PREF_NEWS, null);
    }

    public void setNewsResponse(String response) {
        prefs.edit().putString(PREF_NEWS, response).apply();
    }

    public LiveData<String> getNewsResponseLiveData() {
        return new SharedPreferenceStringLiveData(prefs, PREF_NEWS, null);
    }

    public long getLastNewsTimestamp() {
        return prefs.getLong(PREF_NEWS_TIMESTAMP, 0L);
    }

    public void setNewsTimestamp(long timestamp) {
        prefs.edit().putLong(PREF_NEWS_TIMESTAMP, timestamp).apply();
    }

    public String getGeoIpResponse() {
        return prefs.getString(PREF_GEO_IP, null);
    }

    /**
     * Stamps the time of each write; geoIpLastTimeStamp reads it.
     */
    public void setGeoIpResponse(String response) {
        prefs.edit().putString(PREF_GEO_IP, response)
                .putLong(PREF_GEO_IP_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    public LiveData<String> getGeoIpResponseLiveData() {
        return new SharedPreferenceStringLiveData(prefs, PREF_GEO_IP, null);
    }

    public long getGeoIpLastTimeStamp() {
        return prefs.getLong(PREF_GEO_IP_TIMESTAMP, 0L);
    }
}
