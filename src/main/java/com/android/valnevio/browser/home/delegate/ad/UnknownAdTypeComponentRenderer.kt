/*
 * Fallback renderer for an unrecognised ad type: it draws nothing and only logs a warning.
 */
package com.android.valnevio.browser.home.delegate.ad

import android.view.ViewGroup
import com.android.valnevio.browser.home.api.Components
import timber.log.Timber

class UnknownAdTypeComponentRenderer(override val adType: Components.Ad.Type) :
    AdTypeComponentRendererDelegate {
    override fun renderAdType(adUnitId: String, parent: ViewGroup) {
        // The raw type is logged so the warning shows what was received.
        Timber.w("Unknown ad type: ${adType.rawType} - skipping rendering")
    }
}
