/*
 * Drives the ActivityResult singleton directly with request codes and result intents against a
 * NewBrowserActivity, checking the tabs, toasts and searches each code produces. The second test
 * only creates the activity, so its results arrive before it has started; they are held back, and
 * after start and resume only the most recent one is handled.
 */
package com.android.valnevio.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;

import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {

    /**
     * Builds the result intent for request code 3321, whose handler shows a toast naming the title
     * stored under the savedBookmark extra.
     */
    private static Intent bookmarkSaved(String title) {
        return new Intent().putExtra("savedBookmark", title);
    }

    @Test
    public void eachRequestCodeReachesItsHandler() {
        // setup runs create, start and resume, so the results sent below are handled at once
        // rather than held back as in the second test.
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        Idle.until(() -> tabs.getCurrentTab() != null);
        ActivityResult results = ActivityResult.getInstance();

        // COMBO_VIEW: a chosen URL opens in a new tab once this callback has returned.
        results.onActivityResult(ActivityResult.COMBO_VIEW, Activity.RESULT_OK,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/chosen")));
        // The new tab is not there yet: only the first tab exists until queued work runs, which
        // Idle.until then lets happen.
        assertEquals(1, tabs.getTabCount());
        Idle.until(() -> tabs.getTabCount() == 2);
        assertEquals("https://example.com/chosen", tabs.getCurrentTab().getUrl());

        // open_all: each URL opens as the child of the tab opened before it.
        ITabData from = tabs.getCurrentTab();
        results.onActivityResult(ActivityResult.COMBO_VIEW, Activity.RESULT_OK,
                new Intent().putExtra("open_all", new String[]{"https://a.example/", "https://b.example/"}));
        ITabData a = tabs.getTab(2);
        ITabData b = tabs.getTab(3);
        // Tabs 2 and 3 are the two open_all URLs in order: a's parent is the tab that was current
        // before the call, and b's parent is a.
        assertEquals(Arrays.asList(from.getId(), a.getId()), Arrays.asList(a.getParentTabId(), b.getParentTabId()));
        // A cancelled combo view opens nothing.
        results.onActivityResult(ActivityResult.COMBO_VIEW, Activity.RESULT_CANCELED,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/no")));
        results.onActivityResult(ActivityResult.COMBO_VIEW, Activity.RESULT_OK,
                new Intent().putExtra("snapshot_id", 7L));
        assertEquals("Snapshot Tab no longer supported", ShadowToast.getTextOfLatestToast());
        Idle.until(() -> true);
        // Four tabs: the first, the chosen URL, a and b; the cancelled result and the snapshot
        // result added none.
        assertEquals(4, tabs.getTabCount());

        results.onActivityResult(3321, Activity.RESULT_OK, bookmarkSaved("Saved page"));
        assertEquals("Saved to bookmarks: Saved page", ShadowToast.getTextOfLatestToast());

        // VOICE_RESULT: the best match is searched for in the current tab.
        ArrayList<String> matches = new ArrayList<>(Arrays.asList("weather today", "whether to day"));
        // Of the two matches only the first, weather today, is expected to reach the current tab's
        // URL.
        results.onActivityResult(ActivityResult.VOICE_RESULT, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        Idle.until(() -> tabs.getCurrentTab().getUrl().contains("weather"));
    }

    @Test
    public void aResultBeforeStartedIsHeldBackAndOnlyTheLastIsReplayed() {
        ActivityController<NewBrowserActivity> controller =
                Robolectric.buildActivity(NewBrowserActivity.class).create();
        // Toasts from earlier work are cleared so that the null check below sees only what these
        // two results show.
        ShadowToast.reset();
        ActivityResult.getInstance().onActivityResult(3321, Activity.RESULT_OK, bookmarkSaved("First"));
        ActivityResult.getInstance().onActivityResult(3321, Activity.RESULT_OK, bookmarkSaved("Second"));
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.start().resume();
        // One toast in all, for Second: the earlier held-back result is dropped, not replayed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Saved to bookmarks: Second", ShadowToast.getTextOfLatestToast());
    }
}
