/*
 * Shows one recommended app offer in a list row. The constructor sets the image's width and height
 * to the given pixel size and turns row taps into position callbacks, and bind loads the offer's
 * thumbnail through Glide and sets the title.
 */
package com.android.valnevio.browser.home.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.AppOfferItem
import com.android.valnevio.browser.work.parseUrlPath
import com.bumptech.glide.Glide

/**
 * Class holding app recommendation items views - title using TextView and image using ImageView
 */
class AppRecommendationViewHolder(
    itemView: View,
    private val appRecommendationItemClickListener: AppRecommendationItemClickListener,
    val size: Int,
) : RecyclerView.ViewHolder(itemView) {

    val image: ImageView = itemView.findViewById(R.id.rec_image)
    val title: TextView = itemView.findViewById(R.id.rec_title)

    init {
        image.layoutParams.width = size
        image.layoutParams.height = size
        itemView.setOnClickListener {
            // The holder reports NO_POSITION while it has no current adapter position, such as
            // during removal, so a tap in that window is dropped rather than sending a stale
            // index.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                appRecommendationItemClickListener.onAppRecommendationClicked(adapterPosition)
            }
        }
    }

    fun bind(appOffer: AppOfferItem) {
        Glide.with(BrowserSdk.instance.context).load(appOffer.productThumbnailURL.parseUrlPath()).into(image)
        title.text = appOffer.title
    }
}
