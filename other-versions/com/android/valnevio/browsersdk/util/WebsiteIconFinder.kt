package com.android.valnevio.browsersdk.util

import com.android.valnevio.browsersdk.home.repository.AppExecutors
import org.jsoup.Jsoup
import timber.log.Timber

class WebsiteIconFinder(private val appExecutors: AppExecutors, private val websiteIconUrlCache: WebsiteIconUrlCache) {

    fun websiteIconUrl(websiteUrl: String, callback: (String?) -> Unit) {
        // The lookup may block on the network, so it runs on networkIO. The callback always runs
        // on the main thread and gets null when no icon is found.
        appExecutors.networkIO().execute {
            val iconUrl = websiteIconUrl(websiteUrl)
            appExecutors.mainThread().execute { callback(iconUrl) }
        }
    }

    //Must be called on a background thread because it may make network calls
    private fun websiteIconUrl(websiteUrl: String): String? {
        // A null or blank key returns null without cache or network. A blank cached value counts
        // as a miss. Only the first candidate of the winning strategy is used. A found URL is
        // written back to the cache, even on a hit, but a null result is not, so the next call
        // scrapes again.
        val domain = Utils.getUrlIconKey(websiteUrl)
        if (domain.isNullOrBlank()) {
            return null
        }
        //check cache first: try to get a cached url for current domain. If none, proceed with network calls
        return (websiteIconUrlCache.getIconUrlForDomain(domain)?.takeIf { it.isNotBlank() } ?: domain.let { href ->
            scrapeDomainForIcon(href).firstOrNull()?.second
        })?.also { websiteIconUrlCache.setIconUrlForDomain(domain, it) }
    }

    //Scrape the page head for icon <link> elements and return the candidates found by the first strategy that
    //matches anything. Returns an empty list if nothing is found or scraping fails.
    private fun scrapeDomainForIcon(domain: String): List<Pair<String, String>> {
        // Shared across strategies. Each check returns early, so results come from one strategy
        // only. The last strategy falls through to the final return.
        val icons: MutableList<Pair<String, String>> = mutableListOf()
        try {
            // The key is fetched as the URL. The third pass matches any element whose href
            // contains apple-touch-icon, case-sensitively, whatever its tag or rel.
            Jsoup.connect(domain).userAgent(UserAgentProvider.instance.getUserAgent()).get().head().allElements.asSequence().let { seq ->
                //start with <link> elements with rel = "apple-touch-icon"
                icons.addAll(
                    seq.filter { element -> element.tagName() == "link" && element.hasAttr("rel") && element.attr("rel").equals("apple-touch-icon", ignoreCase = true) }
                        .map { element -> Pair(element.attr("sizes") ?: "", domain.completeUrl(element.attr("abs:href"))) }
                        .filter { pair -> pair.second.isNotBlank() }
                )
                if (icons.isNotEmpty()) {
                    Timber.d("Icon Links for $domain: $icons")
                    return icons
                }

                //try <link> rel = "icon"
                icons.addAll(
                    seq.filter { element -> element.tagName() == "link" && element.hasAttr("rel") && element.attr("rel").equals("icon", ignoreCase = true) }
                        .map { element -> Pair(element.attr("sizes") ?: "", domain.completeUrl(element.attr("abs:href"))) }
                        .filter { pair -> pair.second.isNotBlank() }
                )
                if (icons.isNotEmpty()) {
                    Timber.d("Icon Links for $domain: $icons")
                    return icons
                }

                //try apple-touch regardless of rel property value
                icons.addAll(
                    seq.filter { element -> element.attr("href").contains("apple-touch-icon") }
                        .map { element -> Pair(element.attr("sizes") ?: "", domain.completeUrl(element.attr("abs:href"))) }
                        .filter { pair -> pair.second.isNotBlank() }
                )
                if (icons.isNotEmpty()) {
                    Timber.d("Icon Links for $domain: $icons")
                    return icons
                }

                //try <link> rel = "shortcut icon"
                icons.addAll(
                    seq.filter { element -> element.tagName() == "link" && element.hasAttr("rel") && element.attr("rel").equals("shortcut icon", ignoreCase = true) }
                        .map { element -> Pair(element.attr("sizes") ?: "", domain.completeUrl(element.attr("abs:href"))) }
                        .filter { pair -> pair.second.isNotBlank() }
                )
            }
        } catch (e: Exception) {
            // Network or parsing failures are logged and swallowed, and the caller gets whatever
            // was collected.
            Timber.w(e, "Exception during scraping")
        }
        return icons
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so every thread shares one instance.
         */
        val instance by lazy {
            WebsiteIconFinder(AppExecutors.instance, WebsiteIconUrlCache.instance)
        }
    }
}
