/*
 * Handles failures to update the security provider, and checks and enables Google Play services.
 * The caller registers the receiver from getReceiver for the package-scoped broadcast. On receipt,
 * the receiver shows Google's error dialog for user-resolvable codes and logs the rest.
 * isGooglePlayServicesEnabled and the settings dialog cover the case where the services package is
 * disabled or absent.
 */
package com.android.valnevio.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.valnevio.browser.util.ActivityResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import timber.log.Timber;

/**
 * Prompts the user when Google Play services can't update the security provider: the receiver
 * gets CheckServiceProviderUpdateService's failure and shows Google's error dialog, whose result
 * comes back to ActivityResult as PLAY_SERVICES_RESOLUTION_REQUEST.
 */
public class ServiceProviderUpdateHelper {

    private final AppCompatActivity activity;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as SUCCESS, which is not a user-resolvable error, so such an
            // intent is only logged.
            int errorCode = intent.getIntExtra(
                    CheckServiceProviderUpdateService.EXTRA_ERROR_CODE, ConnectionResult.SUCCESS);
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            if (availability.isUserResolvableError(errorCode)) {
                // The dialog's outcome returns to the activity's result handling under the
                // PLAY_SERVICES_RESOLUTION_REQUEST request code.
                availability.showErrorDialogFragment(activity, errorCode,
                        ActivityResult.PLAY_SERVICES_RESOLUTION_REQUEST);
            } else {
                Timber.d("Google Play services error %d can't be resolved", errorCode);
            }
        }
    };

    public ServiceProviderUpdateHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * False when Google Play services are not installed or are disabled.
     */
    public boolean isGooglePlayServicesEnabled() {
        try {
            // enabled is false when the user has disabled the package. A missing package throws
            // NameNotFoundException, which is also reported as false.
            return activity.getPackageManager().getApplicationInfo(
                    GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the user to enable Google Play services in their app settings.
     */
    public void showDialogToEnableGooglePlayServices(Activity activity) {
        // Uses the activity argument rather than the field. The positive button opens the system
        // app-details screen of the Play services package, where the user can enable it. Cancel
        // only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.enable_play_services_title)
                .setMessage(R.string.enable_play_services_message)
                .setPositiveButton(R.string.enable_play_services_settings, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
