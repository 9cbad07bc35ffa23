/*
 * Checks that typed terms become searches of the configured engine and that suggestions appear
 * while typing, against a StubServer started once for the class on PORT. Each search test waits
 * until ValnevioConfigurationSdk holds the "domain" parameter and then rebuilds the engines, so
 * getSearchUrl reflects it. Text is submitted by setting it and firing IME_ACTION_GO, and the
 * outcome is read as the last URL loaded into the current tab's WebView. The widget screen hands
 * its term to the browser through the intent it starts, which startBrowser retargets at
 * NewBrowserActivity.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.activity.WidgetSearchActivity;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.stub.StubServer;
import com.android.valnevio.browser.tabs.TabControl;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Typed terms become searches of the configured engine; suggestions while typing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Integer.getInteger gives 8765 when the property is unset or not a number.
     */
    private static final int PORT = Integer.getInteger("browser.stub.port", 8765);
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String loadedUrl() {
        return shadowOf(TabControl.getInstance().getCurrentTab().getTabWebView()).getLastLoadedUrl();
    }

    private static void go(EditText box, String text) {
        box.setText(text);
        // onEditorAction runs the box's editor-action listener as a Go key press would.
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private NewBrowserActivity startBrowser(Intent intent) {
        NewBrowserActivity activity = Robolectric.buildActivity(NewBrowserActivity.class,
                intent.setClass(app, NewBrowserActivity.class)).setup().get();
        Idle.until(() -> TabControl.getInstance().getCurrentTab() != null
                && TabControl.getInstance().getCurrentTab().getTabWebView() != null);
        return activity;
    }

    /** The configured engine (search domain of the configuration server) is in use. */
    private static void awaitConfiguredEngine() {
        Idle.until(() -> ValnevioConfigurationSdk.getParameter("domain") != null);
        // Called again once the domain is present, so the search URL is rebuilt from the
        // configuration.
        BrowserSettings.getInstance().initEngines();
    }

    /** Runs the main looper, its clock included, until the home page content has arrived. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Unlike Idle.until, this moves the looper clock ahead 200 ms each pass, so delayed
            // posts run, and it gives up after 30 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row must be a SuggestItem; another item type fails this cast.
            titles.add(((SuggestionsAdapter.SuggestItem) adapter.getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void termOnWidgetScreenTitleBarAndHomePageLoadsTheSearchUrl() {
        awaitConfiguredEngine();
        WidgetSearchActivity widget = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
        go(widget.findViewById(R.id.searchbar_text), "weather today");
        // The intent the widget started carries the term into the browser screen.
        NewBrowserActivity browser = startBrowser(shadowOf(widget).getNextStartedActivity());
        String expected = BrowserSettings.getInstance().getSearchUrl("weather today");
        // The space in the term becomes + in the q parameter, and further parameters follow after
        // &.
        assertTrue(expected, expected.startsWith("https://android.valnevio.com/search?q=weather+today&"));
        Idle.until(() -> expected.equals(loadedUrl()));

        EditText titleBar = browser.findViewById(R.id.url);
        go(titleBar, "news");
        assertEquals(BrowserSettings.getInstance().getSearchUrl("news"), loadedUrl());
        // A blank term loads nothing.
        go(titleBar, "  ");
        // A term of spaces only loads nothing, so the last URL is still the "news" search.
        assertEquals(BrowserSettings.getInstance().getSearchUrl("news"), loadedUrl());

        // The home page holds the searchbar_text box used next.
        TabControl.getInstance().getCurrentTab().goBackToNativeHomePage();
        go(browser.findViewById(R.id.searchbar_text), "maps");
        assertEquals(BrowserSettings.getInstance().getSearchUrl("maps"), loadedUrl());
    }

    @Test
    public void twoLettersListServerAndHistorySuggestionsAndChoosingOneSearches() {
        NewBrowserActivity browser = startBrowser(new Intent(Intent.ACTION_MAIN));
        // The history entry is added before typing, so "ne" can match it and show "My bank" ahead
        // of the four server suggestions.
        DatabaseManager.getHistoryInstance().addOrUpdateHistoryItem("https://netbank.example.org/", "My bank");
        awaitConfiguredEngine();

        // Home page search bar (autocomplete is on in the served configuration).
        AutoCompleteTextView homeBox = browser.findViewById(R.id.searchbar_text);
        waitFor(() -> homeBox.getAdapter() != null);
        homeBox.setText("ne");
        // Five rows: one from history plus four from the server, in the order asserted below.
        Idle.until(() -> homeBox.getAdapter().getCount() == 5);
        assertEquals(List.of("My bank", "news", "news today", "netflix", "new york"), titles(homeBox.getAdapter()));
        // Tapping row 2, "news today", searches that term in the current tab.
        homeBox.getAdapter().getView(2, null, null).performClick();
        assertEquals(BrowserSettings.getInstance().getSearchUrl("news today"), loadedUrl());

        // Widget search screen: "Fill" copies a suggestion into the box, a row tap searches it.
        WidgetSearchActivity widget = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
        EditText box = widget.findViewById(R.id.searchbar_text);
        ListView list = widget.findViewById(R.id.lv_suggestions);
        box.setText("wea");
        Idle.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("weather", "weather today", "weather tomorrow"), titles(list.getAdapter()));
        // Fill on row 1 copies "weather today" into the box without searching.
        list.getAdapter().getView(1, null, list).findViewById(R.id.suggestion_fill).performClick();
        assertEquals("weather today", box.getText().toString());
        // The new text is queried again and leaves one suggestion, whose row tap starts the search
        // intent.
        Idle.until(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        Intent search = shadowOf(widget).getNextStartedActivity();
        assertEquals("searchAction", search.getAction());
        assertEquals("weather today", search.getStringExtra("searchQuery"));
        assertEquals("browser-suggest", search.getStringExtra("searchType"));
    }

    @Test
    public void termsAreEncodedIntoTheEngineUrlAndUrlsStayUrls() {
        awaitConfiguredEngine();
        String url = BrowserSettings.getInstance().getSearchUrl("a&b c/é");
        // Reserved and non-ASCII characters are escaped: & becomes %26, space becomes +, / becomes
        // %2F and é becomes its UTF-8 bytes %C3%A9.
        assertTrue(url, url.startsWith("https://android.valnevio.com/search?q=a%26b+c%2F%C3%A9&brand="));
        assertEquals("http://example.org/", UrlUtils.smartUrlFilter("example.org"));
        // An upper-case scheme is lower-cased, and the space in the path is kept.
        assertEquals("https://example.org/a b", UrlUtils.smartUrlFilter("HTTPS://example.org/a b"));
        // Text with a space and no scheme, or a single word with no dot, is not a URL and yields
        // null.
        assertNull(UrlUtils.smartUrlFilter("example org"));
        assertNull(UrlUtils.smartUrlFilter("weather"));
    }
}
