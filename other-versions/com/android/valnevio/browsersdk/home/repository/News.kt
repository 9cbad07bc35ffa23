/*
 * Holds one page of news articles with its category and optional impression URL and attribution.
 */
package com.android.valnevio.browsersdk.home.repository

import com.android.valnevio.browsersdk.home.dao.NewsArticle

data class News(val articles: List<NewsArticle>,
                val impressionURL: String?,
                val category: String,
                val attribution: String?)
