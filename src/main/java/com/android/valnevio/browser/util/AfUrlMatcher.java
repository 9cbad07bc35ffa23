/*
 * Builds the list of the browser's own home, search and configured domain URLs, and extracts hosts
 * and base domains from URL strings with plain index arithmetic instead of a URI parser.
 */
package com.android.valnevio.browser.util;

import com.android.valnevio.browser.BrowserSdk;
import com.android.valnevio.browser.R;

import java.util.ArrayList;
import java.util.List;

public class AfUrlMatcher {
    List<String> valnevioUrls = new ArrayList<>();
    /**
     * Rebuilds the list on every call, so configuration changes are picked up, and replaces the
     * stored list.
     */
    public List<String> getValnevioUrls() {
        setValnevioUrls(new ArrayList<>());
        return valnevioUrls;
    }
    public static String getHost(String strUrl) {
        String host = "";
        if (strUrl != null && strUrl.length() != 0) {
            int startPos = strUrl.indexOf("//");
            if (startPos == -1) {
                startPos = 0;
            } else {
                startPos += 2;
            }

            int nextSpr = strUrl.indexOf('/', startPos);
            int endpos = nextSpr >= 0 ? nextSpr : strUrl.length();
            int colonpos = strUrl.indexOf(':', startPos);
            if (colonpos > 0 && colonpos < endpos) {
                endpos = colonpos;
            }

            host = strUrl.substring(startPos, endpos);
        }

        return host;
    }

    /**
     * Keeps the last two labels: the loop moves startPos past each dot until the next dot is the
     * last one, so "m.news.site.org" gives "site.org"; a host with at most one dot is returned
     * whole.
     */
    public String getBaseDomain(String url) {
        // remove the subdomain
        final String host = getHost(url);
        int startPos = 0;
        int nextPos = host.indexOf('.');
        int lastPos = host.lastIndexOf('.');
        while (nextPos < lastPos) {
            startPos = nextPos + 1;
            nextPos = host.indexOf('.', startPos);
        }
        if (startPos > 0) {
            return host.substring(startPos);
        } else {
            return host;
        }
    }
    /**
     * Appends each non-empty configured URL, then one fixed entry, to the given list and stores
     * it; duplicates are kept, and entry 1 of the search array is the one used.
     */
    public void setValnevioUrls(List<String> urls){
        if (!BrowserSdk.Companion.getContext().getResources().getString(R.string.homepage_base).equals(""))
            urls.add(BrowserSdk.Companion.getContext().getResources().getString(R.string.homepage_base));
        if (!BrowserSdk.Companion.getContext().getResources().getStringArray(R.array.search).equals(""))
            urls.add(BrowserSdk.Companion.getContext().getResources().getStringArray(R.array.search)[1]);
        if (!ConfigurationHelper.getChromeHomePageUrl().equals(""))
            urls.add(ConfigurationHelper.getChromeHomePageUrl());
        if (!ConfigurationHelper.getDomain().equals(""))
            urls.add(ConfigurationHelper.getDomain());
        if (!ConfigurationHelper.getHomepageUrl().equals(""))
            urls.add(ConfigurationHelper.getHomepageUrl());
        // To be added always.
        urls.add("http://dev-host.example/");
        valnevioUrls = urls;

    }
}
