/*
 * Gives ViewPager2 one HomePageTabItemsFragment per PagerTabItem, in list order, with the list
 * size as the page count.
 */
package com.android.valnevio.browser.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class PagerTabAdapter(
    fragment: Fragment,
    val items: List<PagerTabItem>,
) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment = HomePageTabItemsFragment(items[position])
}
