/*
 * Renders the news block. When the model carries news, it inflates the news layout into the parent
 * and passes the news to the NewsView inside it; with null news it adds nothing.
 */
package com.android.valnevio.browser.home.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.HomePageFragment
import com.android.valnevio.browser.home.HomePageModel
import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.view.NewsView

object NewsComponentRenderer : ComponentRendererDelegate {

    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup
    ) {
        val news = homePageModel.news ?: return

        LayoutInflater.from(parent.context).inflate(R.layout.news_layout, parent, true)
        parent.findViewById<NewsView>(R.id.news_container).setNews(news)
    }
}
