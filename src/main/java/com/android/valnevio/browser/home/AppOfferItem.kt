package com.android.valnevio.browser.home

/**
 * View copy of an offer; equality compares all five fields.
 */
data class AppOfferItem(
    val appId: String,
    val title: String,
    val impressionTrackingURL: String,
    val productThumbnailURL: String,
    val clickURL: String
)
