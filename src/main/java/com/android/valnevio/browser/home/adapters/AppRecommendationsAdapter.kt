/*
 * Holds a replaceable list of app offers and feeds it to a RecyclerView. Every holder it creates
 * gets the same image size and click listener, binding shows the offer at the given position, and
 * getItem returns the offer at a position, such as one reported by a click.
 */
package com.android.valnevio.browser.home.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.AppOfferItem

/**
 * RecyclerView Adapter for app recommendation items
 */
class AppRecommendationsAdapter(
    private val imgSize: Int,
    private val appRecommendationItemClickListener: AppRecommendationItemClickListener,
) : RecyclerView.Adapter<AppRecommendationViewHolder>() {

    /**
     * The adapter owns this list, and setAppRecommendations copies into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private val appRecommendations: MutableList<AppOfferItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppRecommendationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rec_item_layout, parent, false)
        return AppRecommendationViewHolder(view, appRecommendationItemClickListener, imgSize)
    }

    override fun getItemCount(): Int {
        return appRecommendations.size
    }

    override fun onBindViewHolder(holder: AppRecommendationViewHolder, position: Int) {
        holder.bind(appRecommendations[position])
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until itemCount, for example 3 on
     * a three-item list.
     */
    fun getItem(position: Int): AppOfferItem {
        return appRecommendations[position]
    }

    /**
     * Replaces the adapter's app recommendations with the given list
     */
    fun setAppRecommendations(recommendations: List<AppOfferItem>) {
        appRecommendations.clear()
        appRecommendations.addAll(recommendations)
        // Refreshes the whole list, so every visible row is rebound and there are no per-item
        // animations.
        notifyDataSetChanged()
    }
}
