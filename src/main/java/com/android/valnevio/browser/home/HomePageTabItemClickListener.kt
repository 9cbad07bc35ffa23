/*
 * Callback that receives the adapter position of a tapped home-page item.
 */
package com.android.valnevio.browser.home

interface HomePageTabItemClickListener {
    fun onHomePageItemClicked(position: Int)
}
