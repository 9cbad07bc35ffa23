package com.android.valnevio.browser.home

import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.repository.HomePageConfiguration
import com.android.valnevio.browser.home.repository.findFirstByComponentName

/**
 * Keeps the Resource state and any error as they are, and replaces only the data.
 */
private fun <T> Resource<out T>.copyWithNewData(newData: T?): Resource<T?> =
    when (this) {
        is Resource.Error -> Resource.Error(newData, error)
        is Resource.Loading -> Resource.Loading(newData)
        is Resource.Success -> Resource.Success(newData)
    }

fun Resource<HomePageConfiguration>.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): Resource<HomePageModel?> {
    // A null configuration still produces a Resource in the same state with null data, so Loading
    // and Error pass through unchanged.
    val pageModel = data?.toHomePageModel(tabSize, defaultHomePage, bookmarks, history)
    return when (this) {
        is Resource.Error -> Resource.Error(pageModel, error)
        is Resource.Loading -> Resource.Loading(pageModel)
        is Resource.Success -> Resource.Success(pageModel)
    }
}

fun HomePageConfiguration.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): HomePageModel {
    val searchBarData = findFirstByComponentName("androidSearchBar")
    val tabsData = findFirstByComponentName("androidTabs")
    val newsData = findFirstByComponentName("androidNews")
    val personalAppsData = findFirstByComponentName("androidRecApps")

    // The search bar component is required. If it is absent, the !! throws, and a provider that is
    // not a String throws ClassCastException.
    val searchBar = searchBarData!!["androidSearchProvider"] as String
    val searchUrl = searchBarData["androidSearchUrl"] as? String ?: defaultHomePage
    val autocompleteItemsEnabled = searchBarData["androidSearchBarAutocomplete"] as? Boolean ?: false
    val bookmarksEnabled = tabsData?.get("androidBookmarksEnabled") as? Boolean ?: false
    val isHistoryEnabled = tabsData?.get("androidHistoryEnabled") as? Boolean ?: false
    // These counts arrive as strings and default to "0" when absent. A present but non-numeric
    // string makes toInt below throw NumberFormatException.
    val newsMaxArticles = (newsData?.get("androidMaxNumberOfArticles") as? String) ?: "0"
    val numberOfApps = personalAppsData?.get("androidNumberOfAppsToShow") as? String ?: "0"
    val isRecAppsOrganic = personalAppsData?.get("androidIsOrganic") as? Boolean ?: false

    // Bookmarks appear only when the config enables them and privacy mode is off. Windows and tabs
    // follow the history flag.
    return HomePageModel(
        searchProvider = SearchProvider.fromValue(searchBar),
        defaultUrl = searchUrl,
        tabSize = tabSize,
        autocompleteItemsEnabled = autocompleteItemsEnabled,
        windowsAndTabsEnabled = isHistoryEnabled,
        bookmarksEnabled = bookmarksEnabled && !BrowserSettings.getInstance().isPrivacyModeEnabled,
        bookmarks = bookmarks,
        history = history,
        maxNewsArticles = newsMaxArticles.toInt(),
        components = components,
        null,
        null,
        numberOfApps = numberOfApps.toInt(),
        isRecAppsOrganic = isRecAppsOrganic,
    )
}
