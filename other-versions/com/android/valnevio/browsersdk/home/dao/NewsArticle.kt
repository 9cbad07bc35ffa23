/*
 * Holds one news item as parsed from JSON by a Moshi-generated adapter; every field is required
 * except impressionURL, which may be null or absent.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsArticle(
    val id: String,
    val promoted: Boolean,
    val title: String,
    val description: String,

    val clickURL: String,
    val thumbnailURL: String,
    val largeThumbnailURL: String,

    val publishTime: String,
    val author: String,
    val categories: List<String>,

    val shareURL: String,
    val impressionURL: String?

)
