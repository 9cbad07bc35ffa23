/*
 * Sends ad events to the analytics SDK with the ad type, the ad unit id and the class name of the
 * loaded ad. Both overloads ignore the receiver and report through getInstance(). "adClass" is
 * null when no banner or native ad is given.
 */
package com.android.valnevio.browser.util.analytics

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.NativeAd

fun ValnevioAnalyticsSdk.trackAd(
    eventName: String,
    adType: String,
    adUnitId: String,
    banner: MoPubView? = null
) {
    ValnevioAnalyticsSdk.getInstance().trackEvent(
        eventName,
        mapOf(
            "ad_type" to adType,
            "ad_id" to adUnitId,
            "adClass" to banner?.adViewController?.baseAdClassName
        )
    )
}
fun ValnevioAnalyticsSdk.trackAd(
    eventName: String,
    adType: String,
    adUnitId: String,
    nativeAd: NativeAd?
) {
    ValnevioAnalyticsSdk.getInstance().trackEvent(
        eventName,
        mapOf(
            "ad_type" to adType,
            "ad_id" to adUnitId,
            "adClass" to nativeAd?.baseNativeAd?.javaClass?.simpleName
        )
    )
}
