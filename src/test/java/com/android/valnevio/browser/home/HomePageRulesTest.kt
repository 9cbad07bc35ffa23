/*
 * Robolectric tests that pin down how the home page is built and fed. A shared sample
 * configuration is parsed with the app's Moshi instance, and its config part is combined with
 * chosen components into a HomePageModel, so each test can vary which components are present.
 * Other tests drive NetworkBoundResource with in-memory LiveData and a same-thread executor, move
 * the sync timestamps kept in BrowserSettings back to cross cache timeouts, feed broken JSON and
 * error responses to the adapters, and render components into a bare FrameLayout. Privacy mode and
 * the configuration parameters are changed on shared singletons inside the tests that need them.
 */
package com.android.valnevio.browser.home

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.android.valnevio.browser.R
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.api.ApiErrorResponse
import com.android.valnevio.browser.home.api.ApiResponse
import com.android.valnevio.browser.home.api.ApiSuccessResponse
import com.android.valnevio.browser.home.api.HomePageComponent
import com.android.valnevio.browser.home.api.HomePageConfigurationResponse
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.api.moshi
import com.android.valnevio.browser.home.dao.NewsResponse
import com.android.valnevio.browser.home.delegate.ComponentRendererDelegate
import com.android.valnevio.browser.home.delegate.ad.BannerAdTypeComponentRenderer
import com.android.valnevio.browser.home.repository.AppExecutors
import com.android.valnevio.browser.home.repository.HomePageConfiguration
import com.android.valnevio.browser.home.repository.HomePageConfigurationCache
import com.android.valnevio.browser.home.repository.IpCache
import com.android.valnevio.browser.home.repository.NetworkBoundResource
import com.android.valnevio.browser.home.repository.NewsCache
import com.android.valnevio.browser.work.parseUrlPath
import com.squareup.moshi.JsonDataException
import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk
import com.valnevio.configuration.sdk.ValnevioConfigurationSdk
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import retrofit2.Response
import java.util.concurrent.Executor

/** The rules the home page content rests on. */
@RunWith(RobolectricTestRunner::class)
class HomePageRulesTest {
    /**
     * A getter, so every use asks BrowserSettings.getInstance() again instead of keeping an
     * instance fetched when the test object was built.
     */
    private val settings get() = BrowserSettings.getInstance()
    /**
     * Three components (a search bar on bing, tabs with bookmarks and history, news) plus the
     * client config; the news limit is the string "3", which model building turns into the number
     * 3, and the unknown "extra" key must not stop parsing.
     */
    private val configJson = """{"statusCode":200,"statusDescription":"OK","extra":[1],
        "children":[{"name":"androidSearchBar","props":{"androidSearchProvider":"bing"}},
                    {"name":"androidTabs","props":{"androidBookmarksEnabled":true,"androidHistoryEnabled":true}},
                    {"name":"androidNews","props":{"androidMaxNumberOfArticles":"3"}}],
        "config":{"brand":"b","gaTiming":false,"clientid":"1","clientLongName":"L","clientName":"n","country":"US","language":"en","variant":0}}"""

    /**
     * Moshi errors such as JsonDataException pass straight to the caller, which the broken-input
     * checks rely on; the !! turns a JSON null document into a NullPointerException.
     */
    private fun parse(json: String) = moshi.adapter(HomePageConfigurationResponse::class.java).fromJson(json)!!

    private fun model(vararg components: HomePageComponent) =
        HomePageConfiguration(parse(configJson).config, components.toList()).toHomePageModel(2, "https://home/", emptyList(), emptyList())

    /**
     * Covers model building: values read from the components, defaults when components are
     * missing, privacy mode overriding the tabs component, the search bar being required, and
     * errors passing through unchanged.
     */
    @Test
    fun toHomePageModelNeedsTheSearchBarAndAppliesDefaultsAndPrivacyMode() {
        val components = parse(configJson).children
        val full = model(*components.toTypedArray())
        assertEquals(SearchProvider.BING, full.searchProvider)
        assertEquals(3, full.maxNewsArticlesSize)
        assertTrue(full.showBookmarks && full.showHistory)

        // With only the search bar, each feature whose component is absent stays off: zero news
        // articles and recommended apps in total, and no autocomplete, bookmarks, history or
        // organic apps.
        val bare = model(components[0])
        assertEquals("https://home/", bare.searchUrl)
        assertEquals(0, bare.maxNewsArticlesSize + bare.maxNumberOfRecApps)
        assertFalse(bare.enableAutocomplete || bare.showBookmarks || bare.showHistory || bare.organicApps)

        // Privacy mode is kept in the shared settings and hides bookmarks even though the tabs
        // component turns them on.
        settings.enablePrivacyMode(true)
        assertFalse(model(*components.toTypedArray()).showBookmarks)
        // Leaving out the search bar makes model building fail with a NullPointerException rather
        // than produce a model.
        assertTrue(runCatching { model(components[1]) }.exceptionOrNull() is NullPointerException)

        // An Error resource maps to an Error of HomePageModel with the same throwable and null
        // data, without building anything.
        val error = RuntimeException()
        assertEquals(Resource.Error<HomePageModel?>(null, error),
            Resource.Error<HomePageConfiguration>(null, error).toHomePageModel(1, "", emptyList(), emptyList()))
    }

    /**
     * Runs every task on the calling thread, so NetworkBoundResource finishes its work inside each
     * setValue and the tests can read value right after.
     */
    private val direct = Executor { it.run() }

    /**
     * Builds a NetworkBoundResource over in-memory LiveData: stored is what local storage holds
     * first, fetch is what shouldFetch answers, network is what createCall returns, and calls
     * records the order of createCall and saveCallResult. The result is observed forever so it is
     * active and updates without a lifecycle owner.
     */
    private fun resource(stored: String?, fetch: Boolean, network: LiveData<ApiResponse<String>>, calls: MutableList<String>): LiveData<Resource<String>> {
        val local = MutableLiveData<Resource<String>>(Resource.Success(stored))
        return object : NetworkBoundResource<String, String>(AppExecutors(direct, direct, direct)) {
            // Saving also pushes the item into local storage, so anything that rereads storage
            // after the save sees the fetched item.
            override fun saveCallResult(item: String) { calls += "save $item"; local.value = Resource.Success(item) }
            override fun shouldFetch(data: String?) = fetch
            override fun loadFromLocalStorage() = local
            override fun createCall() = network.also { calls += "call" }
        }.asLiveData().also { it.observeForever { } }
    }

    @Test
    fun networkBoundResourceFetchesSkipsAndKeepsStoredDataOnError() {
        val calls = mutableListOf<String>()
        val network = MutableLiveData<ApiResponse<String>>()
        // Nothing stored and a fetch wanted: the value is Loading(null) while the network LiveData
        // is empty, then Success("new") once it emits, with the call made before the save.
        val fetched = resource(null, true, network, calls)
        assertEquals(Resource.Loading<String>(null), fetched.value)
        network.value = ApiSuccessResponse("new")
        assertEquals(Resource.Success("new"), fetched.value)
        assertEquals(listOf("call", "save new"), calls)

        calls.clear()
        // With shouldFetch false the stored "old" comes back as Success and neither createCall nor
        // saveCallResult runs.
        assertEquals(Resource.Success("old"), resource("old", false, network, calls).value)
        assertEquals(emptyList<String>(), calls)

        val failure = RuntimeException("down")
        // The network LiveData already holds an error, so the result is an Error carrying the
        // stored "old" and the failure; the call is made but nothing is saved.
        val failed = resource("old", true, MutableLiveData<ApiResponse<String>>(ApiErrorResponse(failure)), calls)
        assertEquals(Resource.Error("old", failure), failed.value)
        assertEquals(listOf("call"), calls)
    }

    /**
     * Each cache decides whether a sync is due from a timestamp kept in BrowserSettings; these
     * checks move those timestamps back by whole minutes.
     */
    @Test
    fun cachesExpireOnceTheSyncTimeoutHasPassed() {
        val minute = 60_000L
        val config = HomePageConfigurationCache(settings)
        // Before any configuration is stored, a sync is due.
        assertTrue(config.enoughTimeHasPassedSinceLastHomePageConfigurationSync())
        // Storing a configuration gives back an equal value on read and marks it fresh, so no sync
        // is due right after.
        config.setHomePageConfiguration(parse(configJson))
        assertEquals(parse(configJson), config.getHomePageConfiguration())
        assertFalse(config.enoughTimeHasPassedSinceLastHomePageConfigurationSync())
        // Thirty minutes back is enough for the configuration cache to be due again.
        settings.lastConfigurationTimestamp = System.currentTimeMillis() - 30 * minute
        assertTrue(config.enoughTimeHasPassedSinceLastHomePageConfigurationSync())

        val news = NewsCache(settings)
        // The news cache turns due after more than 29 and at most 31 minutes: 29 minutes back is
        // still fresh, 31 is due.
        settings.setNewsTimestamp(System.currentTimeMillis() - 29 * minute)
        assertFalse(news.enoughTimeHasPassedSinceLastNewsSync())
        settings.setNewsTimestamp(System.currentTimeMillis() - 31 * minute)
        assertTrue(news.enoughTimeHasPassedSinceLastNewsSync())

        val ip = IpCache(settings)
        // The IP cache is due while no geo IP response is stored and fresh once one is; the stored
        // "{}" still gives a null ipResponseCache.
        assertTrue(ip.enoughTimeHasPassedSinceLastIpSync())
        settings.geoIpResponse = "{}"
        assertFalse(ip.enoughTimeHasPassedSinceLastIpSync())
        assertNull(ip.ipResponseCache)
    }

    @Test
    fun parseUrlPathSendsEveryUrlOverHttps() {
        // parseUrlPath forces the https scheme: http is swapped with the query kept, https is left
        // alone, and a scheme-relative //host/path gets https: in front.
        assertEquals("https://a.example/i?x=1", "http://a.example/i?x=1".parseUrlPath())
        assertEquals("https://a.example/i", "https://a.example/i".parseUrlPath())
        assertEquals("https://a.example/i", "//a.example/i".parseUrlPath())
    }

    /**
     * Checks that the Moshi adapters accept the sample and an article, reject missing required
     * fields, and how ApiResponse.create reads error bodies.
     */
    @Test
    fun jsonAdaptersReadGoodInputAndRejectBrokenInput() {
        val good = parse(configJson)
        // The components keep their JSON order and the client id stays a string.
        assertEquals(listOf("androidSearchBar", "androidTabs", "androidNews"), good.children.map { it.name })
        assertEquals("1", good.config.clientid)
        // Renaming the config key leaves config missing, and the second edit gives the first
        // component a later "name":null; each must fail with JsonDataException rather than give a
        // half-filled object.
        for (broken in listOf(configJson.replace("\"config\"", "\"other\""), configJson.replace("\"bing\"}}", "\"bing\"},\"name\":null}"))) {
            assertTrue(runCatching { parse(broken) }.exceptionOrNull() is JsonDataException)
        }
        val article = """{"id":"1","promoted":false,"title":"T","description":"D","clickURL":"c","thumbnailURL":"t",
            "largeThumbnailURL":"l","publishTime":"2020-01-01T00:00:00","author":"A","categories":[],"shareURL":"s"}"""
        val news = moshi.adapter(NewsResponse::class.java)
        // An article without impressionURL still parses, with that field null.
        assertNull(news.fromJson("""{"report":{"articles":[$article]},"statusCode":"200","statusDescription":"OK"}""")!!.report.articles[0].impressionURL)
        // Dropping the title from the same article makes parsing fail with JsonDataException.
        assertTrue(runCatching { news.fromJson("""{"report":{"articles":[${article.replace("\"title\":\"T\",", "")}]},"statusCode":"200","statusDescription":"OK"}""") }
            .exceptionOrNull() is JsonDataException)

        val json = "application/json".toMediaType()
        // A 500 response whose JSON body has a statusDescription becomes an ApiErrorResponse whose
        // message is that description.
        val described = ApiResponse.create(Response.error<String>(500, """{"statusCode":500,"statusDescription":"Broken"}""".toResponseBody(json)))
        assertEquals("Broken", (described as ApiErrorResponse).error.message)
        // A body that isn't JSON falls back to the message "Unknown Error".
        val garbled = ApiResponse.create(Response.error<String>(502, "<html>".toResponseBody(json)))
        assertEquals("Unknown Error", (garbled as ApiErrorResponse).error.message)
    }

    @Test
    fun anEmptyConfiguredHomePageFallsBackToTheBuiltInOne() {
        // Writes the configuration SDK's static parameters map directly with an empty homepage
        // parameter; settings.homePage must then give the app's built-in homepage_base string.
        ReflectionHelpers.setStaticField(ValnevioConfigurationSdk::class.java, "parameters", mapOf("homepage" to ""))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.homepage_base), settings.homePage)
    }

    @Test
    fun tabItemsFragmentRecreatedByTheFrameworkShowsNoItems() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A fragment made with its no-argument constructor, as the framework does when it
        // recreates one, is added with commitNow so its view exists at once; its item list must be
        // empty rather than fail.
        val fragment = HomePageTabItemsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.item_list).adapter!!.itemCount)
    }

    @Test
    fun bannerTakenOffTheHomePageReportsNoMoreAdEvents() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        // The banner is rendered into a parent in a live activity and removed before the main
        // looper runs, so any ad event posted after the removal would show up once the looper
        // idles.
        BannerAdTypeComponentRenderer().renderAdType("old-banner", parent)
        parent.removeAllViews()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the fetch_ad event may be recorded for this ad id.
        val events = ValnevioAnalyticsSdk.getInstance().events.filter { it.properties["ad_id"] == "old-banner" }
        assertEquals(listOf("fetch_ad"), events.map { it.name })
    }

    @Test
    fun renderersSkipUnknownComponentsAndAdTypes() {
        // The renderer map has no entry for the search bar or for an unknown component name.
        assertNull(ComponentRendererDelegate.delegates["androidSearchBar"])
        assertNull(ComponentRendererDelegate.delegates["androidWeather"])
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val ad = HomePageComponent("androidAdComponent", mapOf("androidAdType" to "video", "androidAdUnitId" to "u"))
        val homePageModel = model(*parse(configJson).children.toTypedArray()).copy(mopubInitialized = true, showBookmarks = false, showHistory = false)
        // The same video ad component goes to each of these four renderers; getValue throws if a
        // name has no renderer, and the parent must stay empty after all of them.
        for (name in listOf("androidAdComponent", "androidNews", "androidRecApps", "androidTabs")) {
            ComponentRendererDelegate.delegates.getValue(name).addToParent(ad, HomePageFragment(), homePageModel, parent)
        }
        assertEquals(0, parent.childCount)
    }
}
