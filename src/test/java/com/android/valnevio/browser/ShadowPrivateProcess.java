/*
 * Shadows ActivityManager so the running-process list holds this process alone, named as the app's
 * ":privateBrowsing" process.
 */
package com.android.valnevio.browser;

import android.app.ActivityManager;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/** This process, as the manifest's ":privateBrowsing" process of the app. */
@Implements(ActivityManager.class)
public class ShadowPrivateProcess extends ShadowActivityManager {
    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        // The current pid carries the private process name, so code that finds its own process by
        // pid gets that name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                "com.android.valnevio.browser:privateBrowsing", Process.myPid(), null);
        return Collections.singletonList(info);
    }
}
