/*
 * Feeds a fixed list of shortcuts to RecyclerView, giving every holder the same click listener.
 */
package com.android.valnevio.browser.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class HomePageTabItemAdapter(
    private val homePageTabItemClickListener: HomePageTabItemClickListener,
    val items: List<HomePageTabItem>
) :
    RecyclerView.Adapter<HomePageItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePageItemViewHolder {
        Timber.d("Create homePageTabItem")
        return HomePageItemViewHolder.create(parent, homePageTabItemClickListener)
    }

    override fun getItemCount(): Int {
        // The count is fixed by the list passed in at construction; the adapter offers no way to
        // change it.
        return items.size
    }

    override fun onBindViewHolder(holder: HomePageItemViewHolder, position: Int) {
        Timber.d("Bind homePageTabItem: ${items[position]}")
        // The holder looks up the website icon again on every bind, including rebinds of a
        // recycled view.
        holder.bind(items[position])
    }
}
