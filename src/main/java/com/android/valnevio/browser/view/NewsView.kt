/*
 * Renders one News block into a layout: it sets the category, shows the attribution label only for
 * one attribution value, and rebuilds the article rows underneath. Each row shows its title,
 * author, relative time and sponsored flag, and opens its click URL in a new tab when tapped. Each
 * row also loads its thumbnail with Glide and sends the article's impression URL when one is
 * present. The block-level impression is sent after all rows are built. A String extension turns
 * an article's timestamp into relative text at minute resolution.
 */
package com.android.valnevio.browser.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.R
import com.android.valnevio.browser.home.repository.News
import com.android.valnevio.browser.tabs.TabControl
import com.android.valnevio.browser.work.ImpressionsWork
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Calendar

class NewsView : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    lateinit var data: News

    /**
     * This must be called after the child views exist, since it looks them up by id. Every call
     * sends impressions again for each article that has one, so rebinding the same News repeats
     * them.
     */
    fun setNews(news: News) {
        this.data = news

        val list = findViewById<LinearLayout>(R.id.news_list)
        // This clears the rows from a previous call, so rebinding replaces them instead of
        // appending duplicates.
        list.removeAllViews()

        val inflater = LayoutInflater.from(context)
        (findViewById<TextView>(R.id.news_category)).text = news.category

        (findViewById<TextView>(R.id.news_attribution)).visibility =
            if (news.attribution == "ms") View.VISIBLE else View.GONE

        for (article in news.articles) {
            // The row is inflated with the list as parent so it gets matching layout params, but
            // it is not attached (false), which is why addView is called below.
            val itemView: View = inflater.inflate(R.layout.news_item, list, false)
            itemView.findViewById<TextView>(R.id.text_title).text = article.title
            itemView.findViewById<TextView>(R.id.news_provider).text = article.author
            // This throws if publishTime does not match the pattern that toAgoString parses.
            itemView.findViewById<TextView>(R.id.time).text = article.publishTime.toAgoString()
            itemView.findViewById<TextView>(R.id.sponsored).visibility = if(article.promoted) VISIBLE else GONE

            itemView.setOnClickListener {
                TabControl.getInstance().openNewTab(article.clickURL, -1L)
            }

            if (!article.impressionURL.isNullOrEmpty()) {
                ImpressionsWork.sendImpressionUrl(article.impressionURL, article.id)
            }

            list.addView(itemView)

            Glide.with(BrowserSdk.instance.context)
                .load(article.thumbnailURL)
                .into(itemView.findViewById<ImageView>(R.id.img_avatar))
        }

        if (!news.impressionURL.isNullOrEmpty()) {
            ImpressionsWork.sendImpressionUrl(news.impressionURL)
        }
    }
}

/**
 * The string is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in the default time zone and
 * formatted relative to now, rounded to minutes. A string the pattern cannot parse makes parse
 * throw ParseException.
 */
fun String.toAgoString(): String {
    return (DateUtils.getRelativeTimeSpanString(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(this)!!.time,
        Calendar.getInstance().timeInMillis,
        DateUtils.MINUTE_IN_MILLIS
    )).toString()
}
