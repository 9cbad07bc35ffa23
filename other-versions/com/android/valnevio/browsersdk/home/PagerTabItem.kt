/*
 * Pairs one tab type with the items listed under it.
 */
package com.android.valnevio.browsersdk.home

data class PagerTabItem(
    val type: HomePageTabItemType,
    val items: List<HomePageTabItem>,
)
