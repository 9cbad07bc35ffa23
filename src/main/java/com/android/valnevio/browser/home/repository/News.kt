/*
 * Holds one category's news articles with an optional impression URL and attribution.
 */
package com.android.valnevio.browser.home.repository

import com.android.valnevio.browser.home.dao.NewsArticle

data class News(
        val articles: List<NewsArticle>,
        val impressionURL: String?,
        val category: String,
        val attribution: String?)
