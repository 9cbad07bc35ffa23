/*
 * Holds the home page's immutable state: search settings, tab count, feature flags, bookmark and
 * history items, news, app recommendations and an ordered list of components.
 */
package com.android.valnevio.browser.home

import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.home.repository.News

data class HomePageModel(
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
    //Recommendation apps items
    val recommendationApps: List<AppOfferItem>?,
    //Max number of recommendation app items
    val maxNumberOfRecApps: Int,
    //Organic applications items
    val organicApps: Boolean,

    val mopubInitialized: Boolean = false
)

/**
 * Scans components in list order and returns the first whose name matches exactly, or null when
 * none does or the list is empty.
 */
fun HomePageModel.findFirstComponent(componentName: String) : HomePageComponent? {
    components.forEach {
        if (it.name == componentName) return it
    }
    return null
}
