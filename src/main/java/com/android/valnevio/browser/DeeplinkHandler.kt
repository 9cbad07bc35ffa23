/*
 * Turns a deeplink URI into a readable screen label and shows it in a toast. parse strips the
 * scheme prefix, splits the rest on "/", and picks a label from the first two segments by
 * comparing them with the string constants below. A third segment refines only the home and redeem
 * labels. An unrecognised first segment still shows a toast, with an empty label.
 */
package com.android.valnevio.browser

import android.content.Context
import android.widget.Toast
import timber.log.Timber

object DeeplinkHandler {

    /**
     * Each constant is compared with a whole path segment for exact, case-sensitive equality.
     */
    const val main = "main"
    const val home = "home"
    const val feed = "feed"
    const val leaderboard = "leaderboard"
    const val redeem = "redeem"
    const val earn = "earn"
    const val earnType = "earn-type"
    const val readNews = "read-news"
    const val searchAds = "search-ads"
    const val downloadApps = "download-apps"
    const val rewardedVid = "rewarded-vid"
    const val push = "push"
    const val surveys = "surveys"
    const val referFriends = "refer-friends"
    const val playGames = "play-games"
    const val leaderboardShare = "leaderboard-share"
    const val leaderboardWinner = "leaderboard-winner"
    const val dotd = "dotd"

    /**
     * Only shows a toast naming the matched screen; nothing is navigated.
     */
    fun parse(context: Context, scheme: String, uri: String) {
        Timber.d("Parsing deeplink uri")
        val removedScheme = uri.replace("$scheme://", "")
        val paths = removedScheme.split("/")
        if (paths.isEmpty())
            return
        val destination = when {
            paths.first() == main -> {
                // With no second segment, the method returns without showing a toast. An unknown
                // segment still shows a toast, with an empty destination.
                when (paths.getOrNull(1) ?: return) {
                    // Only an exact third segment "feed" gives "Home Feed". "main/home/other"
                    // gives "Home".
                    home -> if (paths.getOrNull(2) == feed) "Home Feed" else "Home"
                    earn -> "Earn"
                    // Any non-blank third segment, such as a card id, selects the expanded view.
                    redeem -> if (paths.getOrNull(2).isNullOrBlank()) "Redeem" else "Redeem gift card expanded"
                    leaderboard -> "Leaderboard"
                    else -> ""
                }
            }
            paths.first() == earnType -> {
                // As in the main branch, a missing second segment returns before any toast is
                // shown.
                when (paths.getOrNull(1) ?: return) {
                    rewardedVid -> "Rewarded video"
                    surveys -> "Surveys"
                    readNews -> "Read news"
                    searchAds -> "Search ads"
                    downloadApps -> "Download apps"
                    dotd -> "Daily deals"
                    push -> "Push notifications"
                    referFriends -> "Refer friends"
                    playGames -> "Play games"
                    leaderboardShare -> "Leaderboard share"
                    leaderboardWinner -> "Leaderboard winner"
                    else -> ""
                }
            }
            else -> ""
        }
        Toast.makeText(context, "$uri: $destination", Toast.LENGTH_SHORT).show()
    }


}
