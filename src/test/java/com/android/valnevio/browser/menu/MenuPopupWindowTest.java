/*
 * Robolectric tests for the browser's menus. One opens NewBrowserActivity, shows the three-dots
 * popup on the native home page and on a loaded page, clicks rows and options-menu items, and
 * checks the effect on the shared TabControl and on the intents started. The other builds
 * MenuPopupWindow directly over an inflated menu and shows that its row count follows both each
 * item's own visibility and the group visibility recorded in a static companion map, which is
 * cleared before and after.
 */
package com.android.valnevio.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;

import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.activity.ComboViewActivity;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.Layouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupWindowTest {

    /**
     * Reads the title of every adapter row so row order can be compared as text; each row item
     * must be a MenuItem.
     */
    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((MenuItem) adapter.getItem(i)).getTitle().toString());
        return titles;
    }

    @Test
    public void threeDotsPopupAndOptionsMenuRunTheirItems() {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        // Waits until the singleton TabControl has a current tab, since the menu items act on it.
        Idle.until(() -> tabs.getCurrentTab() != null);

        // On the native home page the popup leaves out the page items.
        browser.showMenu(browser.findViewById(R.id.main_content));
        // The popup showMenu opened is the application's latest popup window, and its content view
        // is the list of rows.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[New tab, Bookmarks, History]", titles(list.getAdapter()).toString());
        // Row 0 is New tab, so clicking it brings the count to two.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(2, tabs.getTabCount());

        tabs.getCurrentTab().loadUrl("https://example.com/", null);
        browser.showMenu(browser.findViewById(R.id.main_content));
        list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> onPage = titles(list.getAdapter());
        // On a loaded page the popup adds the page items, ten rows in all.
        assertEquals(10, onPage.size());
        assertTrue(onPage.containsAll(List.of("Close other tabs", "Add bookmark", "Find in page", "Share page")));
        // Row 2 opens History: the activity starts ComboViewActivity for a result, with History as
        // the initial view.
        list.getAdapter().getView(2, null, list).performClick();
        Intent history = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(ComboViewActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("History", history.getStringExtra(ComboViewActivity.EXTRA_INITIAL_VIEW));

        // Kept so the test can check that closing the other tabs leaves this one current.
        ITabData tab = tabs.getCurrentTab();
        shadowOf(browser).clickMenuItem(R.id.ua_desktop_menu_id);
        assertTrue(tab.hasDesktopUserAgent());
        shadowOf(browser).clickMenuItem(R.id.share_page_menu_id);
        // Share starts a chooser; the intent it wraps in EXTRA_INTENT carries the page URL as
        // text.
        Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(browser).clickMenuItem(R.id.close_other_tabs_menu_id);
        assertEquals(1, tabs.getTabCount());
        assertEquals(tab, tabs.getCurrentTab());
    }

    @Test
    public void recordedGroupVisibilityDecidesWhichItemsShow() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The recorded group visibility is static, so it is cleared first and again at the end to
        // keep it from reaching other tests.
        MenuPopupWindow.Companion.clearMenuItems();
        // A PopupMenu supplies a real menu for the app's menu layout to be inflated into.
        Menu menu = new PopupMenu(context, new android.view.View(context)).getMenu();
        new MenuInflater(context).inflate(Layouts.retrieveMenuLayout(), menu);
        MenuPopupWindow.Companion.setGroupVisibility(menu, R.id.menu_group_page, true);
        menu.findItem(R.id.find_menu_id).setVisible(false);
        // An item hidden on its own stays out even when its group is recorded visible.
        assertEquals(9, new MenuPopupWindow(context, menu).getAdapter().getCount());
        // A group recorded hidden leaves out items that are themselves visible.
        MenuPopupWindow.Companion.getGroupVisibility().put(R.id.menu_group_main, false);
        // Hiding the main group takes the count from 9 to 5, so 4 of the shown items belong to
        // that group.
        assertEquals(5, new MenuPopupWindow(context, menu).getAdapter().getCount());

        // Items without a group ignore what is recorded for Menu.NONE.
        RoboMenu plain = new RoboMenu(context);
        plain.add(Menu.NONE, 1, 0, "Plain");
        MenuPopupWindow.Companion.getGroupVisibility().put(Menu.NONE, false);
        assertEquals(1, new MenuPopupWindow(context, plain).getAdapter().getCount());
        MenuPopupWindow.Companion.clearMenuItems();
    }
}
