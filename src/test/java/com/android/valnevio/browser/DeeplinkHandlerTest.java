package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkHandlerTest {
    private static final String[][] TABLE = {
            {"main/home", "Home"},
            {"main/home/feed", "Home Feed"},
            {"main/earn", "Earn"},
            {"main/redeem", "Redeem"},
            {"main/redeem/42", "Redeem gift card expanded"},
            {"main/leaderboard", "Leaderboard"},
            {"earn-type/rewarded-vid", "Rewarded video"},
            {"earn-type/surveys", "Surveys"},
            {"earn-type/read-news", "Read news"},
            {"earn-type/search-ads", "Search ads"},
            {"earn-type/download-apps", "Download apps"},
            {"earn-type/dotd", "Daily deals"},
            {"earn-type/push", "Push notifications"},
            {"earn-type/refer-friends", "Refer friends"},
            {"earn-type/play-games", "Play games"},
            {"earn-type/leaderboard-share", "Leaderboard share"},
            {"earn-type/leaderboard-winner", "Leaderboard winner"},
            // unknown second or first segment: a toast with an empty destination
            {"main/unknown", ""},
            {"earn-type/unknown", ""},
            {"other/home", ""},
    };

    /**
     * The field initializer runs once for each test instance, so each test gets that test's
     * Application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    @Test
    public void eachPathShowsItsDestination() {
        for (String[] row : TABLE) {
            String uri = "rewards://" + row[0];
            DeeplinkHandler.INSTANCE.parse(context, "rewards", uri);
            assertEquals(row[0], uri + ": " + row[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void missingSecondSegmentShowsNothing() {
        DeeplinkHandler.INSTANCE.parse(context, "rewards", "rewards://main");
        DeeplinkHandler.INSTANCE.parse(context, "rewards", "rewards://earn-type");
        // Neither one-segment URI shows a toast, so no toast has been shown in this test at all.
        assertNull(ShadowToast.getLatestToast());
    }
}
