/*
 * Drives the browser activity under Robolectric and checks tab handling, URL loading, history, the
 * back key and tab persistence across a restart. A local server runs for the whole class on the
 * port from the browser.stub.port property. Each test starts the activity through start, which
 * runs the main looper until the current tab has a WebView. openTab and storedTabs wait the same
 * way through idleUntil, because tab WebViews and database reads arrive through callbacks rather
 * than on return. Tab state is read from TabControl.getInstance() rather than from the activity,
 * so the restart test can compare ids taken before and after.
 */
package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.tabs.TabModel;
import com.android.valnevio.browser.util.Utils;
import com.android.valnevio.browser.stub.StubServer;
import com.android.valnevio.browser.view.WebViewFind;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The browser screen as the launcher starts it: tabs, URLs, history and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    private static final String PAGE = "https://example.com/page";
    /**
     * Taken from TabControl.getInstance(); tests read the current tab, the count and positions
     * here after driving the activity.
     */
    private final TabControl tabs = TabControl.getInstance();

    /** The home page each tab shows loads its content from the stand-in server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger parses the system property and falls back to 8765 when it is unset or
        // not a number.
        StubServer.start(Integer.getInteger("browser.stub.port", 8765));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Polls condition for up to 10 seconds, running every task queued on the main looper between
     * checks so that callbacks posted there can fire; Thread.yield gives other threads a turn.
     * When time runs out, the final assertion fails with "timed out" instead of returning quietly.
     */
    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The intent is retargeted at NewBrowserActivity and setup runs it through create, start and
     * resume; the current tab's WebView may not exist yet at that point, hence the wait.
     */
    private ActivityController<NewBrowserActivity> start(Intent intent) {
        ActivityController<NewBrowserActivity> controller = Robolectric.buildActivity(
                NewBrowserActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                        NewBrowserActivity.class)).setup();
        idleUntil(() -> tabs.getCurrentTab() != null && tabs.getCurrentTab().getTabWebView() != null);
        return controller;
    }

    /**
     * Launcher-style start: ACTION_MAIN with no data.
     */
    private ActivityController<NewBrowserActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * openNewTab returns the new tab's position, and the wait covers the WebView being attached
     * later; parent is the opener's tab id, and tests pass -1 for none.
     */
    private WebView openTab(String url, long parent) {
        int position = tabs.openNewTab(url, parent);
        idleUntil(() -> tabs.getTab(position).getTabWebView() != null);
        return tabs.getTab(position).getTabWebView();
    }

    /**
     * query gets an empty AtomicReference to fill from an asynchronous callback, and the result is
     * returned once it is non-null; a callback that delivers null ends in the timeout assertion.
     */
    private static <T> T await(java.util.function.Consumer<AtomicReference<T>> query) {
        AtomicReference<T> result = new AtomicReference<>();
        query.accept(result);
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static List<TabEntity> storedTabs() {
        return await(r -> DatabaseManager.getTabsInstance().getAllTabs(r::set));
    }

    @Test
    public void firstStartShowsHomePageTabAndRestartRestoresTabsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NewBrowserActivity> first = start();
        ITabData home = tabs.getCurrentTab();
        // First start: a single tab showing the native home page, a hidden fixed title bar, and
        // the first-launch time and current app version recorded.
        assertEquals(1, tabs.getTabCount());
        assertTrue(home.isNativeHomePage());
        assertEquals(View.GONE, first.get().findViewById(R.id.fixed_titlebar_container).getVisibility());
        assertTrue(app.getSharedPreferences("AfSharedPref", 0).contains("firstLaunchTime"));
        assertEquals(Utils.getAppCurrentVersion(app), Utils.getAppPreviousVersion(app));

        openTab(PAGE, -1);
        long pageId = tabs.getCurrentTab().getId();
        // Wait until the database marks the page tab current before destroying the activity, or
        // the restart could restore an older state.
        idleUntil(() -> storedTabs().stream().anyMatch(t -> t.uid == pageId && t.isCurrent));
        first.pause().stop().destroy();

        // Second start: both tabs return in their saved order, the page tab is current and PAGE is
        // loaded into it again.
        start();
        assertEquals(2, tabs.getTabCount());
        assertEquals(home.getId(), tabs.getTab(0).getId());
        assertEquals(pageId, tabs.getCurrentTab().getId());
        assertEquals(PAGE, shadowOf(tabs.getCurrentTab().getTabWebView()).getLastLoadedUrl());
        // New ids continue after the highest restored one.
        assertEquals(pageId + 1, tabs.getTab(tabs.openNewTab()).getId());
    }

    @Test
    public void viewIntentAndTypedUrlLoadInCurrentTabAndVisitIsInHistory() {
        // ACTION_VIEW with PAGE as its data loads the page in the current tab.
        NewBrowserActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).get();
        WebView webView = tabs.getCurrentTab().getTabWebView();
        ShadowWebView page = shadowOf(webView);
        idleUntil(() -> PAGE.equals(page.getLastLoadedUrl()));

        // The ShadowWebView does not run page loads, so the test calls the clients' callbacks
        // itself in load order: start, history, title, finish.
        page.getWebViewClient().onPageStarted(webView, PAGE, null);
        page.getWebViewClient().doUpdateVisitedHistory(webView, PAGE, false);
        page.getWebChromeClient().onReceivedTitle(webView, "Example page");
        page.getWebViewClient().onPageFinished(webView, PAGE);
        EditText titleBar = activity.findViewById(R.id.url);
        // Once a page has finished, the fixed title bar is visible and shows the received title
        // rather than the URL.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fixed_titlebar_container).getVisibility());
        assertEquals("Example page", titleBar.getText().toString());
        // At most 10 rows from offset 0; the total count the callback also gets is ignored here.
        List<HistoryEntity> history = await(r -> DatabaseManager.getHistoryInstance()
                .retrieveHistoryRange(10, 0, (items, count) -> r.set(items)));
        assertEquals(PAGE, history.get(0).url);

        titleBar.setText("example.org");
        titleBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.org/", page.getLastLoadedUrl());
    }

    @Test
    public void tabSwitcherOpensSwitchesAndClosesTabsAndChildTabReturnsToParent() {
        NewBrowserActivity activity = start().get();
        activity.openTabs();
        // The switcher dialog's new-tab button adds a second tab, and the toolbar's tab count then
        // reads 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.new_tab).performClick();
        idleUntil(() -> tabs.getTabCount() == 2 && tabs.getCurrentTab().getTabWebView() != null);
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.tab_count)).getText().toString());

        activity.openTabs();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.tab_list);
        // Clicking row 0 makes the first tab current, then the close button on a freshly built row
        // 1 closes the second tab.
        list.performItemClick(null, 0, 0);
        assertEquals(0, tabs.getCurrentPosition());
        list.getAdapter().getView(1, null, list).findViewById(R.id.tab_close).performClick();
        assertEquals(1, tabs.getTabCount());

        openTab(PAGE, -1);
        openTab(PAGE, -1);
        activity.openTabs();
        // With three tabs, the switcher's close-other-tabs button keeps only the current one.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_other_tabs).performClick();
        assertEquals(1, tabs.getTabCount());

        // window.open from the page opens a child tab that the back key leaves for its parent.
        ITabData parent = tabs.getCurrentTab();
        WebView opener = parent.getTabWebView();
        // The browser takes a window by putting the new tab's WebView into the transport carried
        // as the message's obj; assertSame below checks that it did.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        // isDialog false and isUserGesture true; a true result means the browser accepted the
        // window.
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, message));
        idleUntil(() -> tabs.getTabCount() == 2 && tabs.getCurrentTab().getTabWebView() != null);
        ITabData child = tabs.getCurrentTab();
        assertEquals(parent.getId(), child.getParentTabId());
        assertSame(child.getTabWebView(), transport.getWebView());

        // Back in a child tab with no history closes it and returns to its parent, leaving one
        // tab.
        activity.onBackPressed();
        assertSame(parent, tabs.getCurrentTab());
        assertEquals(1, tabs.getTabCount());
    }

    @Test
    public void backKeyClosesFindBarThenSubWindowThenPageThenHomePageThenQuits() {
        NewBrowserActivity activity = start().get();
        TabModel tab = (TabModel) tabs.getCurrentTab();
        tab.loadUrl(PAGE, null);
        ShadowWebView page = shadowOf(tab.getTabWebView());
        // Pretend the page has history, so that a back that reaches the page calls goBack.
        page.setCanGoBack(true);

        tab.showFindDialog();
        WebViewFind find = activity.findViewById(R.id.find_card);
        assertTrue(find.isShowing());
        // First back closes the find bar.
        activity.onBackPressed();
        assertFalse(find.isShowing());

        tab.createSubWebView();
        // Second back closes the sub window without touching the page: goBack has not been called.
        activity.onBackPressed();
        assertFalse(tab.isSubWindowOpen());
        assertEquals(0, page.getGoBackInvocations());

        // Third back goes back in the page.
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());

        // With no page history left, back shows the native home page and keeps the activity open.
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(tab.isNativeHomePage());
        assertFalse(activity.isFinishing());

        // Back on the home page finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondLoadErrorReplacesTheFirstErrorPage() {
        start();
        TabModel tab = (TabModel) tabs.getCurrentTab();
        // The error views are added to the WebView's parent.
        ViewGroup wrapper = (ViewGroup) tab.getTabWebView().getParent();
        tab.queueError(-2, "Host not found");
        tab.queueError(-2, "Host not found");
        // After two errors the wrapper still holds two children, the WebView and one error view,
        // so the second error replaced the first instead of adding another.
        assertEquals(2, wrapper.getChildCount());
    }

    @Test
    public void removeTabAndCloseOtherTabsKeepTheCurrentTab() {
        start();
        // Now the home tab is at 0 and the page tab, current, is at 1.
        openTab(PAGE, -1);
        ITabData shown = tabs.getCurrentTab();

        // Removing a tab before the current one shifts the current position with it.
        tabs.removeTab(0);
        assertSame(shown, tabs.getCurrentTab());
        assertEquals(0, tabs.getCurrentPosition());
        // Removing the current tab leaves none current.
        openTab(PAGE, -1);
        // The newly opened tab at position 1 is current, so removing it leaves position -1.
        tabs.removeTab(1);
        assertEquals(-1, tabs.getCurrentPosition());

        tabs.openTabAtPosition(0);
        openTab(PAGE, -1);
        // shown is made current again so that closeOtherTabs keeps it.
        tabs.openTabAtPosition(0);
        tabs.closeOtherTabs();
        assertEquals(1, tabs.getTabCount());
        assertSame(shown, tabs.getCurrentTab());
        // The closed tabs leave the database asynchronously; wait until only one row remains, then
        // check that it belongs to shown.
        idleUntil(() -> storedTabs().size() == 1);
        assertEquals(shown.getId(), storedTabs().get(0).uid);
    }

    @Test
    public void switchToParentNeedsAParentAndFallsBackToTheLastTab() {
        start();
        ITabData root = tabs.getCurrentTab();
        // The home tab has no parent, so switchToParent returns false and nothing changes.
        assertFalse(tabs.switchToParent());

        openTab(PAGE, root.getId());
        long child = tabs.getCurrentTab().getId();
        // Wait for the child's row so that its later removal from the database can be observed.
        idleUntil(() -> storedTabs().stream().anyMatch(t -> t.uid == child));
        // switchToParent closes the child, makes root current and returns true.
        assertTrue(tabs.switchToParent());
        assertSame(root, tabs.getCurrentTab());
        // The closed child is not restored at the next start.
        idleUntil(() -> storedTabs().stream().noneMatch(t -> t.uid == child));

        openTab(PAGE, -1);
        ITabData last = tabs.getCurrentTab();
        // Here the parent id 9999 is not one of the open tabs: switchToParent returns false but
        // still closes the child and makes the last tab current, leaving root and last.
        openTab(PAGE, 9999);
        assertFalse(tabs.switchToParent());
        assertSame(last, tabs.getCurrentTab());
        assertEquals(2, tabs.getTabCount());
    }
}
