/*
 * Holds the start and end spacing, corner radius, elevation and border size for a search bar
 * animation, along with the views it moves and the views to hide or show.
 */
package com.android.valnevio.browsersdk.home

import android.view.View
import android.widget.EditText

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
    val viewsToShow: List<View> = emptyList()
)
