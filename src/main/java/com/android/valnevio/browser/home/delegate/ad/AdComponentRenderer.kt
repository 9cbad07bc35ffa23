/*
 * Runs the right renderer for an ad component on the home page. When the model reports MoPub as
 * initialized, it reads the ad type and ad unit id from the component's props. It then hands the
 * parent view to a new renderer for that type; otherwise it only logs.
 */
package com.android.valnevio.browser.home.delegate.ad

import android.view.ViewGroup
import com.android.valnevio.browser.home.HomePageFragment
import com.android.valnevio.browser.home.HomePageModel
import com.android.valnevio.browser.home.api.Components
import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.home.delegate.ComponentRendererDelegate
import timber.log.Timber

object AdComponentRenderer : ComponentRendererDelegate {
    /**
     * A new renderer is built on each call. The when has no else branch, so a new ad type subtype
     * needs its own case here to compile.
     */
    private fun getDelegateForAdType(adType: Components.Ad.Type): AdTypeComponentRendererDelegate {
        return when (adType) {
            is Components.Ad.Type.NativeAd -> NativeAdTypeComponentRenderer()
            is Components.Ad.Type.BannerAd -> BannerAdTypeComponentRenderer()
            is Components.Ad.Type.UnknownAd -> UnknownAdTypeComponentRenderer(adType)
        }
    }

    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup
    ) {
        // Ads are only rendered once MoPub is initialized.
        if (homePageModel.mopubInitialized) {
            // Both props are cast to String, so a missing or non-string value throws here instead
            // of skipping the ad.
            val adType = Components.Ad.Type.fromRawType(component.props["androidAdType"] as String)
            val adUnitId = component.props["androidAdUnitId"] as String

            val renderer = getDelegateForAdType(adType)
            Timber.d("MoPub is initialized, rendering %s", renderer)
            renderer.renderAdType(adUnitId, parent)
        } else {
            Timber.i("MoPub is not initialized, Skipping ad rendering")
        }
    }
}
