/*
 * Adds the app recommendations block to the home page when the model has apps. It inflates a grid
 * of five columns, reports an impression for every app, and binds the list to an adapter. A click
 * on an item opens that app's link in a new tab and logs an analytics event.
 */
package com.android.valnevio.browser.home.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.HomePageFragment
import com.android.valnevio.browser.home.HomePageModel
import com.android.valnevio.browser.home.adapters.AppRecommendationItemClickListener
import com.android.valnevio.browser.home.adapters.AppRecommendationsAdapter
import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.tabs.TabControl
import com.android.valnevio.browser.util.Utils
import com.android.valnevio.browser.work.RecImpressionsWork

object AppRecommendationsComponentRenderer : ComponentRendererDelegate {

    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup
    ) {

        val recommendationApps = homePageModel.recommendationApps
        if (recommendationApps.isNullOrEmpty()) {
            return
        }

        // Inflation attaches straight to parent, so the list is then looked up through parent
        // rather than through a returned view.
        LayoutInflater.from(parent.context).inflate(R.layout.recs_layout, parent, true)

        val recommendationsList = parent.findViewById<RecyclerView>(R.id.recs_list)

        // Impressions are sent for each app each time this block is rendered, before any item is
        // bound.
        for (app in recommendationApps) {
            RecImpressionsWork.sendImpressionUrl(app.impressionTrackingURL, app.appId)
        }

        recommendationsList.layoutManager = GridLayoutManager(
            parent.context,
            5,
            GridLayoutManager.VERTICAL,
            false
        )
        // The column count passed for image sizing must match the grid's span count of 5. The
        // click position indexes recommendationApps directly, which holds because the same list is
        // given to the adapter just below.
        recommendationsList.adapter = AppRecommendationsAdapter(Utils.getAppRecImgSize(parent.context, 5), object : AppRecommendationItemClickListener {
            override fun onAppRecommendationClicked(position: Int) {
                val app = recommendationApps[position]
                TabControl.getInstance().openNewTabInCurrentParent(app.clickURL)
                ValnevioAnalyticsSdk.getInstance().trackEvent("recommendation_app_clicked",
                    mapOf("rec_app_id" to app.appId, "rec_app_title" to app.title))

            }

        })
        (recommendationsList.adapter as AppRecommendationsAdapter).setAppRecommendations(
            recommendationApps
        )
    }
}
