/*
 * Shows a MoPub banner inside a wrapper layout appended to the parent. The banner view is created
 * in code, stretched to the wrapper's width, padded from dimension resources, given the ad unit id
 * with auto refresh, and loaded. Its listener shows or hides the wrapper on load or failure. It
 * reports each event through trackAd with the type's raw name and the unit id. A "fetch_ad" event
 * is reported at the end of setup, and detaching the wrapper destroys the banner.
 */
package com.android.airfind.browsersdk.home.delegate.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.home.api.Components
import com.android.airfind.browsersdk.util.analytics.trackAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import timber.log.Timber

class BannerAdTypeComponentRenderer : AdTypeComponentRendererDelegate {
    override val adType: Components.Ad.Type = Components.Ad.Type.BannerAd

    override fun renderAdType(adUnitId: String, parent: ViewGroup) {
        // Inflating with attachToRoot false returns the wrapper itself rather than the parent,
        // which makes the cast valid; the wrapper is then added explicitly.
        val adViewLayout =
            LayoutInflater.from(parent.context).inflate(R.layout.mopub_banner_layout, parent, false) as ViewGroup
        parent.addView(adViewLayout)

        val mpBannerView = MoPubView(parent.context)
        adViewLayout.addView(mpBannerView)

        // addView without parameters gives the banner default layout params, so its width and
        // height can only be changed after it has been added.
        mpBannerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mpBannerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        mpBannerView.setPadding(
            parent.context.dimen(R.dimen.banner_padding_left),
            parent.context.dimen(R.dimen.banner_padding_top),
            parent.context.dimen(R.dimen.banner_padding_right),
            parent.context.dimen(R.dimen.banner_padding_bottom)
        )

        mpBannerView.adUnitId = adUnitId
        mpBannerView.autorefreshEnabled = true
        // A banner taken off the screen (the home page rendered again, or its view destroyed) is
        // destroyed, so its refreshes and events stop.
        adViewLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = mpBannerView.destroy()
        })
        mpBannerView.loadAd()

        mpBannerView.bannerAdListener = object : MoPubView.BannerAdListener {
            override fun onBannerLoaded(banner: MoPubView) {
                Timber.d("onBannerLoaded %s", adUnitId)

                // A successful load shows the wrapper and reports both a load event and an
                // impression event for the same banner.
                adViewLayout.visibility = View.VISIBLE
                trackAd(
                    "ad_loaded",
                    adType.rawType,
                    adUnitId,
                    banner
                )
                trackAd(
                    "ad_impression",
                    adType.rawType,
                    adUnitId,
                    banner
                )
            }

            override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                Timber.d("onBannerFailed [%s] %s", adUnitId, errorCode)

                // A failure hides the wrapper so that no empty space is left in the home page.
                adViewLayout.visibility = View.GONE
                trackAd(
                    "ad_failed",
                    adType.rawType,
                    adUnitId,
                    banner
                )
            }

            override fun onBannerClicked(banner: MoPubView?) {
                trackAd(
                    "ad_clicked",
                    adType.rawType,
                    adUnitId,
                    banner
                )
            }

            override fun onBannerExpanded(banner: MoPubView?) {}

            override fun onBannerCollapsed(banner: MoPubView?) {}
        }

        trackAd(
            "fetch_ad",
            adType.rawType,
            adUnitId
        )
    }
}

// Resolves a dimension resource to pixels
fun Context.dimen(resId: Int): Int = resources.getDimensionPixelSize(resId)
