package com.android.valnevio.browser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.security.ProviderInstaller;

import timber.log.Timber;

/**
 * Runs while the browser screen is started: asks Google Play services to update the security
 * provider. A failure is broadcast to the browser screen, whose ServiceProviderUpdateHelper
 * prompts the user.
 */
public class CheckServiceProviderUpdateService extends Service {

    public static final String ACTION_CHECK_SERVICE_PROVIDER_UPDATE = "checkServiceProviderUpdate";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Timber.d("Security provider is up to date");
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                Timber.d("Security provider update failed: %d", errorCode);
                sendBroadcast(new Intent(ACTION_CHECK_SERVICE_PROVIDER_UPDATE)
                        .setPackage(getPackageName())
                        .putExtra(EXTRA_ERROR_CODE, errorCode));
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
