/*
 * Holds the string keys that name home-page components and their props, grouped per component, and
 * turns a raw ad type string into a typed value. Callers compare incoming component names and prop
 * keys against these constants.
 */
package com.android.valnevio.browsersdk.home.api

import java.util.Locale

object Components {

    object SearchBar {
        const val NAME = "androidSearchBar"
        const val SEARCH_PROVIDER = "androidSearchProvider"
        const val SEARCH_URL = "androidSearchUrl"
        const val AUTOCOMPLETE = "androidSearchBarAutocomplete"
    }

    object News {
        const val NAME = "androidNews"
        const val MAX_NUMBER_OF_ARTICLES = "androidMaxNumberOfArticles"
    }

    object Tabs {
        const val NAME = "androidTabs"
        const val BOOKMARKS_ENABLED = "androidBookmarksEnabled"
        const val HISTORY_ENABLED = "androidHistoryEnabled"
    }

    object RecApps {
        const val NAME = "androidRecApps"
        const val MAX_NUMBER_OF_APPS = "androidNumberOfAppsToShow"
        const val IS_ORGANIC = "androidIsOrganic"
    }

    object Ad {
        const val NAME = "androidAdComponent"
        const val AD_TYPE = "androidAdType"
        const val AD_UNIT_ID = "androidAdUnitId"

        sealed class Type(open val rawType: String) {
            object BannerAd : Type("banner")
            object NativeAd : Type("native")
            data class UnknownAd(override val rawType: String) : Type(rawType)

            companion object {
                /**
                 * The input is lowercased with the default locale before matching, so "BANNER" or
                 * "Banner" gives BannerAd and "Native" gives NativeAd. Anything else, such as
                 * "video", gives UnknownAd("video") with the original casing kept, and null gives
                 * UnknownAd with an empty rawType.
                 */
                fun fromRawType(rawType: String?): Type {
                    return when (rawType?.lowercase(Locale.getDefault())) {
                        BannerAd.rawType -> BannerAd
                        NativeAd.rawType -> NativeAd
                        else -> UnknownAd(rawType ?: "")
                    }
                }
            }
        }
    }
}
