/*
 * Requests a MoPub native ad for one ad unit and places it in a container on the home page.
 * renderAdType adds the container and creates a MoPubNative whose listener builds the ad view on
 * load. It registers a static renderer that binds title, icon, main image, call to action,
 * sponsored text and privacy icon to a layout, then requests the matching assets. Analytics get a
 * fetch event per request, then loaded or failed, and later clicks and impressions from the loaded
 * ad.
 */
package com.android.valnevio.browser.home.delegate.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.api.Components
import com.android.valnevio.browser.util.analytics.trackAd
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import timber.log.Timber
import java.util.EnumSet

class NativeAdTypeComponentRenderer : AdTypeComponentRendererDelegate {
    override val adType: Components.Ad.Type = Components.Ad.Type.NativeAd

    override fun renderAdType(adUnitId: String, parent: ViewGroup) {
        // Container the loaded native ad view is added to
        val rootView = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.mopub_native_root_layout, parent, false) as ViewGroup
        parent.addView(rootView)

        val mpn = MoPubNative(
            parent.context, adUnitId,
            object : MoPubNative.MoPubNativeNetworkListener {
                override fun onNativeLoad(nativeAd: NativeAd?) {
                    Timber.d("onNativeLoad [%s]", adUnitId)
                    // A null ad is only logged: nothing is shown and no loaded or failed event is
                    // sent.
                    if (nativeAd != null) {
                        ValnevioAnalyticsSdk.getInstance()
                            .trackAd("ad_loaded", adType.rawType, adUnitId, nativeAd)

                        val adapterHelper = AdapterHelper(parent.context, 0, 2)

                        // With no view to reuse, the helper creates a new view for this ad through
                        // the renderer registered below.
                        val adView = adapterHelper.getAdView(
                            null, /*convertView*/
                            rootView, /*parent*/
                            nativeAd
                        )

                        rootView.addView(adView)
                        rootView.visibility = View.VISIBLE

                        // Track clicks and impressions of the loaded ad
                        nativeAd.setMoPubNativeEventListener(object :
                            NativeAd.MoPubNativeEventListener {
                            override fun onClick(view: View?) {
                                ValnevioAnalyticsSdk.getInstance()
                                    .trackAd("ad_clicked", adType.rawType, adUnitId, nativeAd)
                            }

                            override fun onImpression(view: View?) {
                                ValnevioAnalyticsSdk.getInstance()
                                    .trackAd("ad_impression", adType.rawType, adUnitId, nativeAd)
                            }
                        })
                    }
                }

                // On failure nothing is added to the container and its visibility stays as
                // inflated; only a failed event, without an ad, is sent.
                override fun onNativeFail(errorCode: NativeErrorCode?) {
                    Timber.d("onNativeFail [%s], %s", adUnitId, errorCode)
                    ValnevioAnalyticsSdk.getInstance()
                        .trackAd("ad_failed", adType.rawType, adUnitId)
                }
            }
        )

        val params = RequestParameters.Builder()
            .desiredAssets(
                EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.SPONSORED
                )
            )
            .build()

        // Registered before makeRequest so that a loaded ad has a renderer; each id must exist in
        // the native layout.
        mpn.registerAdRenderer(
            MoPubStaticNativeAdRenderer(
                ViewBinder.Builder(R.layout.mopub_native_layout)
                    .mainImageId(R.id.ad_image)
                    .iconImageId(R.id.ad_icon)
                    .titleId(R.id.ad_title)
                    .callToActionId(R.id.ad_cta)
                    .sponsoredTextId(R.id.sponsored)
                    .privacyInformationIconImageId(R.id.ad_privacy)
                    .build()
            )
        )

        // fetch_ad is sent for each render call, after the request has been made.
        mpn.makeRequest(params)
        ValnevioAnalyticsSdk.getInstance()
            .trackAd("fetch_ad", adType.rawType, adUnitId)
    }
}
