/*
 * Carries the start and end values for one search bar animation (spacing, corner radius,
 * elevation, border size), the views involved, and which views to hide or show, with none by
 * default.
 */
package com.android.valnevio.browser.home

import android.view.View
import android.widget.EditText

@Suppress( "ConstructorParameterNaming")
internal data class SearchBarAnimationValues(
    val fromSpacing: Int,
    val toSpacing: Int,
    val fromCornerRadius: Float,
    val toCornerRadius: Float,
    val fromElevation: Float,
    val toElevation: Float,
    val fromBorderSize: Int,
    val toBorderSize: Int,
    val showOverlay: Boolean,
    val fakeInput: View,
    val input: View,
    val editText: EditText,
    val viewsToHide: List<View> = emptyList(),
    val viewsToShow: List<View> = emptyList(),
)
