/*
 * Holds the string names of home page components and, for each component, the keys of the props it
 * reads, grouped in one nested object per component. For the ad component, a sealed Type maps the
 * raw ad type string to a banner case, a native case or an unknown wrapper.
 */
package com.android.valnevio.browser.home.api

object Components {
    /**
     * Representation of an `androidSearchBar` component.
     */
    object SearchBar {
        const val NAME = "androidSearchBar"
        const val SEARCH_URL = "androidSearchUrl"
        const val SEARCH_PROVIDER = "androidSearchProvider"
        const val AUTOCOMPLETE = "androidSearchBarAutocomplete"
    }

    /**
     * Representation of an `androidNews` component.
     */
    object News {
        const val NAME = "androidNews"
        const val MAX_NUMBER_OF_ARTICLES = "androidMaxNumberOfArticles"
    }

    /**
     * Representation of an `androidTabs` component.
     */
    object Tabs {
        const val NAME = "androidTabs"
        const val HISTORY_ENABLED = "androidHistoryEnabled"
        const val BOOKMARKS_ENABLED = "androidBookmarksEnabled"
    }

    /**
     * Representation of an `androidRecApps` component.
     */
    object RecApps {
        const val NAME = "androidRecApps"
        const val MAX_NUMBER_OF_APPS = "androidNumberOfAppsToShow"
        const val IS_ORGANIC = "androidIsOrganic"
    }

    /**
     * Representation of an `androidAdComponent` component.
     */
    object Ad {
        const val NAME = "androidAdComponent"
        const val AD_TYPE = "androidAdType"
        const val AD_UNIT_ID = "androidAdUnitId"

        sealed class Type {
            companion object {
                /**
                 * The input is lowercased before it is compared, so "Banner" and "BANNER" both
                 * give BannerAd. Null or any other string gives UnknownAd holding the original,
                 * un-lowercased value, or an empty string for null.
                 */
                fun fromRawType(rawType: String?): Type {
                    return when (rawType?.toLowerCase()) {
                        BannerAd.rawType -> BannerAd
                        NativeAd.rawType -> NativeAd
                        else -> UnknownAd(rawType ?: "")
                    }
                }
            }

            abstract val rawType: String

            object BannerAd : Type() {
                override val rawType = "banner"
            }

            object NativeAd : Type() {
                override val rawType = "native"
            }

            /**
             * As a data class, two UnknownAd values with the same rawType compare equal, unlike
             * the two singleton cases.
             */
            data class UnknownAd(override val rawType: String) : Type()
        }
    }
}
