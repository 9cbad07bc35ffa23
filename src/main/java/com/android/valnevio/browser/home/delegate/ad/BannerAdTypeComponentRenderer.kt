/*
 * Renders a MoPub banner ad on the home page and reports its lifecycle to analytics. renderAdType
 * adds a wrapper layout to the parent and puts a MoPubView inside it, at full width and wrapped
 * height with padding from dimension resources. It then turns on auto refresh and loads the ad.
 * The listener shows the wrapper on load and hides it on failure, sending loaded, impression,
 * failed and clicked events, and a fetch event follows each render call.
 */
package com.android.valnevio.browser.home.delegate.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.api.Components
import com.android.valnevio.browser.util.analytics.trackAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import timber.log.Timber

class BannerAdTypeComponentRenderer : AdTypeComponentRendererDelegate {
    override val adType: Components.Ad.Type = Components.Ad.Type.BannerAd

    override fun renderAdType(adUnitId: String, parent: ViewGroup) {
        // Inflating against the parent without attaching gives the wrapper layout params of the
        // parent's type; it is added explicitly on the next line.
        val bannerView = LayoutInflater.from(
            parent.context
        ).inflate(R.layout.mopub_banner_layout, parent, false) as ViewGroup
        parent.addView(bannerView)
        val mpv = MoPubView(parent.context)
        bannerView.addView(mpv)

        // The MoPubView had no layout params, so addView gave it default ones; layoutParams is
        // therefore not null here and can be edited in place.
        with(mpv.layoutParams) {
            width = MATCH_PARENT
            height = WRAP_CONTENT
        }

        with(parent.context) {
            mpv.setPadding(
                dimen(R.dimen.banner_padding_left),
                dimen(R.dimen.banner_padding_top),
                dimen(R.dimen.banner_padding_right),
                dimen(R.dimen.banner_padding_bottom)
            )
        }

        mpv.setAdUnitId(adUnitId)
        mpv.setAutorefreshEnabled(true)
        // A banner taken off the screen (the home page rendered again, or its view destroyed) is
        // destroyed, so its refreshes and events stop.
        bannerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = mpv.destroy()
        })
        mpv.loadAd()
        mpv.setBannerAdListener(object : MoPubView.BannerAdListener {
            override fun onBannerLoaded(banner: MoPubView) {
                Timber.d("onBannerLoaded %s", adUnitId)
                bannerView.visibility = View.VISIBLE
                ValnevioAnalyticsSdk.getInstance()
                    .trackAd("ad_loaded", adType.rawType, adUnitId, banner)
                // Banners have no impression callback, so an impression is recorded on load
                ValnevioAnalyticsSdk.getInstance()
                    .trackAd("ad_impression", adType.rawType, adUnitId, banner)
            }

            override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                Timber.d("onBannerFailed [%s] %s", adUnitId, errorCode)
                bannerView.visibility = View.GONE
                ValnevioAnalyticsSdk.getInstance()
                    .trackAd("ad_failed", adType.rawType, adUnitId, banner)
            }

            override fun onBannerClicked(banner: MoPubView?) {
                ValnevioAnalyticsSdk.getInstance()
                    .trackAd("ad_clicked", adType.rawType, adUnitId, banner)
            }

            override fun onBannerExpanded(banner: MoPubView?) {}
            override fun onBannerCollapsed(banner: MoPubView?) {}
        })
        // Sent once per render call with no ad view attached, unlike the listener events.
        ValnevioAnalyticsSdk.getInstance()
            .trackAd("fetch_ad", adType.rawType, adUnitId)
    }
}

/**
 * Reads a dimension resource as whole pixels, as used for the four banner paddings above.
 */
fun Context.dimen(dim: Int) =
    resources.getDimensionPixelSize(dim)
