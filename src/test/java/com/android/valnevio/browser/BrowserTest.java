/*
 * Checks that creating the Application runs each startup step and that the launch counter and
 * stored version code follow the app version. The first test lets Robolectric create the
 * Application before it runs, asserts on the singletons that startup fills, then brings the app to
 * the foreground and reads the last analytics event. The two counter tests mark the Application
 * lazy, so storedCounters can write the preferences file before onCreate reads it. The last test
 * swaps in ShadowPrivateProcess, so startup sees itself running as the private browsing process.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkManager;

import com.android.valnevio.browser.util.Constant;
import com.android.valnevio.browser.util.Prefs;
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import rm.aa.adremover.RMApplication;

/** The Application from the manifest starts every init step. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /** The manifest's versionCode. */
    private static final int VERSION_CODE = 231;

    @Test
    public void appStartRunsEveryStep() throws Exception {
        // Without LazyApplication this Application is created, and its onCreate finished, before
        // the test method starts, so every assertion below sees the finished startup.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RMApplication);
        assertSame(app, Browser.getAppContext());
        assertNotNull(WorkManager.getInstance(app));
        // Each following assertion reads a singleton or a stored value that one startup step
        // leaves behind: SDK id, settings, search engines, analytics user properties and the
        // stored counters.
        assertEquals("com.valnevio.deltabrowser", BrowserSdk.Companion.getInstance().applicationId);
        assertFalse(BrowserSettings.getInstance().isPrivacyModeEnabled());
        assertNotNull(BrowserSettings.getInstance().getSearchUrl("initEngines ran"));
        assertTrue(ValnevioAnalyticsSdk.getInstance().getUserProperties()
                .containsKey(Constant.UserProperties.MODEL));
        // A run with no stored preferences counts as the first launch of this version, so the
        // count is 1 and the current version code is stored beside it.
        assertEquals(1, Prefs.getInt(Browser.AppLaunchCount));
        assertEquals(VERSION_CODE, Prefs.getInt(Browser.AppVersionCode));

        // The app comes to the foreground with its first started activity. On a device the
        // startup provider of the merged manifest attaches the process lifecycle; Robolectric
        // installs no providers, so it is attached here.
        Method attach = ProcessLifecycleOwner.class.getDeclaredMethod("init", Context.class);
        // The init method is not public, so reflection opens it before the static call with a null
        // receiver.
        attach.setAccessible(true);
        attach.invoke(null, app);
        Robolectric.buildActivity(Activity.class).setup();
        // Lifecycle events reach observers through posts to the main looper, so it is drained
        // before the logged events are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ValnevioAnalyticsSdk.Event> events = ValnevioAnalyticsSdk.getInstance().getEvents();
        ValnevioAnalyticsSdk.Event last = events.get(events.size() - 1);
        assertEquals("AppInFoucs", last.name);
        // The foreground event carries an Internet property, and the test expects it as the string
        // "1".
        assertEquals("1", last.properties.get("Internet"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launchCountStartsAgainAfterAnUpdate() throws Exception {
        // The stored version is one lower than the manifest's, so the stored count of 7 is dropped
        // and counting restarts at 1 under the new version code.
        storedCounters(VERSION_CODE - 1, 7);
        // With LazyApplication ON, this call creates the Application, so onCreate runs only now
        // and finds the file written just above.
        RuntimeEnvironment.getApplication();
        assertEquals(1, Prefs.getInt(Browser.AppLaunchCount));
        assertEquals(VERSION_CODE, Prefs.getInt(Browser.AppVersionCode));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void launchCountGoesOnWithinOneVersion() throws Exception {
        // Same version stored: the count goes on from 7 to 8.
        storedCounters(VERSION_CODE, 7);
        RuntimeEnvironment.getApplication();
        assertEquals(8, Prefs.getInt(Browser.AppLaunchCount));
    }

    @Test
    @Config(shadows = ShadowPrivateProcess.class)
    public void privacyModeOnlyInThePrivateBrowsingProcess() {
        // The shadowed process list names this pid as the private browsing process, which is the
        // only case here where privacy mode is on.
        assertTrue(BrowserSettings.getInstance().isPrivacyModeEnabled());
    }

    /** The preferences a former start left, written before the Application is created. */
    private static void storedCounters(int versionCode, int launchCount) throws Exception {
        // The counters are written in SharedPreferences' XML form to
        // shared_prefs/BrowserPrefs.xml, under the package-dataDir folder of Robolectric's temp
        // directory, as int entries keyed by the Browser constants.
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.android.valnevio.browser-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("BrowserPrefs.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n<int name=\"" + Browser.AppVersionCode + "\" value=\"" + versionCode + "\" />\n"
                + "<int name=\"" + Browser.AppLaunchCount + "\" value=\"" + launchCount + "\" />\n</map>\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
