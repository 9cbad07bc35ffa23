/*
 * Renders a News object into this layout by setting the category text, showing the attribution
 * view only when attribution equals "ms", and inflating one news_item row per article into
 * news_list. Each row opens the article's clickURL in a new tab through TabControl when tapped.
 * Impression URLs go to ImpressionsWork for every article that has one, then for the news block
 * itself. setNews looks up child views by id, so it works only after those children have been
 * inflated into this view.
 */
package com.android.valnevio.browsersdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.valnevio.browsersdk.BrowserSdk
import com.android.valnevio.browsersdk.R
import com.android.valnevio.browsersdk.home.repository.News
import com.android.valnevio.browsersdk.tabs.TabControl
import com.android.valnevio.browsersdk.work.ImpressionsWork
import com.bumptech.glide.Glide

class NewsView : LinearLayout {
    /**
     * Assigned only by setNews, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var data: News

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    fun setNews(news: News) {
        data = news
        // clear existing news items
        val newsList = findViewById<LinearLayout>(R.id.news_list)
        // Removing the old rows first makes a repeated setNews call replace the list instead of
        // appending to it.
        newsList.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val cat = findViewById<TextView>(R.id.news_category)
        cat.text = news.category
        val attrib = findViewById<TextView>(R.id.news_attribution)
        attrib.visibility = if (news.attribution == "ms") View.VISIBLE else View.GONE
        for (article in news.articles) {
            // Passing false for attachToRoot gives the row layout params from newsList without
            // attaching it, since addView attaches it below.
            val itemView = inflater.inflate(R.layout.news_item, newsList, false)
            val title = itemView.findViewById<TextView>(R.id.text_title)
            title.text = article.title
            val provider = itemView.findViewById<TextView>(R.id.news_provider)
            provider.text = article.author
            val time = itemView.findViewById<TextView>(R.id.time)
            time.text = toAgoString(article.publishTime)
            val sponsored = itemView.findViewById<TextView>(R.id.sponsored)
            sponsored.visibility = if (article.promoted) View.VISIBLE else View.GONE
            // The click listener captures this article, so each row opens its own clickURL.
            itemView.setOnClickListener {
                TabControl.getInstance().openNewTab(
                    article.clickURL,
                    -1L
                )
            }
            // Impressions are sent while binding, so every setNews call with the same news sends
            // them again.
            if (!article.impressionURL.isNullOrEmpty()) {
                ImpressionsWork.sendImpressionUrl(article.impressionURL, article.id)
            }

            newsList.addView(itemView)
            // Thumbnails load asynchronously after the row is added, so text can appear before the
            // image.
            Glide.with(BrowserSdk.context).load(article.thumbnailURL)
                .into(itemView.findViewById<ImageView>(R.id.img_avatar))
        }
        // The block-level impression is sent once, after all article rows are built.
        if (!news.impressionURL.isNullOrEmpty()) {
            ImpressionsWork.sendImpressionUrl(news.impressionURL)
        }

    }
}
