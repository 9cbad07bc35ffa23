/*
 * Builds the browser's shared screen behaviour on the TabControl singleton: the constructor
 * registers this object as the tab-changed callback and binds the title bar, tab count and
 * pull-to-refresh, after which tab events update those views. showMenu reuses onPrepareOptionsMenu
 * and onOptionsItemSelected for its popup, so both menus share one set of rules. The tab switcher
 * dialog works on TabControl positions, and the context menu works on the current tab. Context
 * menus take two steps: onCreateContextMenu records the long-pressed target in a field that
 * onContextItemSelected later reads.
 */
package com.android.valnevio.browser;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.valnevio.browser.activity.ComboViewActivity;
import com.android.valnevio.browser.activity.PrivateComboViewActivity;
import com.android.valnevio.browser.menu.MenuPopupWindow;
import com.android.valnevio.browser.tabs.ITabChanged;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.ActivityResult;
import com.android.valnevio.browser.util.Layouts;
import com.android.valnevio.browser.util.Utils;

/**
 * The UI common to all screens: title bar, pull-to-refresh, tab switcher and the back key's
 * UI steps. It follows the shown tab through TabControl's tab-changed callback.
 */
public abstract class BaseUi implements UI, ITabChanged {

    /**
     * showComboView sends name() as a string extra, so renaming a constant changes the text the
     * combo screen receives.
     */
    public enum ComboViews {
        History,
        Bookmarks,
    }

    protected final AppCompatActivity activity;
    protected final TabControl tabControl;
    protected final NavigationBarPhone navigationBar;
    private final SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced each time openTabs builds a dialog; the list and button handlers dismiss whichever
     * dialog was created last.
     */
    private Dialog tabSwitcher;

    public BaseUi(AppCompatActivity activity) {
        this.activity = activity;
        tabControl = TabControl.getInstance();
        tabControl.setTabChangedCallback(this);
        // These lookups need the activity's content view to be set before construction, otherwise
        // navigationBar and swipeRefresh are null and the calls below fail.
        navigationBar = activity.findViewById(R.id.navigation_bar);
        navigationBar.setUi(this);
        // Observing with the activity as lifecycle owner keeps the tab count badge updated while
        // the activity is active and drops the observer when it is destroyed.
        tabControl.tabCountLiveData().observe(activity, navigationBar::setTabCount);
        swipeRefresh = activity.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> {
            ITabData tab = tabControl.getCurrentTab();
            if (tab != null) {
                tab.reload();
            } else {
                // With no current tab there is nothing to reload, so the spinner is stopped at
                // once instead of running on.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public NavigationBarPhone titleBar() {
        return navigationBar;
    }

    @Override
    public void onTabChanged(ITabData tab) {
        navigationBar.onTabChanged(tab);
        // The spinner is cleared only here, once the tab reports it is not loading; a tab that is
        // still loading keeps it running until a later change.
        if (!tab.isLoading()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Pull-to-refresh only while the page is at its top.
     */
    @Override
    public void onTabWebViewScrolled(int scrollY) {
        // For example, scrollY 0 enables the gesture and scrollY 40 disables it, so pulling down
        // mid-page scrolls the page instead of refreshing.
        swipeRefresh.setEnabled(scrollY == 0);
    }

    /**
     * The tab switcher: every tab with its screenshot; tap shows it, the cross closes it.
     */
    @Override
    public void openTabs() {
        View content = LayoutInflater.from(activity).inflate(R.layout.tab_switcher, null);
        ListView list = content.findViewById(R.id.tab_list);
        TabsAdapter adapter = new TabsAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // List positions match TabControl indices because the adapter's getCount and getItem
            // read TabControl directly.
            tabControl.openTabAtPosition(position);
            tabSwitcher.dismiss();
        });
        content.findViewById(R.id.new_tab).setOnClickListener(v -> {
            if (tabControl.canCreateNewTab()) {
                tabControl.openNewTab();
            }
            // The dialog closes even when the tab limit blocks a new tab.
            tabSwitcher.dismiss();
        });
        content.findViewById(R.id.close_other_tabs).setOnClickListener(v -> {
            if (tabControl.getCurrentTab() != null) {
                tabControl.closeOtherTabs();
            }
            // The dialog stays open here; notifyDataSetChanged redraws the list from TabControl's
            // reduced count.
            adapter.notifyDataSetChanged();
        });
        tabSwitcher = new AlertDialog.Builder(activity).setView(content).create();
        tabSwitcher.show();
    }

    /**
     * Removes the tab; when it was the one shown, its neighbour (or a new tab) is shown instead.
     */
    public void closeTab(int position) {
        // Read before removal, because removing shifts positions and can change the current index.
        boolean wasCurrent = position == tabControl.getCurrentPosition();
        tabControl.removeTab(position);
        if (tabControl.getTabCount() == 0) {
            // Closing the last tab opens a fresh one, so the list does not stay empty.
            tabControl.openNewTab();
        } else if (wasCurrent) {
            // min clamps to the new last index: closing current index 4 of five tabs leaves four,
            // so index 3 is shown; closing current index 1 shows the tab that moved into index 1.
            tabControl.openTabAtPosition(Math.min(position, tabControl.getTabCount() - 1));
        }
    }

    /**
     * The three-dots popup: the options menu's items, prepared as for the options menu.
     */
    @Override
    public void showMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(activity, anchorView);
        // The PopupMenu only supplies a populated Menu object; it is not shown here, and
        // MenuPopupWindow displays its items.
        activity.getMenuInflater().inflate(Layouts.retrieveMenuLayout(), popupMenu.getMenu());
        onPrepareOptionsMenu(popupMenu.getMenu());
        MenuPopupWindow menuPopup = new MenuPopupWindow(activity, popupMenu.getMenu());
        menuPopup.setAnchorView(anchorView);
        // Clicks route through onOptionsItemSelected, so the popup and the options menu share one
        // dispatch.
        menuPopup.setMenuItemClickListener(item -> onOptionsItemSelected(item));
        menuPopup.show();
    }

    @Override
    public void showComboView(ComboViews startingView, Bundle extras) {
        // The private process lists its own in-memory database.
        Intent intent = new Intent(activity, BrowserSettings.getInstance().isPrivacyModeEnabled()
                ? PrivateComboViewActivity.class : ComboViewActivity.class);
        intent.putExtra(ComboViewActivity.EXTRA_INITIAL_VIEW, startingView.name());
        // Caller extras are added after the initial-view extra, so a bundle carrying the same key
        // would override it.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, ActivityResult.COMBO_VIEW);
    }

    /**
     * The page group shows only while the current tab shows a web page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ITabData tab = tabControl.getCurrentTab();
        MenuPopupWindow.Companion.setGroupVisibility(menu, R.id.menu_group_page,
                tab != null && !tab.isNativeHomePage());
        // findItem results are used without null checks, so each id here must exist in the layout
        // that Layouts.retrieveMenuLayout returns.
        menu.findItem(R.id.new_tab_menu_id).setEnabled(tabControl.canCreateNewTab());
        menu.findItem(R.id.close_other_tabs_menu_id).setVisible(tabControl.getTabCount() > 1);
        // With no current tab, the forward, desktop and stop/reload items keep their layout
        // defaults.
        if (tab != null) {
            menu.findItem(R.id.forward_menu_id).setEnabled(tab.canGoForward());
            menu.findItem(R.id.ua_desktop_menu_id).setChecked(tab.hasDesktopUserAgent());
            menu.findItem(R.id.stop_reload_menu_id)
                    .setTitle(tab.isLoading() ? R.string.menu_stop : R.string.menu_reload);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ITabData tab = tabControl.getCurrentTab();
        int id = item.getItemId();
        if (id == R.id.new_tab_menu_id) {
            if (tabControl.canCreateNewTab()) {
                tabControl.openNewTab();
            }
        } else if (id == R.id.bookmarks_menu_id) {
            showComboView(ComboViews.Bookmarks, null);
        } else if (id == R.id.history_menu_id) {
            showComboView(ComboViews.History, null);
        } else if (id == R.id.close_other_tabs_menu_id) {
            tabControl.closeOtherTabs();
        } else if (tab == null) {
            return false;
        } else if (id == R.id.add_bookmark_menu_id) {
            // 3321: the request code ActivityResult reads "savedBookmark" for.
            activity.startActivityForResult(Utils.createBookmarkCurrentPageIntent(activity, tab), 3321);
        } else if (id == R.id.find_menu_id) {
            tab.showFindDialog();
        } else if (id == R.id.share_page_menu_id) {
            Utils.sharePage(activity, tab.getTitle(), tab.getUrl(), null, tab.getScreenshot());
        } else if (id == R.id.ua_desktop_menu_id) {
            tab.toggleUserAgent();
        } else if (id == R.id.stop_reload_menu_id) {
            tab.stopOrReload();
        } else if (id == R.id.forward_menu_id) {
            tab.goForward();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The URL, image or phone number the open context menu is about.
     */
    private String contextTarget;

    /**
     * Long press in the page: links open in a new tab or are copied, images open or (data URIs)
     * are saved, phone numbers are called.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Only WebView long presses are handled; other views get no items.
        if (!(view instanceof WebView)) return;
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        // A hit result without an extra string gives nothing to act on, so no items are added.
        if (result == null || result.getExtra() == null) return;
        contextTarget = result.getExtra();
        switch (result.getType()) {
            case WebView.HitTestResult.PHONE_TYPE:
                // The header shows the decoded form, while contextTarget keeps the raw text that
                // dialling uses.
                menu.setHeaderTitle(Uri.decode(contextTarget));
                menu.add(0, R.id.contextmenu_dial_id, 0, R.string.contextmenu_dial);
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                menu.setHeaderTitle(contextTarget);
                menu.add(0, R.id.contextmenu_openlink_newwindow_id, 0, R.string.contextmenu_openlink_newwindow)
                        .setVisible(tabControl.canCreateNewTab());
                menu.add(0, R.id.contextmenu_copylink_id, 0, R.string.contextmenu_copylink);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                Uri image = Uri.parse(contextTarget);
                menu.add(0, R.id.contextmenu_view_image_id, 0, R.string.contextmenu_view_image)
                        .setVisible(Utils.isImageViewableUri(image) && tabControl.canCreateNewTab());
                // Saving is offered only for data URIs, which carry the image inline;
                // Utils.saveDataUri receives that whole string.
                menu.add(0, R.id.contextmenu_save_image_id, 0, R.string.contextmenu_save_image)
                        .setVisible("data".equals(image.getScheme()));
                break;
            default:
                // Other hit types, such as email or editable text, clear the target so that
                // onContextItemSelected ignores any item.
                contextTarget = null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Null when the last long press matched no handled type, so nothing is acted on.
        if (contextTarget == null) return false;
        ITabData tab = tabControl.getCurrentTab();
        int id = item.getItemId();
        if (id == R.id.contextmenu_openlink_newwindow_id || id == R.id.contextmenu_view_image_id) {
            // Links and viewable images both open as a new tab, with the current tab's id passed
            // along, or -1 when there is no current tab.
            tabControl.openNewTab(contextTarget, tab != null ? tab.getId() : -1);
        } else if (id == R.id.contextmenu_copylink_id) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, contextTarget));
            Toast.makeText(activity, R.string.link_copied, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.contextmenu_save_image_id) {
            Utils.saveDataUri(activity, contextTarget);
        } else if (id == R.id.contextmenu_dial_id) {
            // SCHEME_TEL is "tel:", so a target of 123 is dialled as tel:123.
            Utils.makeCall(activity, WebView.SCHEME_TEL + contextTarget);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Editing in the title bar is the overlay back closes first.
     */
    @Override
    public boolean onBackKey() {
        return navigationBar.stopEditing();
    }

    /**
     * Back to the parent tab, else to the native home page; false when neither applies.
     */
    @Override
    public boolean goBackOnePageOrQuit() {
        if (tabControl.switchToParent()) {
            return true;
        }
        return tabControl.switchToNativeHomePage();
    }

    @Override
    public void showBookmarkToast(String title) {
        Toast.makeText(activity, activity.getString(R.string.bookmark_saved, title),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVoiceResult(String result) {
        // The recognised speech goes to the title bar as a search term, tagged with its voice
        // source.
        navigationBar.setSearchTerm(result, null, "browser-voice");
    }

    private class TabsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tabControl.getTabCount();
        }

        @Override
        public ITabData getItem(int position) {
            return tabControl.getTab(position);
        }

        @Override
        public long getItemId(int position) {
            // Tab ids, not list positions, serve as item ids.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(activity)
                    .inflate(R.layout.tab_switcher_item, parent, false);
            ITabData tab = getItem(position);
            TextView title = view.findViewById(R.id.tab_title);
            // The native home page and untitled tabs both show the new-tab label.
            title.setText(tab.isNativeHomePage() || tab.getTitle() == null
                    ? activity.getString(R.string.menu_new_tab) : tab.getTitle());
            // Activated marks the row of the tab currently shown.
            view.setActivated(position == tabControl.getCurrentPosition());
            ((ImageView) view.findViewById(R.id.tab_screenshot)).setImageBitmap(tab.getScreenshot());
            // The listener captures this row's position; getView sets a fresh listener on each
            // bind, so a recycled view never keeps an old one.
            view.findViewById(R.id.tab_close).setOnClickListener(v -> {
                closeTab(position);
                // Redrawing right after a close rebinds every row, so each close button captures
                // its new, shifted position.
                notifyDataSetChanged();
            });
            return view;
        }
    }
}
