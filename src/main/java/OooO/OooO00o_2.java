/*
 * Implements every activity lifecycle callback with an empty body, so an instance can be
 * registered and receives each event but changes no state and affects no activity.
 */
package OooO;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The activity callbacks RMApplication registers. Nothing here is known of their work, so they do
 * nothing.
 */
public final class OooO00o_2 implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * The outState bundle is never written, so nothing from here survives an activity being
     * recreated.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
