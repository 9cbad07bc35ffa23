package com.android.valnevio.browser.home.adapters

/**
 * Callback for clicks on an app recommendation item
 */
interface AppRecommendationItemClickListener {
    /**
     * position is never RecyclerView.NO_POSITION; the view holder filters that case out.
     */
    fun onAppRecommendationClicked(position: Int)
}
