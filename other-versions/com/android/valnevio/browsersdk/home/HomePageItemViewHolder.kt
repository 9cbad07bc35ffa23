/*
 * Renders one home-page tile with a text label, a first-letter placeholder and a website icon that
 * is loaded asynchronously. A click reports the holder's current adapter position to the listener
 * given to the constructor. bind resets the icon area when the item's imageUrl differs from the
 * tag left by the previous bind. It then asks WebsiteIconFinder for an icon URL and loads that URL
 * with Glide, whose callbacks switch between the image and the letter.
 */
package com.android.valnevio.browsersdk.home

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.valnevio.browsersdk.BrowserSdk
import com.android.valnevio.browsersdk.R
import com.android.valnevio.browsersdk.util.Utils
import com.android.valnevio.browsersdk.util.WebsiteIconFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.home_page_item.view.*

class HomePageItemViewHolder(
    view: View,
    homePageTabItemClickListener: HomePageTabItemClickListener
) : RecyclerView.ViewHolder(view), LayoutContainer {

    override val containerView: View
        get() = itemView

    init {
        view.setOnClickListener {
            // adapterPosition is NO_POSITION while the item is removed or not yet laid out, so the
            // check keeps that invalid index from reaching the listener.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                homePageTabItemClickListener.onHomePageItemClicked(adapterPosition)
            }
        }
    }

    fun bind(homePageTabItem: HomePageTabItem) {
        itemView.item_text.text = homePageTabItem.text
        val parsedWebsite = Uri.parse(homePageTabItem.url)
        itemView.no_fav_icon.text = Utils.getFirstLetterFromDomain(parsedWebsite)

        if (itemView.tag != homePageTabItem.imageUrl) {
            // avoid old icon is used for a while before updated icon loaded
            itemView.item_image.setImageDrawable(null)
            itemView.item_image.visibility = View.GONE
            itemView.no_fav_icon.visibility = View.VISIBLE
        }
        // The tag is stored only after the comparison, so binding the same item again leaves its
        // icon visible instead of flashing the letter.
        itemView.tag = homePageTabItem.imageUrl

        // The lambda gets the URL that the finder resolved, and Glide loads it into item_image.
        WebsiteIconFinder.getInstance().websiteIconUrl(homePageTabItem.url) { url ->
            itemView.let { view ->
                Glide.with(BrowserSdk.context)
                    .load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.run {
                                no_fav_icon.visibility = View.VISIBLE
                                item_image.visibility = View.GONE
                            }
                            // Returning false lets Glide go on with its own failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.run {
                                no_fav_icon.visibility = View.GONE
                                item_image.visibility = View.VISIBLE
                            }
                            // Returning false lets Glide put the drawable into item_image itself;
                            // this callback only swaps visibility.
                            return false
                        }
                    })
                    .into(view.item_image)
            }
        }
    }

    companion object {
        fun create(container: ViewGroup, homePageTabItemClickListener: HomePageTabItemClickListener):
                HomePageItemViewHolder {
            // The view is inflated with attachToRoot false because RecyclerView attaches it later,
            // while the container still supplies the layout params.
            return HomePageItemViewHolder(
                LayoutInflater.from(container.context).inflate(R.layout.home_page_item, container, false),
                homePageTabItemClickListener
            )
        }
    }

}
