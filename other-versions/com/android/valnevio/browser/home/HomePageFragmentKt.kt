@file:JvmName("HomePageFragmentKt")

package com.android.valnevio.browser.home

import android.view.ViewGroup

import com.android.valnevio.browser.R
import com.google.android.material.card.MaterialCardView

/**
 * Start values are read from the card's current margin, radius, elevation and stroke. An animation
 * therefore begins from the current look. Moving up flattens the bar to no margin, radius or
 * stroke, with maximum elevation. Moving down restores the dimension-resource values.
 */
private fun MaterialCardView.animationValues(animateUp: Boolean): SearchBarAnimationValues {
    // Zero when the layout params carry no margins.
    val startMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    return if (animateUp) {
        // Elevation ends are rounded to whole pixels before toFloat; radiusEnd keeps the
        // fractional dimension.
        SearchBarAnimationValues(
            marginStart = startMargin,
            marginEnd = 0,
            radiusStart = radius,
            radiusEnd = 0f,
            elevationStart = cardElevation,
            elevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_max).toFloat(),
            strokeStart = this.strokeWidth,
            strokeEnd = 0,
            animateUp = true,
            fakeInput = findViewById(R.id.fake_input),
            toolbarLayout = findViewById(R.id.input_searchbar),
            inputView = findViewById(R.id.searchbar_text)
        )
    } else {
        SearchBarAnimationValues(
            marginStart = startMargin,
            marginEnd = resources.getDimensionPixelSize(R.dimen.margin_search_bar),
            radiusStart = radius,
            radiusEnd = resources.getDimension(R.dimen.radius_search_bar),
            elevationStart = this.cardElevation,
            elevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_min).toFloat(),
            strokeStart = this.strokeWidth,
            strokeEnd = resources.getDimensionPixelSize(R.dimen.stroke_width_search_bar),
            animateUp = false,
            fakeInput = findViewById(R.id.fake_input),
            toolbarLayout = findViewById(R.id.input_searchbar),
            inputView = findViewById(R.id.searchbar_text)
        )
    }
}
