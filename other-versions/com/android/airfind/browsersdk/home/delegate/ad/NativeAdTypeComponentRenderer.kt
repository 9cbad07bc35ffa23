/*
 * Shows a MoPub native ad inside a wrapper layout appended to the parent. A MoPubNative client is
 * created with a network listener and given a static renderer. The renderer's ViewBinder maps the
 * ad's title, images, call-to-action, sponsored text and privacy icon to views of the native
 * layout. A request for a fixed set of assets is made, and "fetch_ad" is reported. When an ad
 * arrives, its view is added to the wrapper, the wrapper is made visible, and impression and click
 * events are reported through trackAd.
 */
package com.android.airfind.browsersdk.home.delegate.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.home.api.Components
import com.android.airfind.browsersdk.util.analytics.trackAd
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
        // The wrapper is added to the parent before any ad exists; it is only set visible in the
        // load callback.
        val adViewLayout =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mopub_native_root_layout, parent, false) as ViewGroup
        parent.addView(adViewLayout)

        val moPubNative = MoPubNative(
            parent.context,
            adUnitId,
            object : MoPubNative.MoPubNativeNetworkListener {
                override fun onNativeLoad(ad: NativeAd?) {
                    Timber.d("onNativeLoad [%s]", adUnitId)

                    // A null ad is ignored, and no failure event is reported for it.
                    if (ad != null) {
                        trackAd(
                            "ad_loaded",
                            adType.rawType,
                            adUnitId,
                            ad
                        )
                        // AdapterHelper builds the ad's view with no existing view to reuse and
                        // the wrapper as its parent.
                        adViewLayout.addView(
                            AdapterHelper(
                                parent.context,
                                0,
                                2
                            )
                                .getAdView(null, adViewLayout, ad)
                        )
                        adViewLayout.visibility = View.VISIBLE
                        // Impressions and clicks come from the loaded ad itself, so they can only
                        // be reported after a successful load.
                        ad.setMoPubNativeEventListener(object : NativeAd.MoPubNativeEventListener {
                            override fun onImpression(view: View?) {
                                trackAd("ad_impression", adType.rawType, adUnitId, ad)
                            }

                            override fun onClick(view: View?) {
                                trackAd("ad_clicked", adType.rawType, adUnitId, ad)
                            }
                        })
                    }
                }

                // A failure reports "ad_failed" without an ad object and leaves the wrapper's
                // visibility unchanged.
                override fun onNativeFail(errorCode: NativeErrorCode?) {
                    Timber.d("onNativeFail [%s], %s", adUnitId, errorCode)

                    trackAd("ad_failed", adType.rawType, adUnitId)
                }
            })
        // The renderer is registered before makeRequest, so a loaded ad has a renderer that can
        // build its view.
        moPubNative.registerAdRenderer(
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
        val parameters: RequestParameters = RequestParameters.Builder()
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
        moPubNative.makeRequest(parameters)

        trackAd(
            "fetch_ad",
            adType.rawType,
            adUnitId
        )
    }
}
