/*
 * Static access to remotely configured URLs: it initialises the configuration SDK and derives home
 * page, Chrome home page, domain, search and favicon URLs from its parameters, falling back to
 * built-in defaults where they are given. Most getters return "" rather than null, so callers can
 * test with equals(""). The home-page getters come in two forms: the ...Url form reduces a
 * configured URL that has a query to scheme plus host, while the ...Uri form keeps the full value
 * and adds a separator so parameters can be appended.
 */
package com.android.valnevio.browser.util;

import android.content.Context;
import android.text.TextUtils;

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.android.valnevio.browser.BrowserSdk;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class ConfigurationHelper {
    private static final String TAG = "ConfigurationHelper";

    private static final String ENCODING = "UTF-8";
    private static final String SEARCH_ENGINE_LABEL = "Search";
    private static final String SEARCH_SUGGESTION_URI = "https://api.valnevio.com/autocomplete/v1?query={searchTerms}&language={language}&clientId={clientId}&brand={affiliateId}";

    public static final String BUILD_TYPE_DEBUG = "debug";
    public static final String BUILD_TYPE_RELEASE = "release";

    public static final String  PARAM_SOURCE_DEFAULT = "android-home";

    public static final String  PARAM_SEARCH_TERM_QUERY = "query";
    public static final String  PARAM_SEARCH_TERM_Q = "q";
    public static final String  PARAM_SEARCH_TERM = "search_term";

    public static final String  PARAM_SOURCE = "source";
    public static final String  PARAM_BRAND = "brand";

    public static final String  PARAM_CHROME = "chromeHomepage";
    public static final String  PARAM_HOME = "homepage";
    /**
     * Key for the home page sync timeout, read in minutes by getHomePageSyncTimeoutInMillis.
     */
    public static final String  PARAM_HOME_PAGE_SYNC_TIMEOUT = "homePageTimeout";
    public static final String  PARAM_CLIENT = "client";
    public static final String  PARAM_DOMAIN = "domain";
    public static final String  PARAM_DOMAIN_DEFAULT = "android.valnevio.com";

    public static final String  PARAM_CLIENT_ID = "clientId";
    public static final String  PARAM_CLIENT_ID_DEFAULT = "50012";

    public static final String  PARAM_AFFILIATED_ID = "affiliateId";
    public static final String  PARAM_SEARCH_PROVIDER = "searchProvider";
    public static final String  PARAM_PROVIDER_URI_OVERRIDE = "provider";
    public static final String  PARAM_API_KEY = "apiKey";

    public static final String  SEARCH_PROVIDER_DEFAULT = "bing";

    public static final String FAVICON_FILENAME = "favicon.ico";

    /**
     * The application context is passed on to the SDK; after each auto-update that succeeds and
     * actually fetched config, user properties are sent to analytics again so they reflect the new
     * values.
     */
    public static void initValnevioConfigurationSdk(Context context) {
        // Initializing the ValnevioConfigurationSdk - Fetching latest config param from backend
        if (BrowserSdk.Companion.getInstance().getDebug()) {
            // Enable the logging
            ValnevioConfigurationSdk.enableLogging(true);
        }
        // Stetting application context to ValnevioConfigurationSdk
        ValnevioConfigurationSdk.initialize(context.getApplicationContext());

        // Requesting automatic config updates
        ValnevioConfigurationSdk.requestConfigAutoUpdate((isSuccess, isConfigFetchTriggered, numberOfRetry, errorMessage) -> {
            // Refresh user properties, if config is fetched success and new config properties get activated
            if (isSuccess && isConfigFetchTriggered) {
                ValnevioAnalyticsSdk.getInstance().addUserProperties(Constant.UserProperties.allUserProperties(context));
            }
        });
    }

    public static String getChromeHomePageUrl() {
        String chromeHomePageUrl = ConfigurationHelper.getUrl(ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_CHROME));
        return  TextUtils.isEmpty(chromeHomePageUrl)? "" :  chromeHomePageUrl;
    }

    /**
     * The configured value wins; the default is used when the SDK returns an empty value.
     */
    public static String getDomain() {
        String domain = ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_DOMAIN, ConfigurationHelper.PARAM_DOMAIN_DEFAULT);
        if(!TextUtils.isEmpty(ConfigurationHelper.PARAM_DOMAIN_DEFAULT) && TextUtils.isEmpty(domain)) {
            domain = ConfigurationHelper.PARAM_DOMAIN_DEFAULT;
        }

        return  TextUtils.isEmpty(domain)? "" :  domain;
    }

    public static String getHomepageUrl() {
        String homepageUrl= ConfigurationHelper.getUrl(ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_HOME));
        return  TextUtils.isEmpty(homepageUrl)? "" :  homepageUrl;
    }
    public static String getHomepageUri() {
        String uri = ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_HOME);
        uri = checkUrl(uri);
        if (!TextUtils.isEmpty(uri)) {
            uri += uri.contains("?") ? "&" : "/";
        }
        return TextUtils.isEmpty(uri) ? "" : uri;
    }
    public static String getChromeHomePageUri() {
        String uri = ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_CHROME);
        uri = checkUrl(uri);
        if (!TextUtils.isEmpty(uri)) {
            uri += uri.contains("?") ? "&" : "/";
        }
        return TextUtils.isEmpty(uri) ? "" : uri;
    }
    private static String checkUrl(String uri) {
        if (uri == null) {
            // Param was empty, should load default uri of assetId
            return null;
        }
        if (uri.isEmpty()) {
            // No uri
            return "";
        }
        if (uri.contains("https:") || uri.contains("http:")) {
            return uri;
        }
        return "http://" + uri;
    }

    /**
     * True if either home page parameter is set; any exception from the lookup counts as
     * unavailable.
     */
    public static boolean isHomePageAvailable(){
        try {
            if (ConfigurationHelper.getHomepageUri().isEmpty() && ConfigurationHelper.getChromeHomePageUri().isEmpty()) return false;
            else return true;
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return false;
    }


    /**
     * Uses the home page, else the Chrome home page, then appends brand, client and source. A base
     * ending in '/' gets '?' before the query, while one ending in '&' (from a '?' in the URI)
     * takes it directly; the result is "" when neither page is configured.
     */
    public static String getHomeBaseUrl() {
        final QueryString query = new QueryString(ConfigurationHelper.PARAM_BRAND, ValnevioConfigurationSdk.getAffiliateId());
        query.add(ConfigurationHelper.PARAM_CLIENT, ValnevioConfigurationSdk.getClientId());
        query.add(ConfigurationHelper.PARAM_SOURCE, PARAM_SOURCE_DEFAULT);
        String base = "";
        if (!getHomepageUri().equals("")) {
            base = getHomepageUri();
        } else if (!getChromeHomePageUri().equals("")) {
            base = getChromeHomePageUri();
        }
        if (!base.equals(""))
            base += (base.endsWith("/") ? "?" : "") + query;

        return base;
    }

    public static String getDomainWithSeparator() {
        String domain = ValnevioConfigurationSdk.getParameter(ConfigurationHelper.PARAM_DOMAIN, ConfigurationHelper.PARAM_DOMAIN_DEFAULT);
        // Ensures exactly one trailing "/": "android.valnevio.com" becomes "android.valnevio.com/".
        if(domain != null)
            domain += domain.endsWith("/")  ?  "" :  "/";

        return domain != null && !TextUtils.isEmpty(domain) ?  domain  : "";
    }

    public static String getFaviconUri() {
        String faviconUri = "";

        if (!TextUtils.isEmpty(getHomepageUrl())) {
            if (!TextUtils.isEmpty(getHomepageUrl())) {
                faviconUri = getHomepageUrl() + FAVICON_FILENAME;
            }
        } else {
            if (!TextUtils.isEmpty(getChromeHomePageUrl())) {
                faviconUri = getChromeHomePageUrl() + FAVICON_FILENAME;
            }
        }

        return faviconUri;
    }

    /**
     * Only strings containing '?' are changed: they become scheme plus host plus '/', with the
     * scheme picked by substring search. Strings without '?', and null, come back unchanged, and a
     * string that fails URI parsing yields "".
     */
    public static String getUrl(String urlWithToken) {
        String url = urlWithToken;
        if(null != urlWithToken) {
            if (urlWithToken.contains("?")){
                try {
                    URI uri = new URI(urlWithToken);
                    if ( urlWithToken.contains("http://") ) {
                        url = "http://" + uri.getHost() + "/";
                    } else if (urlWithToken.contains("https://")) {
                        url =  "https://" + uri.getHost() + "/";
                    } else {
                        url =  uri.getHost() + "/";
                    }
                } catch (URISyntaxException e) {
                    url = "";
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    public static String getSearchUrl() {
        final QueryString query = new QueryString(ConfigurationHelper.PARAM_BRAND, ValnevioConfigurationSdk.getAffiliateId());
        query.add(ConfigurationHelper.PARAM_SOURCE, PARAM_SOURCE_DEFAULT);
        return getDomainWithSeparator().equals("")?  getChromeHomePageUrl() + "search?q={searchTerms}&" + query : "https://"+getDomainWithSeparator()+"search?q={searchTerms}&" + query;
    }

    /**
     * Configured minutes, 30 if unset, converted to milliseconds: 30 gives 1,800,000.
     */
    public static long getHomePageSyncTimeoutInMillis() {
        int timeoutInMinute = ValnevioConfigurationSdk.getIntegerParameter(ConfigurationHelper.PARAM_HOME_PAGE_SYNC_TIMEOUT, 30);
        return TimeUnit.MINUTES.toMillis(timeoutInMinute);
    }
    public static String getEncoding(){
        return ENCODING;
    }

    public static String getSearchEngineLabel(){ return SEARCH_ENGINE_LABEL;}

    public static String getSuggestUri(){
        return SEARCH_SUGGESTION_URI;
    }

}
