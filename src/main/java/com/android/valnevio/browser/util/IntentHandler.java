package com.android.valnevio.browser.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.android.valnevio.browser.BaseUi;
import com.android.valnevio.browser.UI;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.models.SearchData;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;

import timber.log.Timber;

/**
 * Intents the browser screen receives. The latest one is cached until the tabs are ready (or the
 * screen is back from the background) and then handled in the current tab.
 */
public class IntentHandler {

    public static final String ACTION_SEARCH = "searchAction";
    public static final String EXTRA_SEARCH_QUERY = "searchQuery";
    public static final String EXTRA_SEARCH_TYPE = "searchType";
    public static final String EXTRA_SEARCH_EXTRA = "searchExtra";

    private final Activity activity;
    private final UI ui;
    private Intent cachedIntent;

    public IntentHandler(Activity activity, UI ui) {
        this.activity = activity;
        this.ui = ui;
    }

    /**
     * A system web search is handed on to the browser screen as its own search; true when the
     * intent was one.
     */
    public static boolean handleWebSearchIntent(Activity activity, Intent intent) {
        if (intent == null || !Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            return false;
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        activity.startActivity(new Intent(activity, NewBrowserActivity.class)
                .setAction(ACTION_SEARCH)
                .putExtra(EXTRA_SEARCH_QUERY, query)
                .putExtra(EXTRA_SEARCH_TYPE, "browser-websearch"));
        return true;
    }

    public void cacheOnNewIntent(Intent intent) {
        cachedIntent = intent;
    }

    public void handleCachedIntent() {
        Intent intent = cachedIntent;
        cachedIntent = null;
        if (intent == null) return;
        Timber.d("handleCachedIntent: %s", intent);
        String action = intent.getAction();
        ITabData tab = TabControl.getInstance().getCurrentTab();
        if (ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(EXTRA_SEARCH_QUERY);
            String type = intent.getStringExtra(EXTRA_SEARCH_TYPE);
            String extra = intent.getStringExtra(EXTRA_SEARCH_EXTRA);
            if (tab != null && tab.getTabWebView() == null) {
                // The tab's page starts the search once it exists.
                tab.setSearchData(new SearchData(query, extra, type));
            } else {
                ui.titleBar().setSearchTerm(query, extra, type);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null && tab != null) {
                tab.loadUrl(data.toString(), null);
            }
        } else if (NewBrowserActivity.ACTION_SHOW_BOOKMARKS.equals(action)) {
            ui.showComboView(BaseUi.ComboViews.Bookmarks, null);
        }
    }
}
