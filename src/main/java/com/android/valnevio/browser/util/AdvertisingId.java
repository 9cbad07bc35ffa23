/*
 * Background task that looks up the device advertising ID through Google Play services and then
 * stores it in shared preferences in onPostExecute. Any failure leaves the result as the empty
 * string, which is stored as is.
 */
package com.android.valnevio.browser.util;

import android.content.Context;
import android.os.AsyncTask;

import com.android.valnevio.browser.AfSharedPrefManager;
import com.android.valnevio.browser.BrowserSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class AdvertisingId extends AsyncTask<Void, Void, String> {

    private static final String TAG = "AdvertisingId";
    private String mAdvertisingId = "";
    private Context myContext;

    public AdvertisingId(Context context) {
        this.myContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Uses the SDK-wide context; the constructor's context is only used afterwards to
            // initialise preferences.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BrowserSdk.Companion.getInstance().getContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If every lookup failed, adInfo is still null; this second try catches that case so the
        // empty default is returned.
        try {
            mAdvertisingId = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAdvertisingId;
    }

    @Override
    protected void onPostExecute(String result) {
        AfSharedPrefManager.init(myContext);
        AfSharedPrefManager.storeToPref(result);
        super.onPostExecute(result);
        // Releases the context once the ID is stored.
        myContext = null;
    }

}
