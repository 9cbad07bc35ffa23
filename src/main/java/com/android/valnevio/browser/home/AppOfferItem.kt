/*
 * Copies the five fields of a live-data AppOffer into an app-owned AppOfferItem. Named arguments
 * keep each field paired with its match.
 */
package com.android.valnevio.browser.home

import com.valnevio.livedata.dao.AppOffer

data class AppOfferItem(
    val appId: String,
    val title: String,
    val impressionTrackingURL: String,
    val productThumbnailURL: String,
    val clickURL: String
)

fun AppOffer.toAppOfferItem(): AppOfferItem {
    return AppOfferItem(
        appId = this.appId,
        title = this.title,
        productThumbnailURL = this.productThumbnailURL,
        impressionTrackingURL = this.impressionTrackingURL,
        clickURL = this.clickURL
    )
}
