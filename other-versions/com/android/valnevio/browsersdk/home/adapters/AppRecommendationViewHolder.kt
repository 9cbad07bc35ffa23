/*
 * Holds one recommendation tile in a RecyclerView. Construction makes the image a size-by-size
 * square and forwards taps, by adapter position, to the click listener. bind fills the tile from
 * an AppOfferItem by loading its thumbnail URL through Glide and setting its title.
 */
package com.android.valnevio.browsersdk.home.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.valnevio.browsersdk.BrowserSdk
import com.android.valnevio.browsersdk.R
import com.android.valnevio.browsersdk.home.AppOfferItem
import com.android.valnevio.browsersdk.work.parseUrlPath
import com.bumptech.glide.Glide

class AppRecommendationViewHolder internal constructor(
        itemView: View,
        private val appRecommendationItemClickListener: AppRecommendationItemClickListener,
        val size: Int
) :
        RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.rec_image)
    val title: TextView = itemView.findViewById(R.id.rec_title)
    fun bind(appOffer: AppOfferItem) {
        Glide.with(BrowserSdk.context)
            .load(appOffer.productThumbnailURL.parseUrlPath()).into(image)
        title.text = appOffer.title
    }

    init {
        image.layoutParams.width = size
        image.layoutParams.height = size
        itemView.setOnClickListener {
            // Taps are dropped while the position is NO_POSITION, for example while the item is
            // being removed.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                appRecommendationItemClickListener.onAppRecommendationClicked(adapterPosition)
            }
        }
    }
}
