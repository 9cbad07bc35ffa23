package com.android.valnevio.browsersdk.home

import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import com.android.valnevio.browsersdk.R
import com.google.android.material.card.MaterialCardView

/**
 * Start values are the card's current state, so a reversal mid-animation continues smoothly. Up
 * goes flush (no margin, radius or stroke) at max elevation and shows the text input; down
 * restores the resource dimensions at min elevation.
 */
private fun MaterialCardView.animationValues(animateUp: Boolean): SearchBarAnimationValues {
    // Layout params without margins count as a zero top margin.
    val marginTop = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    return if (animateUp) {
        SearchBarAnimationValues(
            marginTopStart = marginTop,
            marginTopEnd = 0,
            cornerRadiusStart = radius,
            cornerRadiusEnd = 0f,
            cardViewElevationStart = cardElevation,
            cardViewElevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_max).toFloat(),
            cardViewStrokeWidthStart = strokeWidth,
            cardViewStrokeWidthEnd = 0,
            showTextInput = true,
            fakeInput = findViewById(R.id.fake_input),
            inputSearchbar = findViewById(R.id.input_searchbar),
            searchbarText = findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        )
    } else {
        SearchBarAnimationValues(
            marginTopStart = marginTop,
            marginTopEnd = resources.getDimensionPixelSize(R.dimen.margin_search_bar),
            cornerRadiusStart = radius,
            cornerRadiusEnd = resources.getDimension(R.dimen.radius_search_bar),
            cardViewElevationStart = cardElevation,
            cardViewElevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_min).toFloat(),
            cardViewStrokeWidthStart = strokeWidth,
            cardViewStrokeWidthEnd = resources.getDimensionPixelSize(R.dimen.stroke_width_search_bar),
            showTextInput = false,
            fakeInput = findViewById(R.id.fake_input),
            inputSearchbar = findViewById(R.id.input_searchbar),
            searchbarText = findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        )
    }
}
