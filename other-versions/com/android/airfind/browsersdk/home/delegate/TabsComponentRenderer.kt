/*
 * Builds the bookmarks and history tab block of the home page when the model enables at least one
 * of the two. Each enabled section adds one tab and one PagerTabItem in the same order, so a tab
 * position and a page position refer to the same item. The pager adapter is built from the
 * fragment and that list. TabLayoutMediator then links tabs to pages and labels each one by its
 * item's type.
 */
package com.android.airfind.browsersdk.home.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.home.HomePageFragment
import com.android.airfind.browsersdk.home.HomePageModel
import com.android.airfind.browsersdk.home.HomePageTabItemType
import com.android.airfind.browsersdk.home.PagerTabAdapter
import com.android.airfind.browsersdk.home.PagerTabItem
import com.android.airfind.browsersdk.home.api.HomePageComponent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

object TabsComponentRenderer : ComponentRendererDelegate {
    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup,
    ) {
        if (homePageModel.showHistory || homePageModel.showBookmarks) {
            LayoutInflater.from(parent.context).inflate(R.layout.tabs_view, parent, true)

            val tabsLayout = parent.findViewById<View>(R.id.tabs_container)
            val tabLayout = tabsLayout.findViewById<TabLayout>(R.id.tab_layout)
            val viewPager = tabsLayout.findViewById<ViewPager2>(R.id.view_pager)

            // Clearing first means the layout holds only the tabs added below.
            tabLayout.removeAllTabs()
            val tabItems = mutableListOf<PagerTabItem>()

            // Bookmarks are added before history, so when both are enabled, bookmarks sit at
            // position 0 and history at position 1.
            if (homePageModel.showBookmarks) {
                tabLayout.addTab(tabLayout.newTab())
                tabItems.add(PagerTabItem(HomePageTabItemType.BOOKMARK, homePageModel.bookmarks))
            }

            if (homePageModel.showHistory) {
                tabLayout.addTab(tabLayout.newTab())
                tabItems.add(PagerTabItem(HomePageTabItemType.HISTORY, homePageModel.history))
            }

            // The pager keeps no saved state of its own and cannot be swiped by the user.
            viewPager.isSaveEnabled = false
            viewPager.isUserInputEnabled = false
            viewPager.adapter = PagerTabAdapter(homePageFragment, tabItems)

            // Trigger tab mediation
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                if (tabItems[position].type == HomePageTabItemType.BOOKMARK) {
                    tab.setText(R.string.bookmarks)
                } else {
                    // Only bookmark and history items are added above, so every item that is not a
                    // bookmark gets the history label.
                    tab.setText(R.string.history)
                }
            }.attach()
        }
    }
}
