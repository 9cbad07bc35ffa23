/*
 * Defines the one call that places a home page component's views into a parent. It also maps
 * component name strings to the singleton renderer for each; a name absent from the map has no
 * renderer here.
 */
package com.android.valnevio.browser.home.delegate

import android.view.ViewGroup
import com.android.valnevio.browser.home.HomePageFragment
import com.android.valnevio.browser.home.HomePageModel
import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.home.delegate.ad.AdComponentRenderer

interface ComponentRendererDelegate {
    fun addToParent(component: HomePageComponent, homePageFragment: HomePageFragment,
        homePageModel: HomePageModel, parent: ViewGroup)
    companion object {
        val delegates: Map<String, ComponentRendererDelegate> = mapOf(
            "androidTabs" to TabsComponentRenderer,
            "androidNews" to NewsComponentRenderer,
            "androidRecApps" to AppRecommendationsComponentRenderer,
            "androidAdComponent" to AdComponentRenderer
        )
    }
}
