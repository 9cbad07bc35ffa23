/*
 * Label, target page URL and optional icon URL for one home-page shortcut.
 */
package com.android.valnevio.browser.home

data class HomePageTabItem(val text: String, val url: String, val imageUrl: String?)
