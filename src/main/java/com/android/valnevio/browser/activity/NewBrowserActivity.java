/*
 * Hosts the main browser screen. onCreate finishes at once when the device is non-interactive or
 * keyguard-locked, or when IntentHandler takes a web search; otherwise it wires the TabControl,
 * PhoneUi and IntentHandler objects and defers tab setup until the lifecycle reaches STARTED.
 * Incoming intents are cached by IntentHandler and replayed once tabs are initialized, or on a
 * resume that follows onStop. onStart/onStop start and stop the provider-update service, and
 * onResume/onPause register and unregister its receiver and a clipboard listener. Menus, back
 * presses, and permission and activity results are forwarded to the UI and the ActivityResult
 * singleton.
 */
package com.android.valnevio.browser.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valnevio.analytics.performance.ValnevioPerformance;
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;
import com.valnevio.rich_notifications_sdk.RichNotificationsPreferences;
import com.android.valnevio.browser.BaseUi;
import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.CheckServiceProviderUpdateService;
import com.android.valnevio.browser.NavigationBarPhone;
import com.android.valnevio.browser.PhoneUi;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.ServiceProviderUpdateHelper;
import com.android.valnevio.browser.UI;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.models.TabScreenshotSize;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.ActivityResult;
import com.android.valnevio.browser.util.Constant;
import com.android.valnevio.browser.util.IntentHandler;
import com.android.valnevio.browser.util.Layouts;
import com.android.valnevio.browser.util.Prefs;
import com.android.valnevio.browser.util.TabScreenshotUtil;
import com.android.valnevio.browser.util.UploadHandler;
import com.android.valnevio.browser.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class NewBrowserActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * onNewIntent answers this action by finishing this instance and starting a fresh one in a new
   * task.
   */
  public static final String ACTION_RESTART = "--restart--";
  public static final String ACTION_SHOW_BOOKMARKS = "show_bookmarks";
  public static final String ACTION_SHOW_BROWSER = "show_browser";
  public static final String EXTRA_DISABLE_URL_OVERRIDE = "disable_url_override";
  public static final String TAG = "BrowserActivity";
  /**
   * Broadcast action the service-provider receiver listens for; the filter built in onCreate holds
   * only this action.
   */
  private final static String CHECK_SERVICE_PROVIDER_UPDATE = "checkServiceProviderUpdate";
  private static final String EXTRA_STATE = "state";
  ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
  ClipboardManager clipboard;
  ServiceProviderUpdateHelper serviceProviderUpdateHelper;
  /**
   * Bound to the looper of the thread that constructs the activity; it runs the polling runnable
   * that starts tab initialization in initUIControls.
   */
  private Handler handler = new Handler();
  private UI ui;
  private TabControl tabControl;
  private IntentHandler intentHandler;
  private PowerManager mPowerManager;
  private KeyguardManager mKeyguardManager;
  private IntentFilter mIntentFilter;
  /**
   * Set in onStop and never cleared, so every onResume after the first stop replays the cached
   * intent; the first launch relies on the tab-initialization callback instead.
   */
  private boolean isFromBackground = false;
  private View titleBarContainer;
  private SwipeRefreshLayout swipeRefreshLayout;

  @Override
  public void onCreate(Bundle icicle) {
    long start = SystemClock.uptimeMillis();
    Timber.v(this + " onStart, has state: " + (icicle == null ? "false" : "true"));
    super.onCreate(icicle);
    ValnevioPerformance.getInstance().startTrace("browserActivity_create");
    saveFirstLaunchTime();
    // With the screen off or keyguard-restricted input, the activity finishes before any UI,
    // analytics or database setup runs.
    if (shouldIgnoreIntents()) {
      finish();
      return;
    }

    // A web search intent is handled by IntentHandler; this activity just finishes.
    if (IntentHandler.handleWebSearchIntent(this, getIntent())) {
      finish();
      return;
    }
    initTabScreenshotSize();
    ValnevioAnalyticsSdk.getInstance().trackEvent("Application", "Open", "1");
    setContentView(R.layout.new_browser_activity);
    DatabaseManager.init(this);
    // initUIControls looks up views with findViewById, so it must run after setContentView.
    initUIControls();
    // Intent filter for service provider change
    mIntentFilter = new IntentFilter();
    mIntentFilter.addAction(CHECK_SERVICE_PROVIDER_UPDATE);
    serviceProviderUpdateHelper = new ServiceProviderUpdateHelper(this);
    checkAppVersion();
    Timber.d("onCreate: %s",
            (SystemClock.uptimeMillis() - start));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // super writes into a fresh Bundle that is then dropped, so this override adds nothing to
    // outState and a recreated activity gets no saved view state from here.
    Bundle newOutState = new Bundle();
    super.onSaveInstanceState(newOutState);
  }

  private void initTabScreenshotSize() {
    TabScreenshotSize.init();
  }

  private void initUIControls() {
    // TabControl is initialized with this activity before its instance is kept in the field.
    TabControl.getInstance().init(this);
    tabControl = TabControl.getInstance();
    ui = new PhoneUi(this);
    BrowserSettings.getInstance().setUi(ui);
    ActivityResult.getInstance().init(this, ui);
    UploadHandler.getInstance().init(this);

    intentHandler = new IntentHandler(this, ui);
    // The launching intent is only cached here; it is replayed later through the
    // tab-initialization callback.
    intentHandler.cacheOnNewIntent(getIntent());

    swipeRefreshLayout = findViewById(R.id.swipe_refresh);
    titleBarContainer = findViewById(R.id.fixed_titlebar_container);

    // handleCachedIntent is passed as the callback of initializeAllTabs rather than called
    // directly.
    Runnable postInitUITask = () -> tabControl
            .initializeAllTabs(() -> intentHandler.handleCachedIntent());

    // Tabs are initialized once the activity is at least started; until then this retries.
    handler.post(new Runnable() {

      Object[] logArgs() {
        return new Object[]{NewBrowserActivity.this,
                getLifecycle().getCurrentState()};
      }

      @Override
      public void run() {
        Timber.d("%s, Lifecycle current state: %s", logArgs());
        // CREATED and the default case (INITIALIZED) poll again after 300 ms. Removing callbacks
        // first keeps at most one copy of this runnable queued. DESTROYED stops polling, and
        // STARTED or RESUMED run the init task once.
        switch (getLifecycle().getCurrentState()) {
          case DESTROYED: {
            handler.removeCallbacks(this);
            break;
          }
          case CREATED: {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 300);
            break;
          }
          case STARTED:
          case RESUMED: {
            handler.removeCallbacks(this);
            postInitUITask.run();
            break;
          }
          default:
            handler.removeCallbacks(this);
            handler.postDelayed(this, 300);
        }
      }
    });
  }

  @Override
  protected void onNightModeChanged(int mode) {
    super.onNightModeChanged(mode);
    Timber.d("%s, onNightModeChanged: %s", this, mode);
  }

  public void hideTitleBar() {
    this.titleBarContainer.setVisibility(View.GONE);
  }

  public void openTabs() {
    ui.openTabs();
  }

  public NavigationBarPhone getTitleBar() {
    return this.ui.titleBar();
  }

  public void showMenu(View anchorView) {
    this.ui.showMenu(anchorView);
  }

  public void openRewards() {
    RewardsActivity.Companion.openActivity(this);
  }

  public void showComboView(BaseUi.ComboViews startingView) {
    ui.showComboView(startingView, null);
  }

  public void setRefreshable(boolean isRefreshable) {
    if (isRefreshable) {
      // 64 dp converted to pixels; at density 2.0 that is 128 px of pull before a refresh fires.
      this.swipeRefreshLayout.setDistanceToTriggerSync(
              (int) (64 * this.getResources().getDisplayMetrics().density));
    } else {
      // A distance no swipe can reach, so pull-to-refresh never fires.
      this.swipeRefreshLayout.setDistanceToTriggerSync(999999);
    }
  }

  public void showTitleBar() {
    this.titleBarContainer.setVisibility(View.VISIBLE);
  }

  private void saveFirstLaunchTime() {
    SharedPreferences preferences = getSharedPreferences("AfSharedPref",
            Context.MODE_PRIVATE);
    // Runs only while the key is absent, so later launches keep the first recorded time.
    if (!preferences.contains("firstLaunchTime")) {
      SharedPreferences.Editor editor = preferences.edit();

      // The pattern gives a 15-character local date and time, stored both in this preferences file
      // and through Prefs under the same key.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
      String currentDateTimeString = simpleDateFormat.format(new Date());
      editor.putString("firstLaunchTime",
              currentDateTimeString);
      editor.apply();
      Prefs.putString("firstLaunchTime",
              currentDateTimeString);
      Utils.saveAppStartAndEndTime(true, this);
    }
  }

  private void checkAppVersion() {
    int previousVersion = Utils.getAppPreviousVersion(this);
    int currentVersion = Utils.getAppCurrentVersion(this);

    // Acts only when the installed code is higher than the stored one. A stored 0 is treated as a
    // fresh install: 0 to 42 logs an install and stores 42. Otherwise, 41 to 42 stores 42 and
    // sends an App_Update event. Equal or lower codes change nothing.
    if (currentVersion > previousVersion) {
      if (previousVersion == 0) {
        Timber.i("Installed App VersionCode : %s", currentVersion);
        Utils.setAppPreviousVersion(this, currentVersion);
      } else {
        Timber.i("Updated App VersionCode : %s", currentVersion);
        Utils.setAppPreviousVersion(this, currentVersion);
        ValnevioAnalyticsSdk.getInstance().trackEvent("System", "App_Update", currentVersion);
      }
    }
    Timber.i("App VersionCode: %s", currentVersion);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    ActivityResult.getInstance().onRequestPermissionsResult(requestCode, permissions,
            grantResults);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A failed startService is logged and swallowed, so onStart still goes on to the
    // private-process cleanup.
    try {
      // Start ServiceProviderUpdated service
      Intent intent = new Intent(this, CheckServiceProviderUpdateService.class);
      intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      startService(intent);
    } catch (Exception e) {
      Timber.e(e, "onStart: %s", e.getMessage());
    }
    killPrivateProccess();
  }

  private void killPrivateProccess() {
    final ActivityManager activityManager = (ActivityManager) getSystemService(
            ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> list =
            activityManager.getRunningAppProcesses();
    // A null process list also skips the screenshot deletion below.
    if (list == null) {
      return;
    }
    // Kills at most one other process whose name contains privateBrowsing, skipping this process
    // by pid; screenshots are deleted whether or not one was found.
    for (ActivityManager.RunningAppProcessInfo appProcessInfo : list) {
      if (appProcessInfo.pid != android.os.Process.myPid() &&
              (appProcessInfo.processName.contains("privateBrowsing"))) {
        android.os.Process.killProcess(appProcessInfo.pid);
        break;
      }
    }
    TabScreenshotUtil.deletePrivateTabsScreenshots(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Timber.d("onNewIntent: %b [%s]", shouldIgnoreIntents(), intent);
    if (shouldIgnoreIntents()) {
      return;
    }
    String action = intent.getAction();
    // finish comes before the relaunch. The application context is not an activity, so
    // FLAG_ACTIVITY_NEW_TASK is needed to start from it. The attached state bundle is empty, and
    // super.onNewIntent is skipped on this path.
    if (ACTION_RESTART.equals(action)) {
      Bundle state = new Bundle();
      finish();
      getApplicationContext().startActivity(new Intent(getApplicationContext(),
              NewBrowserActivity.class).addFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_STATE, state));
      return;
    } else {
      // Other intents are only cached; onResume replays them once isFromBackground is set.
      intentHandler.cacheOnNewIntent(intent);
    }
    super.onNewIntent(intent);
  }

  /*
   * Intents are ignored while the device is not interactive or the keyguard
   * restricts input.
   */
  private boolean shouldIgnoreIntents() {
    // Both services are fetched once and kept in fields; onCreate and every onNewIntent call this
    // method.
    if (mKeyguardManager == null) {
      mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    if (mPowerManager == null) {
      mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    // The non-short-circuit | evaluates both checks; either a non-interactive screen or
    // keyguard-restricted input makes intents ignored.
    boolean shouldIgnoreIntents =
            !mPowerManager.isInteractive() | mKeyguardManager.inKeyguardRestrictedInputMode();
    Timber.d("shouldIgnoreIntents: %s", shouldIgnoreIntents);
    return shouldIgnoreIntents;
  }

  @Override
  protected void onResume() {
    super.onResume();
    Timber.d("%s, onResume", this);
    ActivityResult.getInstance().onResume();
    // Only this app's CheckServiceProviderUpdateService sends to the receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // RECEIVER_NOT_EXPORTED is passed only on API 33 and above, where that flag exists.
      registerReceiver(serviceProviderUpdateHelper.getReceiver(), mIntentFilter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(serviceProviderUpdateHelper.getReceiver(), mIntentFilter);
    }
    // A new listener is built on each resume and removed in onPause, which keeps one registration
    // per resumed period.
    clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    mClipChangedListener = () -> {
      ClipData clip = clipboard.getPrimaryClip();
      // Missing, empty or non-text clips return early. Only text that passes both
      // URLUtil.isValidUrl and the WEB_URL pattern counts as a copied URL.
      if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
        return;
      }
      String copiedText = clip.getItemAt(0).getText().toString();
      boolean isValidUrl = URLUtil.isValidUrl(copiedText);
      boolean isValidWebUrl = Patterns.WEB_URL.matcher(copiedText).matches();
      if (isValidUrl && isValidWebUrl) {
        ValnevioAnalyticsSdk.getInstance().trackEvent("Share", "Share_Type", "UrlCopy");
      }
    };
    clipboard.addPrimaryClipChangedListener(mClipChangedListener);
    if (isFromBackground) {
      intentHandler.handleCachedIntent();
    }
    BrowserSettings.getInstance().syncManagedSettings();
  }

  @Override
  protected void onPause() {
    try {
      // unregisterReceiver throws when the receiver is not registered; logging the exception lets
      // onPause still reach the clipboard cleanup and super.
      unregisterReceiver(serviceProviderUpdateHelper.getReceiver());
    } catch (Exception exception) {
      Timber.e(exception, "Receiver not registered");
    }
    if (clipboard != null && mClipChangedListener != null) {
      clipboard.removePrimaryClipChangedListener(mClipChangedListener);
      // Nulling the field keeps a later onPause from removing the same listener again.
      clipboard = null;
    }
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Records the end time, pushes user properties, the last-seen time and a Close event, stops
    // the service started in onStart, and saves in-memory database data before marking the
    // background flag.
    Utils.saveAppStartAndEndTime(false, this);
    ValnevioAnalyticsSdk.getInstance().addUserProperties(
            Constant.UserProperties.allUserProperties(this));
    RichNotificationsPreferences.setLastSeen(Calendar.getInstance().getTime());
    ValnevioAnalyticsSdk.getInstance().trackEvent("Application", "Close", "1");
    // Stop ServiceProviderUpdated service
    stopService(new Intent(this, CheckServiceProviderUpdateService.class));
    DatabaseManager.getGlobalInstance().saveInMemoryData();
    this.isFromBackground = true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(Layouts.retrieveMenuLayout(), menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    ui.onPrepareOptionsMenu(menu);

    // Items with an action view don't route clicks to onOptionsItemSelected, so each one gets a
    // listener that forwards to the UI.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item.getActionView() != null) {
        item.getActionView().setOnClickListener((v) -> {
          ui.onOptionsItemSelected(item);
        });
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The UI handles the item first; the framework default runs only when the UI returns false.
    return ui.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    ui.onCreateContextMenu(menu, view, menuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return ui.onContextItemSelected(item);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent intent) {
    // The ActivityResult singleton sees the result before the framework does.
    ActivityResult.getInstance().onActivityResult(requestCode, resultCode, intent);
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onBackPressed() {
    Log.d(TAG, "onBackPressed");
    // When onBackKey returns false, the framework's default back handling runs.
    if (!onBackKey()) {
      super.onBackPressed();
    }
  }

  private boolean onBackKey() {
    try {
      Timber.d("onBackKey");
      // The UI may consume the key first; then TabControl goes back or dismisses a sub-window;
      // last, the UI goes back a page or quits. Any exception is logged and yields false, handing
      // the key to the framework.
      if (!ui.onBackKey()) {
        if (tabControl.goBackOrDismissSubWindow()) {
          return true;
        }
        return ui.goBackOnePageOrQuit();
      }
      return true;
    } catch (Exception e) {
      Timber.e("onBackKey: %s", e.getMessage());
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityResult.getInstance().onDestroy();
  }
}
