/*
 * Tests how SearchProvider.fromValue maps configured provider names and list indexes to providers,
 * and how a search override set on the BrowserSdk singleton changes the answer; the override is
 * cleared after each test so it can't carry into the next one.
 */
package com.android.valnevio.browser.home;

import static org.junit.Assert.assertEquals;

import com.android.valnevio.browser.BrowserSdk;
import com.android.valnevio.browser.SearchOverride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {

    @After
    public void clearOverride() {
        BrowserSdk.Companion.getInstance().setSearchOverride(null);
    }

    @Test
    public void configuredNamesMapToProvidersAndUnknownFallsBackToBing() {
        // Both Google CSE names give GOOGLE and yandex gives YAHOO; an unknown name or null falls
        // back to BING.
        assertEquals(SearchProvider.GOOGLE, SearchProvider.Companion.fromValue("googlecse-inline"));
        assertEquals(SearchProvider.GOOGLE, SearchProvider.Companion.fromValue("googlecse"));
        assertEquals(SearchProvider.YAHOO, SearchProvider.Companion.fromValue("yahooDirect"));
        assertEquals(SearchProvider.YAHOO, SearchProvider.Companion.fromValue("yandex"));
        assertEquals(SearchProvider.BING, SearchProvider.Companion.fromValue("bingDirect"));
        assertEquals(SearchProvider.BING, SearchProvider.Companion.fromValue("duckduck"));
        assertEquals(SearchProvider.BING, SearchProvider.Companion.fromValue((String) null));
    }

    @Test
    public void indexMapsByOrderAndOutOfRangeFallsBackToBing() {
        // Indexes map by position, GOOGLE at 0 and OVERRIDE at 3; 4 and -1 are out of range and
        // give BING.
        assertEquals(SearchProvider.GOOGLE, SearchProvider.Companion.fromValue(0));
        assertEquals(SearchProvider.OVERRIDE, SearchProvider.Companion.fromValue(3));
        assertEquals(SearchProvider.BING, SearchProvider.Companion.fromValue(4));
        assertEquals(SearchProvider.BING, SearchProvider.Companion.fromValue(-1));
    }

    @Test
    public void onlyANoBrandingOverrideWins() {
        // An override built with false leaves the configured name in charge; one built with true
        // turns googlecse into OVERRIDE.
        BrowserSdk.Companion.getInstance().setSearchOverride(new SearchOverride(false, null));
        assertEquals(SearchProvider.GOOGLE, SearchProvider.Companion.fromValue("googlecse"));
        BrowserSdk.Companion.getInstance().setSearchOverride(new SearchOverride(true, null));
        assertEquals(SearchProvider.OVERRIDE, SearchProvider.Companion.fromValue("googlecse"));
    }
}
