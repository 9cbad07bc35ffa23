/*
 * Merges two suggestion sources for each query into one capped list. querySuggestions runs the
 * Filter. On the Filter's worker thread, performFiltering records the latest query, starts the
 * history lookup and fetches the engine's suggestions over HTTP. publishResults then stores the
 * server results on the main thread. Each source keeps the query it answered, and showLatest lists
 * only the parts that match the latest query, history first, cut to maxResults. Row and fill taps
 * go to the CompletionListener.
 */
package com.android.valnevio.browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.util.ConfigurationHelper;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Lists search suggestions for the typed text: the user's history entries that contain it and
 * the suggestions of the search engine's suggest URI. Serves a ListView as well as an
 * AutoCompleteTextView (it filters). A row tap selects the suggestion (a history entry by its
 * URL), its "fill" button copies the same text into the search box.
 */
public class SuggestionsAdapter extends BaseAdapter implements Filterable {

    /**
     * onSelect gets the chosen text and TYPE_SUGGEST or TYPE_HISTORY, and onSearch gets text for
     * the search box. This adapter passes null as extraData.
     */
    public interface CompletionListener {
        void onSearch(String txt);

        void onSelect(String txt, int type, String extraData);
    }

    public static final int TYPE_SUGGEST = 0;
    public static final int TYPE_HISTORY = 1;

    private static final int DEFAULT_MAX_RESULTS = 10;
    /**
     * At most this many history rows, from offset 0, are scanned for each query.
     */
    private static final int HISTORY_SCAN = 200;
    /**
     * One client is shared by all adapters. The 5-second call timeout bounds how long the filter
     * thread blocks on a slow server.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .callTimeout(5, TimeUnit.SECONDS).build();

    public static class SuggestItem {
        public final String title;
        public final String url;
        public final int type;

        SuggestItem(String title, String url, int type) {
            this.title = title;
            this.url = url;
            this.type = type;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private final Context context;
    private final CompletionListener listener;
    private final Filter filter = new SuggestFilter();
    private List<SuggestItem> items = new ArrayList<>();
    /**
     * Written on the filter thread and read on the main thread, hence volatile. It is the only
     * query whose results showLatest will display.
     */
    private volatile String latestQuery;
    /**
     * The query this server list answered; a late answer for an older query stays stored but is
     * not shown.
     */
    private String serverQuery;
    private List<SuggestItem> serverItems = new ArrayList<>();
    /**
     * The query this history list answered, compared with latestQuery the same way as serverQuery.
     */
    private String historyQuery;
    private List<SuggestItem> historyItems = new ArrayList<>();
    private int maxResults = DEFAULT_MAX_RESULTS;

    public SuggestionsAdapter(Context context, CompletionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void querySuggestions(CharSequence constraint) {
        filter.filter(constraint);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SuggestItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the listeners are bound again on every call and a reused view
        // never acts on its old item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
        SuggestItem item = getItem(position);
        ((TextView) view.findViewById(R.id.suggestion_title)).setText(item.title);
        TextView url = view.findViewById(R.id.suggestion_url);
        url.setText(item.url);
        // Only history rows show a URL line; server suggestions have a null URL.
        url.setVisibility(item.type == TYPE_HISTORY ? View.VISIBLE : View.GONE);
        // History rows act on their URL and server suggestions on their text, for both the row tap
        // and the fill button.
        String text = item.type == TYPE_HISTORY ? item.url : item.title;
        view.setOnClickListener(v -> listener.onSelect(text, item.type, null));
        view.findViewById(R.id.suggestion_fill).setOnClickListener(v -> listener.onSearch(text));
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The search engine's suggest URL for the query with the remaining template parameters filled
     * in. When the system property browser.stub.port is set it points at the local stand-in server.
     */
    private static String suggestUrl(String query) throws Exception {
        String encoding = ConfigurationHelper.getEncoding();
        // BrowserSettings fills {searchTerms} using the engine's encoding. The language, client id
        // and affiliate id placeholders are filled here, the last two URL-encoded with the
        // configured encoding.
        String url = BrowserSettings.getInstance().getSuggestUrl(query)
                .replace("{language}", Locale.getDefault().getLanguage())
                .replace("{clientId}", URLEncoder.encode(ValnevioConfigurationSdk.getClientId(), encoding))
                .replace("{affiliateId}", URLEncoder.encode(ValnevioConfigurationSdk.getAffiliateId(), encoding));
        String stubPort = System.getProperty("browser.stub.port");
        if (stubPort == null) return url;
        return HttpUrl.get(url).newBuilder().scheme("http").host("127.0.0.1")
                .port(Integer.parseInt(stubPort)).build().toString();
    }

    private List<SuggestItem> serverSuggestions(String query) {
        List<SuggestItem> result = new ArrayList<>();
        try {
            // A blocking call, made on the Filter's worker thread. Any failure, such as a bad URL,
            // a timeout or a body that is not JSON, is logged and gives an empty list.
            Request request = new Request.Builder().url(suggestUrl(query)).build();
            try (Response response = HTTP.newCall(request).execute()) {
                // A non-2xx status or a missing body also gives an empty list.
                if (!response.isSuccessful() || response.body() == null) return result;
                // OpenSearch suggestions: [query, [suggestion, ...]]
                JSONArray words = new JSONArray(response.body().string()).getJSONArray(1);
                // ["cat",["cats","cat food"]] gives two TYPE_SUGGEST items with null URLs.
                for (int i = 0; i < words.length(); i++) {
                    result.add(new SuggestItem(words.getString(i), null, TYPE_SUGGEST));
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Suggestions for [%s] failed", query);
        }
        return result;
    }

    /**
     * Asks for the history entries whose URL or title contain the query. The answer comes on the
     * main thread, where it joins the server's suggestions for the same query.
     */
    private void requestHistory(String query) {
        // Matching is a case-insensitive substring test in the root locale, so "Cat" matches a
        // title "my cat".
        String needle = query.toLowerCase(Locale.ROOT);
        try {
            DatabaseManager.getHistoryInstance().retrieveHistoryRange(HISTORY_SCAN, 0, (history, count) -> {
                List<SuggestItem> found = new ArrayList<>();
                for (HistoryEntity entry : history) {
                    // An entry without a title is listed under its URL.
                    String title = entry.title != null ? entry.title : entry.url;
                    if ((entry.url != null && entry.url.toLowerCase(Locale.ROOT).contains(needle))
                            || (title != null && title.toLowerCase(Locale.ROOT).contains(needle))) {
                        found.add(new SuggestItem(title, entry.url, TYPE_HISTORY));
                    }
                }
                // The result is stored with the query it answered even if a newer query has
                // started; showLatest decides whether it appears.
                historyQuery = query;
                historyItems = found;
                showLatest();
            });
        } catch (RuntimeException e) {
            // A failed lookup is logged, and history adds nothing for that query.
            Timber.w(e, "History suggestions for [%s] failed", query);
        }
    }

    /** History entries first, then the server's suggestions, of the latest query only. */
    private void showLatest() {
        List<SuggestItem> shown = new ArrayList<>();
        // A list joins only when it answers the latest query. A slow answer for "ca" is therefore
        // hidden once "cat" is typed, and until the second source arrives the first one shows
        // alone.
        if (latestQuery != null && latestQuery.equals(historyQuery)) shown.addAll(historyItems);
        if (latestQuery != null && latestQuery.equals(serverQuery)) shown.addAll(serverItems);
        // The cap applies after joining, so history can crowd out server suggestions: with a
        // maximum of 10, 8 history hits leave room for 2 suggestions.
        items = shown.size() > maxResults ? new ArrayList<>(shown.subList(0, maxResults)) : shown;
        notifyDataSetChanged();
    }

    private class SuggestFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Empty text sets the latest query to null, and showLatest then shows nothing, which
            // empties the list.
            String query = TextUtils.isEmpty(constraint) ? null : constraint.toString();
            latestQuery = query;
            List<SuggestItem> found = new ArrayList<>();
            if (query != null) {
                // History is requested before the blocking server call, so the database lookup and
                // the HTTP request overlap.
                requestHistory(query);
                found = serverSuggestions(query);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The constraint is the one these server results were fetched
            // for, so it becomes serverQuery.
            serverQuery = TextUtils.isEmpty(constraint) ? null : constraint.toString();
            serverItems = results.values != null ? (List<SuggestItem>) results.values : new ArrayList<>();
            showLatest();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // An AutoCompleteTextView fills in the title; for a history row that is the page
            // title, not the URL.
            return ((SuggestItem) resultValue).title;
        }
    }
}
