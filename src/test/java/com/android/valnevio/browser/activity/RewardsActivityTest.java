/*
 * Checks that the rewards button on the browser's home page starts RewardsActivity and that the
 * started screen shows its title. The home page adds its views after setup, so the test idles the
 * main looper for up to 10 seconds until the button exists; if it never appears, the click fails
 * on null. The intent caught from the click is then used to build RewardsActivity, whose layout
 * has the title as its first child.
 */
package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.android.valnevio.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {
    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    @Test
    public void homePageRewardsButtonOpensRewards() {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (browser.findViewById(R.id.rewards) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        browser.findViewById(R.id.rewards).performClick();

        // getNextStartedActivity returns the intent the click passed to startActivity, which is
        // checked by class name and reused to start the rewards screen.
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(RewardsActivity.class.getName(), opened.getComponent().getClassName());
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, opened).setup().get();
        // android.R.id.content wraps the activity's layout, so child 0 is the layout root and its
        // child 0 the title.
        ViewGroup layout = (ViewGroup) ((ViewGroup) rewards.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) layout.getChildAt(0);
        assertTrue(title.isShown());
        assertEquals(rewards.getString(R.string.rewards_title), title.getText().toString());
    }
}
