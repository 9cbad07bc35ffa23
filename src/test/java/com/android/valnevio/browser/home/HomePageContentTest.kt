/*
 * Checks the browser's home page against a local server. With the server stopped after
 * configuration it shows an error view; after the retry button, with the server back, it shows the
 * configured news and app offers and sends one impression request per item. waitFor polls for up
 * to 30 seconds, advancing the main looper's clock 200 ms at a time and sleeping 20 ms so other
 * threads progress. StubServer.hits() lists the paths the server received, and the test groups and
 * counts them at the end.
 */
package com.android.valnevio.browser.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.valnevio.browser.R
import com.android.valnevio.browser.activity.NewBrowserActivity
import com.android.valnevio.browser.stub.StubServer
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The home page shows what the local server configures and sends its impressions. */
@RunWith(RobolectricTestRunner::class)
class HomePageContentTest {
    companion object {
        /**
         * Integer.getInteger falls back to 8765 when browser.stub.port is unset.
         */
        private val port = Integer.getInteger("browser.stub.port", 8765)

        @JvmStatic @BeforeClass
        fun startServer() = StubServer.start(port)

        @JvmStatic @AfterClass
        fun stopServer() = StubServer.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // idleFor advances the looper clock as well, so delayed tasks such as retries and
            // scheduled work also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun errorThenRetryShowsConfiguredContentAndSendsEachImpressionOnce() {
        // The device: the main process named after the package (WorkManager runs work only
        // there) and a validated network (the impressions' constraint).
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // Wait until the configuration SDK reports a client id; stopping the server afterwards
        // makes the home page's own load fail and show the error view.
        waitFor("configuration") { ValnevioConfigurationSdk.getClientId().isNotEmpty() }
        StubServer.stop()
        val activity = Robolectric.buildActivity(NewBrowserActivity::class.java).setup().get()
        val error = { activity.findViewById<View>(R.id.error_container) }
        waitFor("error view") { error()?.visibility == View.VISIBLE }

        StubServer.start(port)
        activity.findViewById<View>(R.id.retry_button).performClick()
        waitFor("news and apps") {
            // The ?: binds tighter than >, so a missing list or adapter counts as zero items and
            // the wait goes on.
            activity.findViewById<RecyclerView>(R.id.recs_list)?.adapter?.itemCount ?: 0 > 0 &&
                activity.findViewById<View>(R.id.tabs_container) != null &&
                activity.findViewById<LinearLayout>(R.id.news_list) != null
        }
        assertEquals(View.GONE, error().visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_bar).visibility)
        // The configuration allows 4 articles; 6 offers are not installed, 5 are shown.
        assertEquals(4, activity.findViewById<LinearLayout>(R.id.news_list).childCount)
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.recs_list).adapter!!.itemCount)

        // Ten hits are 5 app, 4 news and 1 report; the 500 ms sleep gives any late duplicate time
        // to arrive before the check.
        waitFor("impressions") { StubServer.hits().size >= 10 }
        Thread.sleep(500)
        val hits = StubServer.hits()
        // No path was received twice.
        assertEquals(hits.distinct(), hits)
        // Each path is grouped by the segment after /impression/, so /impression/app/x falls under
        // app, and the groups are sorted by name.
        assertEquals(listOf("app" to 5, "news" to 4, "news-report?category=Top+News&count=4" to 1),
            hits.groupBy { it.removePrefix("/impression/").substringBefore('/') }.map { it.key to it.value.size }.sortedBy { it.first })
    }
}
