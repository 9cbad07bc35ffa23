/*
 * Handles an unrecognised ad type by logging a warning with its raw type name. Nothing is added to
 * the parent, and no ad events are reported.
 */
package com.android.airfind.browsersdk.home.delegate.ad

import android.view.ViewGroup
import com.android.airfind.browsersdk.home.api.Components
import timber.log.Timber

class UnknownAdTypeComponentRenderer(
    override val adType: Components.Ad.Type
) : AdTypeComponentRendererDelegate {
    override fun renderAdType(adUnitId: String, parent: ViewGroup) {
        // Not handled
        Timber.w("Unknown ad type: ${adType.rawType} - skipping rendering")
    }
}
