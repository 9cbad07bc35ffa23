/*
 * Process-wide singleton that receives activity results and permission results from the hosting
 * activity and routes them by request code to tabs, the UI, the file-upload handler, Google Play
 * services checks and voice search. init() must run first to bind the activity, UI and tab
 * controller. Until then, or after onDestroy(), results are dropped. Results that arrive before
 * the activity is at least STARTED are held in one cached slot and replayed by onResume().
 */
package com.android.valnevio.browser.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;
import com.android.valnevio.browser.AfSharedPrefManager;
import com.android.valnevio.browser.ServiceProviderUpdateHelper;
import com.android.valnevio.browser.UI;
import com.android.valnevio.browser.tabs.TabControl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

import timber.log.Timber;

public class ActivityResult {

    /**
     * Request codes matched by the switch in onActivityResult; the saved-bookmark code 3321 has no
     * constant and is matched as a bare literal.
     */
    public static final int COMBO_VIEW = 1;
    public static final int PREFERENCES_PAGE = 3;
    public static final int FILE_SELECTED = 4;
    public static final int VOICE_RESULT = 6;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9002;
    public static final int REQUEST_CAMERA_CAPTURE = 110;


    /**
     * Permission request codes for onRequestPermissionsResult; REQUEST_CAMERA_CAPTURE (110) above
     * is also matched there, not in onActivityResult.
     */
    public static final int REQUEST_PERMISSIONS_CAMERA = 101;
    public static final int REQUEST_PERMISSIONS_MICROPHONE = 102;
    public static final int REQUEST_PERMISSIONS_STORAGE = 103;
    public static final int REQUEST_PHONE_CALL = 104;

    /**
     * Created eagerly and kept for the life of the process, so onDestroy must clear the references
     * that would otherwise outlive the activity.
     */
    private static final ActivityResult instance = new ActivityResult();
    /**
     * Holds at most one deferred result; set while the activity is below STARTED and cleared after
     * replay in onResume.
     */
    private ActivityResultCached cachedResult;
    private AppCompatActivity activity;
    private TabControl tabControl;
    private UI ui;
    private ServiceProviderUpdateHelper serviceProviderUpdateHelper;

    private ActivityResult(){}

    public static ActivityResult getInstance(){
        return instance;
    }
    /**
     * Each call rebinds to the given activity and creates a fresh ServiceProviderUpdateHelper for
     * it; TabControl comes from its own singleton, so tab state is shared rather than owned here.
     */
    public void init(AppCompatActivity activity, UI ui) {
        Timber.d("init");
        this.activity = activity;
        this.tabControl = TabControl.getInstance();
        this.ui = ui;
        serviceProviderUpdateHelper = new ServiceProviderUpdateHelper(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activity == null) return;
        // STARTED is the threshold, so an activity that is visible but not yet resumed handles the
        // result immediately.
        final boolean isActivityResumed = activity.getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
        if(!isActivityResumed){
            // Deliver later from onResume()
            Timber.d("caching onActivityResult: [requestCode: %d\n" +
                            "resultCode: %d\n" +
                            "intent: %s",
                    requestCode, resultCode, intent);
            // Only one result is kept; a second result before onResume overwrites the first.
            cachedResult = new ActivityResultCached(requestCode, resultCode, intent);
            return;
        }
        Timber.d("onActivityResult: [requestCode: %d\n" +
                        "resultCode: %d\n" +
                        "intent: %s",
                requestCode, resultCode, intent);
        try{
            // Focus goes back to the current tab before dispatch; any failure, such as no current
            // tab, is logged and dispatch still proceeds.
            tabControl.getCurrentTab().requestFocus();
        }catch (Exception e){
            Timber.e("WebView request focus: %s", e.getMessage());
        }
        switch (requestCode) {
            case COMBO_VIEW:
                if (intent == null || resultCode != Activity.RESULT_OK) {
                    return;
                }

                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    final Uri uri = intent.getData();
                    // Posted to a Handler on the calling thread's looper, so the tab opens after
                    // this callback returns.
                    new Handler().post(() -> tabControl.openNewTab(uri.toString(),-1));
                } else if (intent.hasExtra("open_all")) {
                    String[] urls = intent.getStringArrayExtra("open_all");
                    // Tabs are chained: with current id 7 and urls [a, b], tab a opens with parent
                    // 7 and tab b opens with a's id as parent.
                    long current = tabControl.getCurrentTab().getId();
                    for (String url : urls) {
                        // openNewTab returns the new tab's position; its id is the next parent.
                        current = tabControl.getTab(tabControl.openNewTab(url, current)).getId();
                    }
                } else if (intent.hasExtra("snapshot_id")) {
                    long id = intent.getLongExtra("snapshot_id", -1);
                    // -1 is the default when the extra is absent; a valid id only shows a notice
                    // and opens no tab.
                    if (id >= 0) {
                        Toast.makeText(activity, "Snapshot Tab no longer supported", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case PREFERENCES_PAGE:
                activity.recreate();
                break;
            case FILE_SELECTED:
                // Chose a file from the file picker.
                UploadHandler.getInstance().onResult(resultCode, intent);
                break;
            case 3321:
                // A bookmark was saved
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String bookmarkTitle = intent.getStringExtra("savedBookmark");
                    if (bookmarkTitle != null)
                        ui.showBookmarkToast(bookmarkTitle);
                }
                break;
            case PLAY_SERVICES_RESOLUTION_REQUEST:
                int resultCodeResponse = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                if (resultCodeResponse != ConnectionResult.SUCCESS) {
                    if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCodeResponse)) {
                        // The enable dialog appears only for a user-resolvable error while the
                        // helper reports the services disabled; other resolvable errors do
                        // nothing.
                        if (!serviceProviderUpdateHelper.isGooglePlayServicesEnabled()) {
                            //show dialog to enable Google Play services
                            serviceProviderUpdateHelper.showDialogToEnableGooglePlayServices(activity);
                        }
                    } else {
                        Toast.makeText(activity, "This device is not supported for Google Play Service update", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case VOICE_RESULT:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognizer match is used, both as the search text and as the
                    // analytics event value.
                    if (matches.size() >= 1) {
                        String search_string = matches.get(0);
                        ui.onVoiceResult(search_string);
                        ValnevioAnalyticsSdk.getInstance().trackEvent("Search", "Voice_Search", search_string);
                    }
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_CALL:
                Utils.makeCall(activity,AfSharedPrefManager.retrievePhone());
                break;
            case REQUEST_CAMERA_CAPTURE:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED)) {

                    UploadHandler.getInstance().openFileChooser();
                } else {
                    Timber.d("UploadHandler: Camera permission not granted");
                }
                break;
        }
    }
    /**
     * Replays the deferred result through the normal path and then clears the slot, so each cached
     * result is replayed at most once.
     */
    public void onResume(){
        if(cachedResult == null) return;
        onActivityResult(
                cachedResult.requestCode,
                cachedResult.resultCode,
                cachedResult.intent);
        cachedResult = null;
    }

    /**
     * Drops the activity-bound references so the singleton stops holding the destroyed activity;
     * serviceProviderUpdateHelper stays until the next init replaces it.
     */
    public void onDestroy(){
        activity = null;
        tabControl = null;
        ui = null;
        cachedResult = null;
    }

    private class ActivityResultCached{
        int requestCode;
        int resultCode;
        Intent intent;

        ActivityResultCached(int requestCode, int resultCode, Intent intent){
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.intent = intent;
        }
    }
}
