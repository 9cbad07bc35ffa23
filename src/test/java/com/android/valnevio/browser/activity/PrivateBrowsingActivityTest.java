/*
 * Runs the private browsing activity in a process named as the private one and checks that its tab
 * keeps no cache, form data or cookies, that its window is secure, and that its tab survives a
 * stop through saved files read back by a fresh database. LazyApplication defers creating the
 * Application until the test first asks for it, so startInPrivateProcess can add the process entry
 * before the Application reads it. The Application then starts with privacy mode on, which the
 * test asserts before building the activity.
 */
package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.work.impl.WorkManagerImpl;

import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.tabs.TabModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivateBrowsingActivityTest {
    private static final String SITE = "https://example.com";

    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        // WorkManager throws on a second initialization while a default instance exists, so
        // clearing this static field lets the next test's Application initialize it again.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Before the Application starts, this process is named as the manifest names the private one. */
    @Before
    public void startInPrivateProcess() {
        // ShadowActivityManager keeps its running-process list in a private static field; adding
        // an entry with this process's pid under the private process name makes the app see itself
        // as that process.
        List<ActivityManager.RunningAppProcessInfo> processes =
                ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
        processes.add(new ActivityManager.RunningAppProcessInfo(
                "com.android.valnevio.browser:privateBrowsing", Process.myPid(), null));
    }

    @Test
    public void privateTabIsIncognitoAndItsDataRoundTripsThroughTheCacheFiles() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(BrowserSettings.getInstance().isPrivacyModeEnabled());
        CookieManager cookies = CookieManager.getInstance();
        // Set before the private activity starts; its setup clears cookies, as the assertNull
        // below checks.
        cookies.setCookie(SITE, "session=1");

        ActivityController<PrivateBrowsingActivity> controller =
                Robolectric.buildActivity(PrivateBrowsingActivity.class).setup();
        TabControl tabs = TabControl.getInstance();
        Idle.until(() -> tabs.getTabCount() == 1 && tabs.getCurrentTab().getTabWebView() != null);
        ITabData tab = tabs.getCurrentTab();
        WebView webView = tab.getTabWebView();
        // The private tab's WebView does not use the HTTP cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
        // A pop-up window of the private tab keeps no form data either.
        assertFalse(((TabModel) tab).createSubWebView().getSettings().getSaveFormData());
        assertNull(cookies.getCookie(SITE));

        controller.pause();
        // FLAG_SECURE must be set once the activity is paused, which keeps the window out of
        // screenshots and the recent-apps preview.
        int flags = controller.get().getWindow().getAttributes().flags;
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_SECURE);

        // Stopping saves the in-memory data; a new private process's database restores it.
        controller.stop();
        // Awaited but not asserted: a round trip through the tabs instance before init replaces
        // the database.
        AtomicReference<List<TabEntity>> saved = new AtomicReference<>();
        DatabaseManager.getTabsInstance().getAllTabs(saved::set);
        Idle.until(() -> saved.get() != null);
        // In privacy mode init creates a new in-memory database, and reading the current tab
        // restores the saved tabs into it.
        DatabaseManager.init(app);
        AtomicReference<List<TabEntity>> restored = new AtomicReference<>();
        DatabaseManager.getTabsInstance().getCurrentTabEntity(restored::set);
        Idle.until(() -> restored.get() != null);
        // Exactly the one private tab comes back, with its id and incognito flag.
        assertEquals(1, restored.get().size());
        assertEquals(tab.getId(), restored.get().get(0).uid);
        assertTrue(restored.get().get(0).incognito);

        // Destroying the activity clears cookies set while it ran.
        cookies.setCookie(SITE, "session=2");
        controller.destroy();
        assertNull(cookies.getCookie(SITE));
    }
}
