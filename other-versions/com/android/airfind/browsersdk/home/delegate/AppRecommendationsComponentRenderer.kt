/*
 * Renders the app-recommendations block of the home page when the model holds a non-empty
 * recommendation list. It inflates the block into the parent, calls
 * RecImpressionsWork.sendImpressionUrl once per recommendation with its tracking URL and app id,
 * and shows the items in a vertical grid of five columns. The adapter gets an image size worked
 * out for those five columns and a click handler built over the same list, and then receives the
 * list itself.
 */
package com.android.airfind.browsersdk.home.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.airfind.browsersdk.R
import com.android.airfind.browsersdk.home.HomePageFragment
import com.android.airfind.browsersdk.home.HomePageModel
import com.android.airfind.browsersdk.home.adapters.AppRecommendationsAdapter
import com.android.airfind.browsersdk.home.api.HomePageComponent
import com.android.airfind.browsersdk.util.Utils
import com.android.airfind.browsersdk.work.RecImpressionsWork

object AppRecommendationsComponentRenderer : ComponentRendererDelegate {
    override fun addToParent(
        component: HomePageComponent,
        homePageFragment: HomePageFragment,
        homePageModel: HomePageModel,
        parent: ViewGroup,
    ) {
        val recs = homePageModel.recommendationApps
        // A null or empty list adds nothing to the parent and sends no impressions.
        if (recs?.isNotEmpty() == true) {
            LayoutInflater.from(parent.context).inflate(R.layout.recs_layout, parent, true)
            val appRecyclerView = parent.findViewById<RecyclerView>(R.id.recs_list)

            for (appRecommendation in recs) {
                RecImpressionsWork.sendImpressionUrl(
                    appRecommendation.impressionTrackingURL,
                    appRecommendation.appId
                )
            }
            appRecyclerView.layoutManager =
                GridLayoutManager(parent.context, 5, GridLayoutManager.VERTICAL, false)
            appRecyclerView.adapter = AppRecommendationsAdapter(
                Utils.getAppRecImgSize(parent.context, 5),
                AppRecommendationItemClickHandler(recs)
            )

            (appRecyclerView.adapter as AppRecommendationsAdapter).setAppRecommendations(recs)
        }
    }
}
