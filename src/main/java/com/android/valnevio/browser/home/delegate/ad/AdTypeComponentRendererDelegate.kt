/*
 * Contract for one ad format's renderer: it names its ad type and draws the given ad unit into a
 * parent view.
 */
package com.android.valnevio.browser.home.delegate.ad

import android.view.ViewGroup
import com.android.valnevio.browser.home.api.Components

interface AdTypeComponentRendererDelegate {
    val adType: Components.Ad.Type
    fun renderAdType(adUnitId: String, parent: ViewGroup)
}
