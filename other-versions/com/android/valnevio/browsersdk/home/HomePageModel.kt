package com.android.valnevio.browsersdk.home

import com.android.valnevio.browsersdk.home.api.HomePageComponent
import com.android.valnevio.browsersdk.home.repository.News

/**
 * Model for the HomePageFragment. Contains data needed to display the homepage.
 */
internal data class HomePageModel(
    val searchProvider: SearchProvider,
    val searchUrl: String,
    val tabs: Int,
    val enableAutocomplete: Boolean,
    val showHistory: Boolean,
    val showBookmarks: Boolean,
    val bookmarks: List<HomePageTabItem>,
    val history: List<HomePageTabItem>,
    val maxNewsArticlesSize: Int,
    val components: List<HomePageComponent>,
    val news: News?,
    val recommendationApps: List<AppOfferItem>?,
    val maxNumberOfRecApps: Int,
    val organicApps: Boolean,
    val mopubInitialized: Boolean = false
)
