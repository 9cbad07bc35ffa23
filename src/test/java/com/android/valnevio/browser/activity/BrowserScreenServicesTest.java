/*
 * Follows what the browser screen starts and stops: with a second ":privateBrowsing" process
 * listed and a private tab screenshot on disk, setup kills that process and deletes the file. The
 * started CheckServiceProviderUpdateService is then run by hand, which leads to the Play services
 * error dialog, and a cancelled resolution result shows the enable prompt. Pausing and stopping
 * the screen stops the service and stores last_seen in the rich notifications preferences. The
 * @After hook clears WorkManager's static instance, since each test's Application sets it up
 * again.
 */
package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.impl.WorkManagerImpl;

import com.android.valnevio.browser.CheckServiceProviderUpdateService;
import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.util.ActivityResult;
import com.valnevio.rich_notifications_sdk.ValnevioRichNotificationsSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** What the browser screen starts and stops with it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenServicesTest {
    /**
     * The pid given to the listed private process, which ShadowProcess.wasKilled is asked about.
     */
    private static final int PRIVATE_PID = 4242;

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, null);
    }

    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    @Test
    public void startEndsPrivateBrowsingAndChecksPlayServicesStopSavesLastSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A private browsing process left running, with a private tab screenshot.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(app.getPackageName(), Process.myPid()),
                process(app.getPackageName() + ":privateBrowsing", PRIVATE_PID)));
        File screenshot = new File(app.getFilesDir(), "private_tab_screenshots/1.png");
        // Both calls must return true, so the check fails if the screenshot folder already exists.
        assertTrue(screenshot.getParentFile().mkdirs() && screenshot.createNewFile());

        ActivityController<NewBrowserActivity> controller = Robolectric.buildActivity(NewBrowserActivity.class).setup();
        NewBrowserActivity activity = controller.get();
        // Setting up the screen kills the private process and removes its screenshots.
        assertTrue(ShadowProcess.wasKilled(PRIVATE_PID));
        assertFalse(screenshot.exists());

        // Android runs the started service: Play services can't update the security provider
        // here, so the screen shows Google's prompt.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CheckServiceProviderUpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and started with flags 0 and start id 1.
        Robolectric.buildService(CheckServiceProviderUpdateService.class, service).create().startCommand(0, 1);
        // The error dialog is shown through the fragment manager, which can happen after this
        // call, so the looper is run until the tagged fragment appears.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog") != null);
        Dialog prompt = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GooglePlayServicesErrorDialog")).getDialog();
        assertTrue(prompt.isShowing());

        // Back from Google's resolution with Play services still absent: ActivityResult asks to enable them.
        activity.onActivityResult(ActivityResult.PLAY_SERVICES_RESOLUTION_REQUEST, Activity.RESULT_CANCELED, null);
        Dialog enable = ShadowDialog.getLatestDialog();
        assertTrue(enable.isShowing());
        assertEquals(app.getString(R.string.enable_play_services_message),
                ((TextView) enable.findViewById(android.R.id.message)).getText().toString());

        // The test waits until the rich notifications SDK has a context before stopping the
        // screen, and the last_seen check comes after the stop.
        Idle.until(() -> ValnevioRichNotificationsSdk.getContext() != null);
        // Stopping the screen stops the service it started and writes last_seen to
        // rich_notifications_prefs.
        controller.pause().stop();
        assertEquals(CheckServiceProviderUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("rich_notifications_prefs", Context.MODE_PRIVATE).contains("last_seen"));
    }
}
