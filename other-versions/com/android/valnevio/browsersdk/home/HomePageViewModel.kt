/*
 * Builds the home-page model from a loaded configuration, either bare or wrapped in a loading,
 * success or error Resource. The wrapped form maps any data through the bare form and rebuilds the
 * same Resource state, keeping the error. The bare form looks up four named components, reads each
 * setting with a fallback, and turns bookmarks off while privacy mode is on.
 */
package com.android.valnevio.browsersdk.home

import com.android.valnevio.browsersdk.BrowserSettings
import com.android.valnevio.browsersdk.home.api.Resource
import com.android.valnevio.browsersdk.home.repository.HomePageConfiguration
import com.android.valnevio.browsersdk.home.repository.findFirstByComponentName

/**
 * Swaps in the new data but keeps the Resource state and, for an error, its error.
 */
private fun <T> Resource<T?>.copyWithNewData(newData: T?): Resource<T> = when (this) {
    is Resource.Error -> Resource.Error(data = newData, error = error)
    is Resource.Success -> Resource.Success(data = newData)
    is Resource.Loading -> Resource.Loading(data = newData)
}

internal fun Resource<HomePageConfiguration>.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): Resource<HomePageModel> {

    // Null data stays null, so a Loading or Error with no configuration keeps its state and
    // carries no model.
    val data: HomePageModel? = this.data?.toHomePageModel(
        tabSize,
        defaultHomePage,
        bookmarks,
        history
    )

    return when (this) {
        is Resource.Error -> Resource.Error(data = data, error = error)
        is Resource.Loading -> Resource.Loading(data = data)
        is Resource.Success -> Resource.Success(data = data)
    }
}

internal fun HomePageConfiguration.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): HomePageModel {
    val searchBar = this.findFirstByComponentName("androidSearchBar")
    val tabs = this.findFirstByComponentName("androidTabs")
    val news = this.findFirstByComponentName("androidNews")
    val recApps = this.findFirstByComponentName("androidRecApps")

    // A search bar component with a string provider is required; without one this line throws.
    val searchProvider = searchBar!!["androidSearchProvider"] as String
    val searchUrl = searchBar["androidSearchUrl"] as? String ?: defaultHomePage

    val isAutocompleteSearchBarEnabled = searchBar["androidSearchBarAutocomplete"] as? Boolean ?: false
    val isBookmarksEnabled = tabs?.get("androidBookmarksEnabled") as? Boolean ?: false
    val isHistoryEnabled = tabs?.get("androidHistoryEnabled") as? Boolean ?: false
    // Counts arrive as text and are parsed by toInt below, so a missing count gives 0 and
    // non-numeric text throws.
    val numberOfArticles = news?.get("androidMaxNumberOfArticles") as? String ?: "0"
    val numberOfRecApps = recApps?.get("androidNumberOfAppsToShow") as? String ?: "0"
    val isOrganic = recApps?.get("androidIsOrganic") as? Boolean ?: false

    val searchProviderType = SearchProvider.fromValue(searchProvider)
    val activeComponents = this.components
    // Bookmarks stay hidden while privacy mode is on
    val showBookmarks = isBookmarksEnabled && !BrowserSettings.getInstance().isPrivacyModeEnabled

    // The arguments are positional, so their order must match the HomePageModel constructor.
    return HomePageModel(
        searchProviderType,
        searchUrl,
        tabSize,
        isAutocompleteSearchBarEnabled,
        isHistoryEnabled,
        showBookmarks,
        bookmarks,
        history,
        numberOfArticles.toInt(),
        activeComponents,
        null,
        null,
        numberOfRecApps.toInt(),
        isOrganic
    )
}
