/*
 * Renders an ad component on the home page, but only once the model reports MoPub as initialized;
 * otherwise it logs and adds nothing. The component's props supply the raw ad type and the ad unit
 * id. The type picks a per-type renderer, and that renderer builds and loads the ad inside the
 * parent.
 */
package com.android.airfind.browsersdk.home.delegate.ad

import android.view.ViewGroup
import com.android.airfind.browsersdk.home.HomePageFragment
import com.android.airfind.browsersdk.home.HomePageModel
import com.android.airfind.browsersdk.home.api.Components
import com.android.airfind.browsersdk.home.api.HomePageComponent
import com.android.airfind.browsersdk.home.delegate.ComponentRendererDelegate
import timber.log.Timber

object AdComponentRenderer : ComponentRendererDelegate {
    private fun getDelegateForAdType(adType: Components.Ad.Type): AdTypeComponentRendererDelegate {
        // A new renderer is created on each call. An unknown type gets a renderer that keeps the
        // type for its log message.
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
        parent: ViewGroup,
    ) {
        if (homePageModel.mopubInitialized) {
            // Both props are cast to String, so a missing key, which gives null, or a non-string
            // value throws at these casts.
            val adType = component.props["androidAdType"] as String
            val androidAdType = Components.Ad.Type.fromRawType(adType)
            val adUnitId = component.props["androidAdUnitId"] as String
            val adDelegate = getDelegateForAdType(androidAdType)

            Timber.d("MoPub is initialized, rendering %s", adDelegate)
            adDelegate.renderAdType(adUnitId, parent)
        } else {
            Timber.i("MoPub is not initialized, Skipping ad rendering")
        }
    }
}
