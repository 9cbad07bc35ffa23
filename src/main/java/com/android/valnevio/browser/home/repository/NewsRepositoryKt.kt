@file:JvmName("NewsRepositoryKt")

package com.android.valnevio.browser.home.repository

import com.android.valnevio.browser.home.dao.NewsResponse

/**
 * The response carries no category, so the caller's category is stamped onto the result.
 */
fun NewsResponse.toNews(category: String) = News(
  articles = report.articles,
  impressionURL = report.impressionURL,
  category = category,
  attribution = report.attribution
)
