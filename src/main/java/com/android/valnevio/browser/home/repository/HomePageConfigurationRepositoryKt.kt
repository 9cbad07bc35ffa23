@file:JvmName("HomePageConfigurationRepositoryKt")

package com.android.valnevio.browser.home.repository

import com.android.valnevio.browser.home.SearchProvider
import com.android.valnevio.browser.home.api.HomePageConfigurationResponse

fun HomePageConfigurationResponse.toHomePageConfiguration(): HomePageConfiguration {
    return HomePageConfiguration(config, children)
}

fun HomePageConfigurationResponse.searchProvider(): SearchProvider {
    // With no search bar component the default provider is taken.
    val searchBar =
        this.toHomePageConfiguration().findFirstByComponentName("androidSearchBar")
    return SearchProvider.fromValue(searchBar?.get("androidSearchProvider") as String?)
}

fun HomePageConfigurationResponse.isAutoCompleteEnabled(): Boolean {
    val searchBar = this.toHomePageConfiguration().findFirstByComponentName("androidSearchBar")
    // A missing component, a missing prop or a null value all give false. A non-Boolean value
    // throws ClassCastException.
    val searchBarAutocomplete = searchBar?.get("androidSearchBarAutocomplete") as Boolean?
    return (searchBarAutocomplete != null) && searchBarAutocomplete
}

fun HomePageConfiguration.findFirstByComponentName(componentName: String): Map<String, Any?>? =
    components.firstOrNull { it.name == componentName }?.props

/**
 * Gives one entry per matching component, in component order.
 */
fun HomePageConfiguration.findAllByComponentName(componentName: String): List<Map<String, Any?>?> =
    components.filter { it.name == componentName }.map { it.props }
