/*
 * Pairs a home page tab type with the entries that tab lists.
 */
package com.android.valnevio.browser.home

internal data class PagerTabItem(
    val type: HomePageTabItemType,
    val items: List<HomePageTabItem>,
)
