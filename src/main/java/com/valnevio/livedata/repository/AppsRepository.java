/*
 * Fetches app offers over Retrofit and exposes them as LiveData. newInstance builds the AppsApi
 * interface through Api.generateApi. getEssentialApps runs the blocking call on the SDK's
 * networkIO executor, adding the key, affiliate, application id and version from
 * ValnevioLiveDataSdk as query parameters. It posts the outcome to a LiveData that already holds
 * LOADING when returned; each call makes its own request and LiveData.
 */
package com.valnevio.livedata.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.valnevio.browser.home.api.Api;
import com.valnevio.livedata.ValnevioLiveDataSdk;
import com.valnevio.livedata.api.Resource;
import com.valnevio.livedata.dao.AppOffer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads app offers from the offers server.
 */
public class AppsRepository {
    private static final String API_URL = "https://offers.vendor.example/";

    interface AppsApi {
        @GET("apps/v1")
        Call<AppOffersResponse> getEssentialApps(@Query("count") int count,
                                                 @Query("organic") boolean organic,
                                                 @Query("apiKey") String apiKey,
                                                 @Query("affiliateId") String affiliateId,
                                                 @Query("appId") String appId,
                                                 @Query("appVersion") String appVersion);
    }

    static class AppOffersResponse {
        /**
         * Filled from the response JSON; when the body has no offers list this stays null and the
         * call counts as an error.
         */
        List<AppOffer> offers;
    }

    private final AppsApi api;

    private AppsRepository(AppsApi api) {
        this.api = api;
    }

    public static AppsRepository newInstance() {
        return new AppsRepository(Api.Companion.generateApi(API_URL, AppsApi.class));
    }

    /**
     * Starts loading at once: LOADING first, then SUCCESS with up to count offers, or ERROR.
     */
    public LiveData<Resource<List<AppOffer>>> getEssentialApps(int count, boolean organic) {
        // An observer sees LOADING before the worker thread posts anything.
        MutableLiveData<Resource<List<AppOffer>>> result = new MutableLiveData<>(Resource.loading(null));
        ValnevioLiveDataSdk.getExecutors().networkIO().execute(() -> {
            try {
                Response<AppOffersResponse> response = api.getEssentialApps(count, organic,
                        ValnevioLiveDataSdk.getApiKey(), ValnevioLiveDataSdk.getAffiliateId(),
                        ValnevioLiveDataSdk.getApplicationId(), ValnevioLiveDataSdk.getAppVersion()).execute();
                AppOffersResponse body = response.body();
                // Success needs a 2xx status, a body and a non-null offers list; an empty list
                // still counts as success.
                if (response.isSuccessful() && body != null && body.offers != null) {
                    result.postValue(Resource.success(body.offers, System.currentTimeMillis()));
                } else {
                    // A 404 yields the message "HTTP 404"; a 200 without offers yields "HTTP 200".
                    result.postValue(Resource.error("HTTP " + response.code(), (List<AppOffer>) null));
                }
            } catch (Exception e) {
                ValnevioLiveDataSdk.log("essential apps failed: %s", e);
                // Network and parsing failures end here; the exception message may be null.
                result.postValue(Resource.error(e.getMessage(), (List<AppOffer>) null));
            }
        });
        return result;
    }
}
