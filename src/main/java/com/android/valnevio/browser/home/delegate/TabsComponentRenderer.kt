/*
 * Builds the bookmarks and history tab strip for the home page, backed by a ViewPager2 whose pages
 * come from the model's lists. Entries are added bookmarks first, then history. Each tab's label
 * is chosen by looking up its position in that same list, so labels and pages stay aligned.
 */
package com.android.valnevio.browser.home.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.HomePageFragment
import com.android.valnevio.browser.home.HomePageModel
import com.android.valnevio.browser.home.HomePageTabItemType
import com.android.valnevio.browser.home.PagerTabAdapter
import com.android.valnevio.browser.home.PagerTabItem
import com.android.valnevio.browser.home.api.HomePageComponent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

object TabsComponentRenderer : ComponentRendererDelegate {

    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup
    ) {
        // With both flags off nothing is inflated. With showBookmarks false and showHistory true
        // there is one page, at position 0, labelled history.
        val hasTabsToRender = homePageModel.showHistory || homePageModel.showBookmarks
        if (!hasTabsToRender) {
            return
        }

        LayoutInflater.from(parent.context).inflate(R.layout.tabs_view, parent, true)
        val tabsView: View = parent.findViewById(R.id.tabs_container)

        val tabLayout: TabLayout = tabsView.findViewById(R.id.tab_layout)
        tabLayout.removeAllTabs()

        val pagedTabsList = mutableListOf<PagerTabItem>()

        if (homePageModel.showBookmarks) {
            tabLayout.addTab(tabLayout.newTab())
            pagedTabsList.add(PagerTabItem(HomePageTabItemType.BOOKMARK, homePageModel.bookmarks))
        }

        if (homePageModel.showHistory) {
            tabLayout.addTab(tabLayout.newTab())
            pagedTabsList.add(PagerTabItem(HomePageTabItemType.HISTORY, homePageModel.history))
        }

        val pagerView: ViewPager2 = tabsView.findViewById(R.id.view_pager)
        // Pager state is not saved or restored, and swiping is off, so pages change only through
        // the tabs.
        pagerView.isSaveEnabled = false;
        pagerView.isUserInputEnabled = false;
        pagerView.adapter = PagerTabAdapter(homePageFragment, pagedTabsList)

        // The strategy runs once per pager position; any entry that is not BOOKMARK gets the
        // history label.
        val tabLayoutMediator = TabLayoutMediator(tabLayout, pagerView,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                if (pagedTabsList[position].type == HomePageTabItemType.BOOKMARK) {
                    tab.setText(R.string.bookmarks)
                } else {
                    tab.setText(R.string.history)
                }
            })
        tabLayoutMediator.attach()
    }
}
