package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.android.valnevio.browser.CheckServiceProviderUpdateService;
import com.valnevio.rich_notifications_sdk.ValnevioRichNotificationsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the browser screen starts and stops with it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenServicesTest {
    private static final int PRIVATE_PID = 4242;

    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, null);
    }

    @Test
    public void startEndsPrivateBrowsingAndChecksPlayServicesStopSavesLastSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A private browsing process left running, with a private tab screenshot.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(app.getPackageName(), Process.myPid()),
                process(app.getPackageName() + ":privateBrowsing", PRIVATE_PID)));
        File screenshot = new File(app.getFilesDir(), "private_tab_screenshots/1.png");
        assertTrue(screenshot.getParentFile().mkdirs() && screenshot.createNewFile());

        ActivityController<NewBrowserActivity> controller = Robolectric.buildActivity(NewBrowserActivity.class).setup();
        NewBrowserActivity activity = controller.get();
        assertTrue(ShadowProcess.wasKilled(PRIVATE_PID));
        assertFalse(screenshot.exists());

        // Android runs the started service; without Play services its update fails and the
        // screen shows Google's prompt.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CheckServiceProviderUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CheckServiceProviderUpdateService.class, service).create().startCommand(0, 1);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog") != null);
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("GooglePlayServicesErrorDialog");
        Dialog promptDialog = prompt.getDialog();
        ((AlertDialog) promptDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(install);

        // Play services are still missing when the user comes back: ActivityResult asks to enable them.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        Dialog enable = ShadowDialog.getLatestDialog();
        assertNotSame(promptDialog, enable);
        assertTrue(enable.isShowing());

        idleUntil(() -> ValnevioRichNotificationsSdk.getContext() != null);
        controller.pause().stop();
        assertEquals(CheckServiceProviderUpdateService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("rich_notifications_prefs", Context.MODE_PRIVATE).contains("last_seen"));
    }
}
