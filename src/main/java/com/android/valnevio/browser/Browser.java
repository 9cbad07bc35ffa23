/*
 * Application subclass that sets up each browser process: preferences, the static app context,
 * WorkManager, configuration, Firebase, performance tracking, the browser SDK with its bookmark
 * overrides, privacy mode, analytics and, when settings allow it, Braze. onCreate runs these in a
 * fixed order, then counts launches per app version, starts notification setup on its own thread
 * and registers a process lifecycle observer. getAppContext returns the context stored in
 * onCreate, so any caller that runs before that step gets null. The Braze handlers send deep links
 * to NewBrowserActivity and switch back-button dismissal on or off for each in-app message.
 */
package com.android.valnevio.browser;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.valnevio.analytics.performance.ValnevioPerformance;
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk;
import com.valnevio.rich_notifications_sdk.ValnevioRichNotificationsSdk;
import com.android.airfind.Overrides;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.util.BrowserExceptionHandler;
import com.android.valnevio.browser.util.Constant;
import com.android.valnevio.browser.util.Prefs;
import com.android.valnevio.browser.util.Utils;
import com.android.valnevio.browser.widget.search.SearchWidgetProvider;
import com.braze.enums.Channel;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.IBrazeDeeplinkHandler;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.BrazeDeeplinkHandler;
import com.braze.ui.actions.NewsfeedAction;
import com.braze.ui.actions.UriAction;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

public class Browser extends Application {

    /**
     * Preference key for the launch counter, which checkVersionCode resets to zero whenever the
     * installed version code differs from the stored one.
     */
    public static final String AppLaunchCount = "AppLaunchCount";
    private static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";
    public static final String AppVersionCode = "appVerCode";
    public static final String AppConfigReset = "appConfigReset";
    /**
     * Application context stored by onCreate and returned by getAppContext to code that has no
     * context of its own.
     */
    private static Context context;
    private BrowserExceptionHandler exceptionHandler;

    /**
     * enable braze ...
     */
    private final BrazeActivityLifecycleCallbackListener brazeLifecycleCallbackListener =
            new BrazeActivityLifecycleCallbackListener(false, true);

    @Override
    public void onCreate() {
        // Start time in uptime milliseconds, used for the init duration logged at the end of
        // onCreate.
        long ts = SystemClock.uptimeMillis();
        super.onCreate();

        Prefs.initPrefs(this);

        // Must be set before Overrides.init and initPrivacyModeIfSeparateProcess, which both read
        // this static field.
        context = this.getApplicationContext();

        // initialize the work manager
        WorkManager.initialize(this, new Configuration.Builder().build());

        // Overrides.shouldResetConfig returns false, so configuration is not asked to reset here.
        ValnevioConfigurationSdk.initialize(this, Overrides.shouldResetConfig());

        FirebaseApp.initializeApp(this);
        ValnevioPerformance.initialize(this);

        this.exceptionHandler = new BrowserExceptionHandler(this);

        BrowserSdk.Companion.getInstance().setDebug(false);
        BrowserSdk.Companion.getInstance().init(this,
                "com.valnevio.deltabrowser",
                "2.3.1",
                false,
                true,
                R.mipmap.ic_launcher,
                R.drawable.ic_launcher_shortcut_browser_bookmark);

        // Runs after BrowserSdk.init so that the bookmark list goes to the instance that has just
        // been set up.
        Overrides.init();

        initPrivacyModeIfSeparateProcess();

        ValnevioAnalyticsSdk.initialize(ValnevioAnalyticsSdk.options(this)
                .withUserProperties(Constant.UserProperties.allUserProperties(this))
                .withAmplitudeApiKey(AMPLITUDE_API_KEY));

        // Initialize braze library
        if(BrowserSettings.getInstance().isBrazeEnabled()) {
            Timber.d("BRAZE ENABLED");
            // Braze hooks are only registered when the setting is on; unregisterBraze can later
            // remove the lifecycle listener.
            initBraze();
        }
        // Runs on every process start, so the launch count also goes up when the private-browsing
        // process starts.
        checkVersionCode();

        initBackgroundServices();

        Timber.v("Browser.onCreate: this=%s", this);

        // process lifecycle observing...
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
        // Logs how many milliseconds onCreate took, measured from ts.
        Timber.i("Browser app init: [" + (SystemClock.uptimeMillis() - ts) + "]");
    }

    /**
     * Enables privacy mode when running in the private browsing process
     */
    private void initPrivacyModeIfSeparateProcess(){
        // Android creates the Application once per process, so the process name is the only way
        // this code tells the private-browsing process from the main one.
        boolean isPrivacyProcess = Utils.getProcessName(context).contains("privateBrowsing");
        if (isPrivacyProcess) {
            BrowserSettings.getInstance().enablePrivacyMode(true);
            // setDataDirectorySuffix exists from API 28 and gives this process its own WebView
            // data directory, apart from the main process. Android requires the call before any
            // WebView is made in the process, hence it runs during start; if it throws, privacy
            // mode stays enabled anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    WebView.setDataDirectorySuffix("privateBrowsingActivity");
                } catch (Exception e) {
                    //just ignore...
                }
            }
        }
    }

    /**
     * initialize notifications on a background thread
     */
    private void initBackgroundServices() {
        // onCreate does not wait for notification setup, which runs at the same time as the rest
        // of start-up and the first activity.
        new Thread(this::initNotifications).start();
    }

    private void initNotifications() {
        ValnevioRichNotificationsSdk.initialize(this, false, "2.3.1");
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Example: stored version code 5 and installed 6 resets the count to 0 and stores 6, and the
     * next block then records launch 1; with no update the count just grows by one.
     */
    private void checkVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            // Any failure in reading package info skips the reset, and the count still goes up
            // below.
            if (Prefs.getInt(AppVersionCode) != verCode) {
                // app updated...
                Prefs.putInt(AppLaunchCount, 0);
                Prefs.putInt(AppVersionCode, verCode);
            }
        } catch (Exception e) {
        }
        try {
            int lCount = Prefs.getInt(AppLaunchCount) + 1;
            Prefs.putInt(AppLaunchCount, lCount);
            // The launch count is attached to Crashlytics reports so crashes can be grouped by
            // launch number.
            FirebaseCrashlytics.getInstance().setCustomKey("launchTimes", lCount);
        } catch (Exception e) {
        }
    }

    public void initBraze(){
        // The listener is held in a field so that unregisterBraze can remove the very same
        // instance.
        registerActivityLifecycleCallbacks(brazeLifecycleCallbackListener);
        initBrazeDeepLink();
        initBrazeInAppMessageHandling();
    }

    private void initBrazeDeepLink() {
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(
                new IBrazeDeeplinkHandler() {
                    @Override
                    public void gotoUri(Context context, UriAction uriAction) {
                        Uri uri = uriAction.getUri();
                        Intent intent = new Intent(Browser.this, NewBrowserActivity.class);
                        // NEW_TASK is needed because the context Braze supplies may not be an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }

                    @Override
                    public UriAction createUriActionFromUrlString(String url, Bundle bundle, boolean openInNewTask, Channel channel) {
                        return new UriAction(Uri.parse(url), bundle, openInNewTask, channel);
                    }

                    @Override
                    public UriAction createUriActionFromUri(Uri uri, Bundle bundle, boolean openInNewTask, Channel channel) {
                        return new UriAction(uri, bundle, openInNewTask, channel);
                    }

                    @Override
                    public int getIntentFlags(IntentFlagPurpose intentFlagPurpose) {
                        // Returning 0 adds no extra intent flags for any purpose.
                        return 0;
                    }

                    // News feed actions are ignored.
                    @Override
                    public void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction) {
                    }
                });
    }

    public void initBrazeInAppMessageHandling() {
        BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new IInAppMessageManagerListener() {

            @Override
            public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
                Timber.d("BRAZE beforeInAppMessageDisplayed");
                // Every in-app message is shown at once, with no deferral or discard.
                return InAppMessageOperation.DISPLAY_NOW;
            }

            @Override
            public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {
                Timber.d("BRAZE onInAppMessageClicked");
                // Returning false leaves the click to Braze's own handling.
                return false;
            }

            @Override
            public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {
                Timber.d("BRAZE onInAppMessageButtonClicked");
                // A click on any button of any in-app message pins the search widget; the button
                // itself is not checked.
                SearchWidgetProvider.Companion.pinWidget(Browser.this);
                return false;
            }

            @Override
            public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
                Timber.d("BRAZE onInAppMessageDismissed");
            }

            @Override
            public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
                Timber.d("BRAZE beforeInAppMessageViewOpened");
                Map<String, String> extras = inAppMessage.getExtras();
                if(extras != null) {
                    // A missing extra gives null, which never equals "true", so back-button
                    // dismissal stays as it is.
                    if(Objects.equals(extras.get("disable_back_button"), "true")) {
                        BrazeInAppMessageManager.getInstance().setBackButtonDismissesInAppMessageView(false);
                    }
                }
            }

            @Override
            public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {
                Timber.d("BRAZE afterInAppMessageViewOpened");
            }

            @Override
            public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {
                Timber.d("BRAZE beforeInAppMessageViewClosed");
            }

            @Override
            public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
                Timber.d("BRAZE afterInAppMessageViewClosed");
                // The back-button setting lives on the shared manager, so it is reset here;
                // otherwise a message with disable_back_button would also affect every later
                // message.
                BrazeInAppMessageManager.getInstance().setBackButtonDismissesInAppMessageView(true);
            }
        });
    }

    public void unregisterBraze(){
        // Only undoes the activity lifecycle registration; the deep-link handler and in-app
        // listener stay installed.
        unregisterActivityLifecycleCallbacks(brazeLifecycleCallbackListener);
    }

    private class AppLifecycleListener implements LifecycleObserver {

        /**
         * ON_START of the process lifecycle fires when the app comes to the foreground; each time,
         * it logs an event with WiFi and Internet flags of "1" or "0".
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onMoveToForeground() {
            // app move to foreground
            ValnevioAnalyticsSdk.getInstance().trackEvent("AppInFoucs",
                    Pair.create("WiFi", Utils.isWiFiNetworkConnected(Browser.this)?"1":"0"),
                    Pair.create("Internet", !Utils.isNetworkAvailable(Browser.this)?"0":"1"));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onMoveToBackground() {
            //app moved to background
        }
    }
}
