/*
 * Shows one home-page shortcut in a RecyclerView cell: its label, a letter placeholder taken from
 * the domain of its URL, and a website icon loaded asynchronously by Glide. The Glide listener
 * switches between placeholder and icon by setting visibility when the load succeeds or fails. The
 * view's tag holds the imageUrl of the last bound item, so a recycled cell is reset only when the
 * new item's imageUrl differs. A click reports the holder's current adapter position to the
 * listener given at creation.
 */
package com.android.valnevio.browser.home

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.util.Utils
import com.android.valnevio.browser.util.WebsiteIconFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class HomePageItemViewHolder(
    val containerView: View,
    homePageTabItemClickListener: HomePageTabItemClickListener
) : RecyclerView.ViewHolder(containerView) {
    private val itemText: TextView = containerView.findViewById(R.id.item_text)
    private val noFavIcon: TextView = containerView.findViewById(R.id.no_fav_icon)
    private val itemImage: ImageView = containerView.findViewById(R.id.item_image)

    init {
        containerView.setOnClickListener {
            // adapterPosition is NO_POSITION while the item is being removed or a layout is
            // pending, so a tap in that window is dropped rather than passing -1 to the listener.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                homePageTabItemClickListener.onHomePageItemClicked(this.adapterPosition)
            }
        }
    }

    fun bind(homePageTabItem: HomePageTabItem) {
        itemText.text = homePageTabItem.text

        val url = Uri.parse(homePageTabItem.url)
        // The placeholder letter comes from the parsed URI, not from the label, and is set on
        // every bind even when an icon will cover it.
        val text = Utils.getFirstLetterFromDomain(url)
        noFavIcon.text = text

        // A recycled view showing another icon is reset to the letter placeholder
        if (containerView.tag != homePageTabItem.imageUrl) {
            itemImage.setImageDrawable(null)
            itemImage.visibility = View.GONE
            noFavIcon.visibility = View.VISIBLE
        }

        // Remembered for the comparison above on the next bind; two items with equal imageUrl,
        // including both null, keep the current image and visibility.
        containerView.tag = homePageTabItem.imageUrl

        // The icon is loaded from whatever URL WebsiteIconFinder hands to this callback for the
        // page URL, not from the item's imageUrl field.
        WebsiteIconFinder.instance.websiteIconUrl(homePageTabItem.url) { imageUrl ->
            Glide.with(BrowserSdk.instance.context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        noFavIcon.visibility = View.VISIBLE
                        itemImage.visibility = View.GONE
                        // Returning false lets Glide carry on with its default failure handling on
                        // itemImage.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        noFavIcon.visibility = View.GONE
                        itemImage.visibility = View.VISIBLE
                        // Returning false lets Glide still set the drawable on itemImage itself.
                        return false
                    }
                })
                .into(itemImage)
        }
    }

    companion object {
        fun create(
            container: ViewGroup,
            homePageTabItemClickListener: HomePageTabItemClickListener
        ): HomePageItemViewHolder {
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.home_page_item, container, false)
            return HomePageItemViewHolder(view, homePageTabItemClickListener)
        }
    }
}
