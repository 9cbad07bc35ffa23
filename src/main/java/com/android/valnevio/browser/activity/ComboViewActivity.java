/*
 * Lists bookmarks or history in one list under two tabs and returns the chosen URL, or all listed
 * bookmark URLs, to the caller as the activity result. onCreate wires the list, buttons and tabs,
 * then show() picks a view, empties the shared adapter and starts an asynchronous load. Each load
 * callback adds rows only while the same view is still shown and the activity is not finishing.
 * History arrives in pages, with the scroll listener asking for the next page until the adapter
 * holds historyCount rows. The adapter mixes nothing by type check: any row that is not a
 * BookmarkEntity is read as a HistoryEntity.
 */
package com.android.valnevio.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.valnevio.browser.BaseUi;
import com.android.valnevio.browser.BrowserSdk;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Bookmarks and history, opened by UI.showComboView for ActivityResult.COMBO_VIEW. A tapped entry
 * returns a VIEW intent with its URL, "Open all" returns the bookmarks' URLs under "open_all".
 * Entries are deleted from their context menu; history is cleared with "Clear history".
 */
public class ComboViewActivity extends AppCompatActivity {

    /**
     * Holds the name of a BaseUi.ComboViews constant; valueOf in onCreate throws
     * IllegalArgumentException for any other string.
     */
    public static final String EXTRA_INITIAL_VIEW = "initial_view";
    /**
     * Carries a String[] of every URL in the adapter, in list order.
     */
    public static final String EXTRA_OPEN_ALL = "open_all";
    /**
     * Rows asked for per history query; with 120 entries the pages start at offsets 0, 50 and 100.
     */
    private static final int HISTORY_PAGE = 50;

    /**
     * The view the adapter currently belongs to; load callbacks compare against it to drop results
     * for a tab the user has since left.
     */
    private BaseUi.ComboViews shown;
    private EntryAdapter adapter;
    private View openAll;
    private View clearHistory;
    private TextView empty;
    /**
     * Total history rows reported by the last page; paging stops once the adapter count reaches
     * it, so deletes and clearing adjust it to stay in step.
     */
    private int historyCount;
    /**
     * Set while a page is in flight, so the many onScroll calls during one load request that
     * offset only once.
     */
    private boolean loadingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combo_view);
        openAll = findViewById(R.id.combo_open_all);
        clearHistory = findViewById(R.id.combo_clear_history);
        empty = findViewById(R.id.combo_empty);
        ListView list = findViewById(R.id.combo_list);
        adapter = new EntryAdapter();
        list.setAdapter(adapter);
        // The empty view replaces the list whenever the adapter has no rows, for example right
        // after clearing history.
        list.setEmptyView(empty);
        list.setOnItemClickListener((parent, view, position, id) -> openUrl(adapter.url(position)));
        // A long press opens the menu built in onCreateContextMenu, which offers deletion.
        registerForContextMenu(list);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The next page of history is loaded when the last row comes into view.
                if (shown == BaseUi.ComboViews.History && !loadingHistory && total > 0
                        && first + visible >= total && adapter.getCount() < historyCount) {
                    loadHistory(adapter.getCount());
                }
            }
        });
        // Shown only on the bookmarks view, so the adapter then holds bookmark rows.
        openAll.setOnClickListener(v -> {
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) urls.add(adapter.url(i));
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OPEN_ALL, urls.toArray(new String[0])));
            finish();
        });
        // Clears the table, the count and the rows together; with historyCount at 0 the scroll
        // listener stops paging.
        clearHistory.setOnClickListener(v -> {
            DatabaseManager.getHistoryInstance().deleteAllHistory();
            historyCount = 0;
            adapter.clear();
        });

        String initial = getIntent().getStringExtra(EXTRA_INITIAL_VIEW);
        // Without the extra, the bookmarks view opens first.
        BaseUi.ComboViews start = initial != null ? BaseUi.ComboViews.valueOf(initial) : BaseUi.ComboViews.Bookmarks;
        TabLayout tabs = findViewById(R.id.combo_tabs);
        // The boolean selects the starting tab; the tag carries the enum that the listener reads
        // back.
        tabs.addTab(tabs.newTab().setText(R.string.bookmarks).setTag(BaseUi.ComboViews.Bookmarks),
                start == BaseUi.ComboViews.Bookmarks);
        tabs.addTab(tabs.newTab().setText(R.string.history).setTag(BaseUi.ComboViews.History),
                start == BaseUi.ComboViews.History);
        // Added after both tabs exist, so selecting the starting tab does not call show; the first
        // load comes from show(start) below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show((BaseUi.ComboViews) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        show(start);
    }

    /**
     * Every switch starts from an empty adapter and reloads from the database, so nothing from the
     * previous view survives.
     */
    private void show(BaseUi.ComboViews view) {
        shown = view;
        adapter.clear();
        boolean bookmarks = view == BaseUi.ComboViews.Bookmarks;
        openAll.setVisibility(bookmarks ? View.VISIBLE : View.GONE);
        clearHistory.setVisibility(bookmarks ? View.GONE : View.VISIBLE);
        if (bookmarks) {
            loadBookmarks();
        } else {
            // Reset so the scroll listener cannot page against the old total before the first page
            // reports the new one.
            historyCount = 0;
            loadHistory(0);
        }
    }

    private void loadBookmarks() {
        // Bookmarks the build lists under bookmarks_to_remove are deleted first; the bookmark
        // thread runs them before the query below.
        for (Pair<String, String> remove : BrowserSdk.Companion.getInstance().getBookmarksToRemove()) {
            DatabaseManager.getBookmarksInstance().deleteBookmark(remove.first, remove.second);
        }
        DatabaseManager.getBookmarksInstance().retrieveBookmarksAndFolders(list -> {
            if (shown != BaseUi.ComboViews.Bookmarks || isFinishing()) return;
            // Folder rows are skipped; only non-folder rows become list entries.
            for (BookmarkEntity bookmark : list) {
                if (!bookmark.isFolder) adapter.add(bookmark);
            }
        });
    }

    /**
     * offset is the number of rows already shown, so each page continues where the list ends.
     */
    private void loadHistory(int offset) {
        loadingHistory = true;
        DatabaseManager.getHistoryInstance().retrieveHistoryRange(HISTORY_PAGE, offset, (history, count) -> {
            // Cleared before the staleness check, so a discarded page still unblocks later loads.
            loadingHistory = false;
            if (shown != BaseUi.ComboViews.History || isFinishing()) return;
            historyCount = count;
            // Appends the page; copying into ArrayList<Object> matches the adapter's element type.
            adapter.addAll(new ArrayList<Object>(history));
        });
    }

    private void openUrl(String url) {
        // The caller gets a VIEW intent whose data is the tapped URL.
        setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The long-pressed row's URL becomes the menu header.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        menu.setHeaderTitle(adapter.url(position));
        menu.add(0, R.id.combo_delete, 0, R.string.combo_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items other than delete go to the default handling.
        if (item.getItemId() != R.id.combo_delete) return super.onContextItemSelected(item);
        Object entry = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // Bookmarks are deleted by uid, history rows by passing the entity itself.
        if (entry instanceof BookmarkEntity) {
            DatabaseManager.getBookmarksInstance().deleteBookmark(((BookmarkEntity) entry).uid);
        } else {
            DatabaseManager.getHistoryInstance().deleteHistoryItems((HistoryEntity) entry);
            // Keeps the paging bound in step: with 120 in total, deleting one loaded row leaves
            // 119.
            historyCount--;
        }
        // Removes the row at once, without waiting for the database work.
        adapter.remove(entry);
        return true;
    }

    /**
     * Rows of BookmarkEntity or HistoryEntity: the title above the URL.
     */
    private class EntryAdapter extends ArrayAdapter<Object> {
        EntryAdapter() {
            // android.R.id.text1 is the field the base class fills with each row's toString, which
            // getView then overwrites.
            super(ComboViewActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1,
                    new ArrayList<>());
        }

        /**
         * Any row that is not a BookmarkEntity is cast to HistoryEntity.
         */
        String url(int position) {
            Object entry = getItem(position);
            return entry instanceof BookmarkEntity ? ((BookmarkEntity) entry).url : ((HistoryEntity) entry).url;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Object entry = getItem(position);
            String title = entry instanceof BookmarkEntity ? ((BookmarkEntity) entry).title : ((HistoryEntity) entry).title;
            // A null or empty title falls back to the URL, so such a row shows its URL on both
            // lines.
            String url = url(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(title != null && !title.isEmpty() ? title : url);
            ((TextView) row.findViewById(android.R.id.text2)).setText(url);
            return row;
        }
    }
}
