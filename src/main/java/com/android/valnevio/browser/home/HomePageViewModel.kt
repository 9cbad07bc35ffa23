/*
 * Builds the home page state as one LiveData of Resource<HomePageModel?>. The client id, affiliate
 * id and a refresh timestamp choose a configuration request, and its result is combined with the
 * tab count, bookmarks and history and turned into a HomePageModel by the extension functions at
 * the end. retrieveHomePage wraps that stream in a MediatorLiveData. For each new model it
 * attaches extra sources for ad readiness, news and recommended apps, and copies their values into
 * the current model while keeping its Resource state. Bookmarks and history are requested from the
 * database once, when the view model is constructed.
 */
package com.android.valnevio.browser.home

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.valnevio.livedata.repository.AppsRepository
import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.database.DatabaseManager
import com.android.valnevio.browser.database.bookmark.BookmarkEntity
import com.android.valnevio.browser.database.bookmark.BookmarkRetrievedListener
import com.android.valnevio.browser.database.history.HistoryEntity
import com.android.valnevio.browser.history.HistoryRetrievedListener
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.repository.ConfigurationRepository
import com.android.valnevio.browser.home.repository.HomePageConfigurationRepository
import com.android.valnevio.browser.home.repository.News
import com.android.valnevio.browser.home.repository.NewsRepository
import com.android.valnevio.browser.tabs.TabControl
import com.android.valnevio.browser.util.Utils
import com.android.valnevio.browser.util.livedata.MoPubLiveData
import com.android.valnevio.browser.util.livedata.combineLatest
import com.android.valnevio.browser.util.livedata.debounce
import com.android.valnevio.browser.util.livedata.map
import com.android.valnevio.browser.util.livedata.switchMap
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.home.repository.HomePageConfiguration
import com.android.valnevio.browser.home.repository.findFirstByComponentName

class HomePageViewModel : ViewModel() {
    /**
     * Holds a timestamp only so that each refresh() stores a new value; the combining lambda
     * discards it with _, so it serves purely to make the configuration request run again.
     */
    private val refreshTriggerLiveData = MutableLiveData(System.currentTimeMillis())

    private val configurationRepository = ConfigurationRepository.instance
    private val homePageConfigurationRepository = HomePageConfigurationRepository.instance
    private val tabSizeLiveData = TabControl.getInstance().tabCountLiveData()
    /**
     * Both lists must be initialized before initialHomePageModelLiveData, because properties are
     * initialized in declaration order and that chain reads them while being built; declared
     * lower, they would still be null there.
     */
    private val bookmarksLiveData = retrieveBookmarks()
    private val historyLiveData = retrieveHistory()

    val appsRepository = AppsRepository.newInstance()

    /**
     * The configuration is fetched again whenever the client id or affiliate id changes or
     * refresh() is called, and switchMap drops the result of the previous request.
     */
    private val initialHomePageModelLiveData =
        configurationRepository.getClientIdLiveData().combineLatest(
            configurationRepository.getAffiliateIdLiveData(),
            refreshTriggerLiveData
        ) { first, second, _ -> Pair(first, second) }
        .switchMap { (clientId, affid) ->
            homePageConfigurationRepository.getHomePageConfiguration(clientId, affid)
        }.combineLatest(
        tabSizeLiveData,
        bookmarksLiveData,
        historyLiveData
    ) { resource, tabSize, bookmarks, history ->
        resource.toHomePageModel(
            tabSize,
            homePageConfigurationRepository.getDefaultHomePage(),
            bookmarks,
            history
        )
    }

    /**
     * Declared after initialHomePageModelLiveData for the same reason: retrieveHomePage adds that
     * property as a source during construction.
     */
    val homePageModelLiveData: LiveData<Resource<HomePageModel?>?> = retrieveHomePage().debounce()


    /**
     * Returns a mediator that republishes every configuration-based model and then, depending on
     * that model, attaches up to three more sources whose observers each copy one field into the
     * mediator's current value, keeping the Resource state through copyWithNewData.
     */
    private fun retrieveHomePage(): LiveData<Resource<HomePageModel?>?> {
        val homePageMediatorLiveData = MediatorLiveData<Resource<HomePageModel?>?>()
        // Captured by the observers below, these survive across emissions so the next
        // configuration can detach the sources the previous one attached.
        var previousNewsSource: LiveData<Resource<News>>? = null
        var previousRecommendedAppsSource: LiveData<List<AppOfferItem>>? = null

        homePageMediatorLiveData.addSource(
            initialHomePageModelLiveData, object : Observer<Resource<HomePageModel?>?> {
                override fun onChanged(homePageModelResource: Resource<HomePageModel?>?) {
                    // Publishing the rebuilt model first gives the copy() calls below a base to
                    // work on; it also replaces fields the extra sources had copied in, until
                    // those sources deliver again.
                    homePageMediatorLiveData.value = homePageModelResource
                    homePageModelResource?.data?.let {
                        // Handle androidAdComponent props
                        it.findFirstComponent("androidAdComponent")?.let {
                            // The cast throws if androidAdUnitId is missing or is not a String.
                            val homePageMoPubAdLiveData =
                                MoPubLiveData.getInstance(it.props["androidAdUnitId"] as String)
                            // MediatorLiveData.addSource throws when the same LiveData is already
                            // a source with a different observer, and every pass creates a new
                            // observer, so any earlier registration of this ad LiveData is removed
                            // first.
                            homePageMediatorLiveData.removeSource(homePageMoPubAdLiveData)
                            homePageMediatorLiveData.addSource(
                                homePageMoPubAdLiveData,
                                object : Observer<Boolean> {
                                    override fun onChanged(isMoPubReadyToLoadAd: Boolean) {
                                        // Reads the mediator's current value, so the ready flag
                                        // lands on the latest model; with no model yet the data
                                        // stays null, and with no Resource at all the value stays
                                        // null.
                                        val homePageModel =
                                            homePageMediatorLiveData.value?.data?.copy(
                                                mopubInitialized = isMoPubReadyToLoadAd
                                            )
                                        homePageMediatorLiveData.value =
                                            homePageMediatorLiveData.value?.let { resource ->
                                                resource.copyWithNewData(
                                                    homePageModel
                                                )
                                            }
                                    }
                                })
                        }

                        // Handle news and appsComponent props
                        if (it.maxNewsArticlesSize > 0) {
                            // Reached only when maxNewsArticlesSize is positive; an
                            // androidMaxNumberOfArticles of "0" or a missing one skips news and,
                            // since the apps block is nested here, recommended apps too.
                            val homePageNewsLiveData =
                                NewsRepository.instance.getNews(limit = it.maxNewsArticlesSize)
                            // Swapping the old news source for the new one leaves a single news
                            // observer; while the mediator is active, a newly added source that
                            // already holds a value delivers it at once, putting news back onto
                            // the freshly published model.
                            previousNewsSource?.let { source ->
                                homePageMediatorLiveData.removeSource(source)
                            }
                            previousNewsSource = homePageNewsLiveData

                            previousNewsSource?.let { source ->
                                homePageMediatorLiveData.addSource(
                                    source,
                                    object : Observer<Resource<News>> {
                                        override fun onChanged(homePageNewsResource: Resource<News>) {
                                            val homePageModel =
                                                homePageMediatorLiveData.value?.data?.copy(
                                                    news = homePageNewsResource.data
                                                )
                                            homePageMediatorLiveData.value =
                                                homePageMediatorLiveData.value?.copyWithNewData(
                                                    homePageModel
                                                )
                                        }
                                    })
                            }

                            if (it.maxNumberOfRecApps > 0) {
                                // Inside this lambda it still refers to the home page model, since
                                // the result is named res. Keeps entries with a non-empty appId
                                // that are not installed, in repository order, capped at
                                // maxNumberOfRecApps; for example, 8 results with one empty id and
                                // two installed, and a cap of 3, give the first 3 of the remaining
                                // 5.
                                val recommendedAppsLiveData =
                                    appsRepository.getEssentialApps(100, it.organicApps).map { res ->
                                        val apps = res.data
                                        if (res.isSuccessful && apps != null) {
                                            apps.filter { app ->
                                                app.appId.isNotEmpty() && !Utils.isAppInstalled(BrowserSdk.getContext(), app.appId)
                                            }
                                                .take(it.maxNumberOfRecApps)
                                                .map { item -> item.toAppOfferItem() }
                                        } else {
                                            // An unsuccessful result or null data clears the
                                            // recommendations rather than keeping older ones.
                                            emptyList()
                                        }
                                    }

                                // Same replacement as for news, so only the apps source of the
                                // latest model feeds the mediator.
                                previousRecommendedAppsSource?.let { source ->
                                    homePageMediatorLiveData.removeSource(source)
                                }
                                previousRecommendedAppsSource = recommendedAppsLiveData

                                previousRecommendedAppsSource?.let { source ->
                                    homePageMediatorLiveData.addSource(
                                        source,
                                        object : Observer<List<AppOfferItem>> {
                                            override fun onChanged(recommendedAppsList: List<AppOfferItem>) {
                                                val homePageModel =
                                                    homePageMediatorLiveData.value?.data?.copy(
                                                        recommendationApps = recommendedAppsList
                                                    )
                                                homePageMediatorLiveData.value =
                                                    homePageMediatorLiveData.value?.copyWithNewData(
                                                        homePageModel
                                                    )
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            })
        return homePageMediatorLiveData
    }

    /**
     * Starts the database read and returns at once; postValue is used because the listener's
     * calling thread is not known here. Folders are dropped before taking 10, so up to 10 real
     * bookmarks appear. refresh() does not repeat this read.
     */
    private fun retrieveBookmarks(): LiveData<List<HomePageTabItem>> {
        val mldBookmarks = MutableLiveData<List<HomePageTabItem>>()
        DatabaseManager.getBookmarksInstance()
            .retrieveBookmarksAndFolders(object : BookmarkRetrievedListener {
                override fun onBookmarksRetrieved(list: List<BookmarkEntity>) {
                    mldBookmarks.postValue(list.filter { !it.isFolder }.take(10).map { bookmarkEntity ->
                        HomePageTabItem(bookmarkEntity.title, bookmarkEntity.url, bookmarkEntity.favIcon)
                    })
                }
            })
        return mldBookmarks
    }

    /**
     * Same pattern as retrieveBookmarks: one asynchronous read whose result is delivered through
     * postValue, kept in the order the listener supplies.
     */
    private fun retrieveHistory(): LiveData<List<HomePageTabItem>> {
        val mldHistoryList = MutableLiveData<List<HomePageTabItem>>()
        DatabaseManager.getHistoryInstance()
            .retrieveHistoryRange(10, 0, object : HistoryRetrievedListener {
                override fun onHistoryRetrieved(
                    originalList: List<HistoryEntity>,
                    position: Int,
                ) {
                    // Entries without a title fall back to the host; entries without a host are dropped
                    val recentlyVisitedList = originalList.mapNotNull { recentlyVisitedItem ->
                        if (recentlyVisitedItem.title == null) {
                            // Uri.parse does not validate the string, so a relative or hostless
                            // URL simply yields a null host here.
                            val uri = Uri.parse(recentlyVisitedItem.url)
                            uri.host?.let {
                                HomePageTabItem(it, recentlyVisitedItem.url, recentlyVisitedItem.favIcon)
                            }
                        } else {
                            HomePageTabItem(recentlyVisitedItem.title,
                                recentlyVisitedItem.url,
                                recentlyVisitedItem.favIcon)
                        }
                    }
                    mldHistoryList.postValue(recentlyVisitedList)
                }
            })
        return mldHistoryList
    }

    fun refresh() {
        // setValue must be called on the main thread.
        refreshTriggerLiveData.value = System.currentTimeMillis()
    }
}

/**
 * Keeps the Resource subtype and, for Error, its error while swapping in new data, so observers
 * that branch on loading or error state see the same state after a field update.
 */
private fun <T> Resource<out T>.copyWithNewData(newData: T?): Resource<T?> =
    when (this) {
        is Resource.Error -> Resource.Error(newData, error)
        is Resource.Loading -> Resource.Loading(newData)
        is Resource.Success -> Resource.Success(newData)
    }

/**
 * A null configuration still yields a Resource of the same kind with a null model, so loading and
 * error states pass through the chain unchanged.
 */
fun Resource<HomePageConfiguration>.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): Resource<HomePageModel?> {
    val pageModel = data?.toHomePageModel(tabSize, defaultHomePage, bookmarks, history)
    return when (this) {
        is Resource.Error -> Resource.Error(pageModel, error)
        is Resource.Loading -> Resource.Loading(pageModel)
        is Resource.Success -> Resource.Success(pageModel)
    }
}

/**
 * Reads each setting from the component found by name; only the search bar component is required.
 */
fun HomePageConfiguration.toHomePageModel(
    tabSize: Int,
    defaultHomePage: String,
    bookmarks: List<HomePageTabItem>,
    history: List<HomePageTabItem>,
): HomePageModel {
    val searchBarData = findFirstByComponentName("androidSearchBar")
    val tabsData = findFirstByComponentName("androidTabs")
    val newsData = findFirstByComponentName("androidNews")
    val personalAppsData = findFirstByComponentName("androidRecApps")

    // Throws if there is no androidSearchBar component or its androidSearchProvider is not a
    // String; every other setting falls back to a default when it is missing or of another type.
    val searchProvider = searchBarData!!["androidSearchProvider"] as String
    val searchUrl = searchBarData["androidSearchUrl"] as? String ?: defaultHomePage
    val autocompleteItemsEnabled = searchBarData["androidSearchBarAutocomplete"] as? Boolean ?: false
    val bookmarksEnabled = tabsData?.get("androidBookmarksEnabled") as? Boolean ?: false
    val isHistoryEnabled = tabsData?.get("androidHistoryEnabled") as? Boolean ?: false
    // Counts arrive as strings and are parsed by toInt below, which throws NumberFormatException
    // on non-numeric text; a missing count becomes "0", which turns the feature off in
    // retrieveHomePage.
    val newsMaxArticles = (newsData?.get("androidMaxNumberOfArticles") as? String) ?: "0"
    val numberOfApps = personalAppsData?.get("androidNumberOfAppsToShow") as? String ?: "0"
    val isRecAppsOrganic = personalAppsData?.get("androidIsOrganic") as? Boolean ?: false

    // showBookmarks is false whenever privacy mode is on, even if the configuration enables
    // bookmarks; history is not affected.
    return HomePageModel(
        searchProvider = SearchProvider.fromValue(searchProvider),
        searchUrl = searchUrl,
        tabs = tabSize,
        enableAutocomplete = autocompleteItemsEnabled,
        showHistory = isHistoryEnabled,
        showBookmarks = bookmarksEnabled && !BrowserSettings.getInstance().isPrivacyModeEnabled,
        bookmarks = bookmarks,
        history = history,
        maxNewsArticlesSize = newsMaxArticles.toInt(),
        components = components,
        null,
        null,
        maxNumberOfRecApps = numberOfApps.toInt(),
        organicApps = isRecAppsOrganic,
    )
}
