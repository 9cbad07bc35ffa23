@file:JvmName("BannerAdTypeComponentRendererKt")

package com.android.valnevio.browser.home.delegate.ad

import android.content.Context

/**
 * Turns a dimension resource into whole pixels for the current density. Fractional results are
 * rounded, and non-zero values become at least 1px.
 */
fun Context.dimen(dim: Int) =
    resources.getDimensionPixelSize(dim)
