package com.android.valnevio.browser.util

import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.home.repository.AppExecutors
import org.jsoup.Jsoup
import timber.log.Timber
import java.io.IOException

private const val TAG_LINK = "link"

private const val TAG_META = "meta"

private const val ATTR_KEY_HREF = "href"

private const val ATTR_KEY_PROPERTY = "property"

private const val ATTR_KEY_REL = "rel"

private const val ATTR_KEY_CONTENT = "content"

private const val ATTR_VALUE_APPLE_TOUCH_ICON = "apple-touch-icon"

private const val ATTR_VALUE_ICON = "icon"

private const val ATTR_VALUE_SHORTCUT_ICON = "shortcut icon"

private const val ATTR_VALUE_OG_IMAGE = "og:image"

class WebsiteIconFinder(
    private val appExecutors: AppExecutors,
    private val websiteIconUrlCache: WebsiteIconUrlCache
) {

    /**
     * Asynchronously finds the website icon url (if any) for the provided URL and calls the callback with the result.
     *
     * @param websiteUrl the website to find the icon for
     * @param callback a callback which will be supplied with the icon url on the main thread
     */
    fun websiteIconUrl(websiteUrl: String, callback: (String?) -> Unit) {
        appExecutors.networkIO().execute {
            val iconUrl = websiteIconUrl(websiteUrl)
            // The callback is posted to the main thread even when no icon was found.
            appExecutors.mainThread().execute {
                callback.invoke(iconUrl)
            }
        }
    }

    /**
     * Synchronously finds the website icon url (if any) for the provided URL and returns the result.
     * This method shouldn't be called on the main thread.
     *
     * @param websiteUrl the website to find the icon for
     * @return the icon url (if any)
     */
    private fun websiteIconUrl(websiteUrl: String): String? {
        val iconKey = Utils.getUrlIconKey(websiteUrl)
        // A null or blank key returns null without touching the cache or the network.
        if (iconKey.isNullOrBlank()) {
            return null
        }

        val cached = websiteIconUrlCache.getIconUrlForDomain(iconKey)

        val iconUrl = if (cached.isNullOrBlank()) {
            // Only the first candidate's URL is used, so the tier order in scrapeIconForDomain
            // decides which icon wins.
            scrapeIconForDomain(iconKey).firstOrNull()?.second
        } else {
            cached
        }

        // A cache hit is written back too, so each lookup rewrites the stored value.
        iconUrl?.let {
            // save any found iconUrl to cache so we don't rescrape
            websiteIconUrlCache.setIconUrlForDomain(iconKey, it)
        }

        return iconUrl
    }

    private fun scrapeIconForDomain(fullDomain: String): List<Pair<String, String>> {
        val potentialIcons = mutableListOf<Pair<String, String>>()

        try {
            // The page is fetched once; the sequence is re-filtered for each tier. An IOException
            // leaves the list empty, so the caller gets null and caches nothing.
            val headElements = Jsoup.connect(fullDomain).userAgent(UserAgentProvider.getInstance().getUserAgent()).get().head().allElements.asSequence()

            // Collect potential Apple Touch Icons
            potentialIcons.addAll(
                headElements
                    .filter { it.tagName() == TAG_LINK && it.hasAttr(ATTR_KEY_REL) && it.attr(ATTR_KEY_REL).contains(ATTR_VALUE_APPLE_TOUCH_ICON) }
                    .map { it.attr(ATTR_KEY_REL) to Utils.getAbsoluteUrlForIconPath(fullDomain, it.attr(ATTR_KEY_HREF)) }
                    .filter { it.second.isNotBlank() })

            // Apple touch icons use a substring match, so a rel such as
            // "apple-touch-icon-precomposed" also counts. Later tiers run only when this one found
            // nothing.
            if (potentialIcons.isNotEmpty()) {
                Timber.d("Icon Links for $fullDomain: $potentialIcons")
                return potentialIcons
            }

            // Collect potential Icons
            potentialIcons.addAll(
                headElements
                    .filter { it.tagName() == TAG_LINK && it.hasAttr(ATTR_KEY_REL) && it.attr(ATTR_KEY_REL).equals(ATTR_VALUE_ICON, true) }
                    .map { it.attr(ATTR_KEY_REL) to Utils.getAbsoluteUrlForIconPath(fullDomain, it.attr(ATTR_KEY_HREF)) }
                    .filter { it.second.isNotBlank() })

            // This tier needs rel to equal "icon" ignoring case, so "shortcut icon" is left to the
            // last tier.
            if (potentialIcons.isNotEmpty()) {
                Timber.d("Icon Links for $fullDomain: $potentialIcons")
                return potentialIcons
            }

            // Look for meta image as fallback
            potentialIcons.addAll(
                headElements
                    .filter { it.tagName() == TAG_META && it.hasAttr(ATTR_KEY_PROPERTY) && it.attr(ATTR_KEY_PROPERTY) == ATTR_VALUE_OG_IMAGE }
                    .map { ATTR_VALUE_OG_IMAGE to Utils.getAbsoluteUrlForIconPath(fullDomain, it.attr(ATTR_KEY_CONTENT)) }
                    .filter { it.second.isNotBlank() })

            // The og:image property must match exactly, case included.
            if (potentialIcons.isNotEmpty()) {
                Timber.d("Icon Links for $fullDomain: $potentialIcons")
                return potentialIcons
            }

            // add shortcut icons
            potentialIcons.addAll(
                headElements
                    .filter { it.tagName() == TAG_LINK && it.hasAttr(ATTR_KEY_REL) && it.attr(ATTR_KEY_REL).equals(ATTR_VALUE_SHORTCUT_ICON, true) }
                    .map { it.attr(ATTR_KEY_REL) to Utils.getAbsoluteUrlForIconPath(fullDomain, it.attr(ATTR_KEY_HREF)) }
                    .filter { it.second.isNotBlank() })

        } catch (ie: IOException) {
            // no-op
        }

        return potentialIcons
    }

    companion object {

        /**
         * Get an instance of the [WebsiteIconFinder].
         */
        val instance: WebsiteIconFinder by lazy {
            // Before BrowserSdk.init the first access throws, and lazy retries the initializer on
            // the next access.
            WebsiteIconFinder(
                AppExecutors.instance,
                WebsiteIconUrlCache(BrowserSdk.instance.context)
            )
        }
    }
}
