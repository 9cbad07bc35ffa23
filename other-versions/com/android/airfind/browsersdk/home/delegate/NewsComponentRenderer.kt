/*
 * Adds the news block to the home page only when the model carries a news item. The layout is
 * inflated straight into the parent, and the NewsView inside it is given that item.
 */
package com.android.airfind.browsersdk.home.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.home.HomePageFragment
import com.android.airfind.browsersdk.home.HomePageModel
import com.android.airfind.browsersdk.home.api.HomePageComponent
import com.android.airfind.browsersdk.view.NewsView

object NewsComponentRenderer : ComponentRendererDelegate {
    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup,
    ) {
        val newsItem = homePageModel.news
        if (newsItem != null) {
            LayoutInflater.from(parent.context).inflate(R.layout.news_layout, parent, true)

            // The view is looked up on the parent, because the inflate call has already attached
            // the layout to it.
            parent.findViewById<NewsView>(R.id.news_container).news =
                newsItem
        }
    }
}
