/*
 * Shows a fixed list of HomePageTabItem as tiles. Each holder comes from
 * HomePageItemViewHolder.create with the shared click listener and is filled by bind, and clicks
 * report positions in items.
 */
package com.android.valnevio.browsersdk.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class HomePageTabItemAdapter(
    private val homePageTabItemClickListener: HomePageTabItemClickListener,
    val items: List<HomePageTabItem>
) : RecyclerView.Adapter<HomePageItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePageItemViewHolder {
        Timber.d("Create homePageTabItem")
        return HomePageItemViewHolder.create(parent, homePageTabItemClickListener)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: HomePageItemViewHolder, position: Int) {
        Timber.d("Bind homePageTabItem: ${items[position]}")
        holder.bind(items[position])
    }
}
