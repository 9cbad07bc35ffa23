/*
 * Builds the home-page model as live data. The configuration is fetched again whenever the client
 * id, affiliate id or refresh trigger changes. It is then combined with the tab count and the
 * latest bookmarks and history into a base model. retrieveHomePage layers sources for an ad flag,
 * news articles and recommended apps on top, each patched into the current value by copying. The
 * result is debounced before callers observe it. Bookmarks and history are requested once, when
 * the view model is built, and posted from database callbacks; refresh() only triggers the
 * configuration lookup again.
 */
package com.android.airfind.browsersdk.home

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valnevio.livedata.repository.AppsRepository
import com.android.airfind.browsersdk.BrowserSdk
import com.android.airfind.browsersdk.database.DatabaseManager
import com.android.airfind.browsersdk.home.api.Resource
import com.android.airfind.browsersdk.home.repository.ConfigurationRepository
import com.android.airfind.browsersdk.home.repository.HomePageConfigurationRepository
import com.android.airfind.browsersdk.home.repository.News
import com.android.airfind.browsersdk.home.repository.NewsRepository
import com.android.airfind.browsersdk.tabs.TabControl
import com.android.airfind.browsersdk.util.Utils
import com.android.airfind.browsersdk.util.livedata.combineLatest
import com.android.airfind.browsersdk.util.livedata.debounce
import com.android.airfind.browsersdk.util.livedata.map
import com.android.airfind.browsersdk.util.livedata.switchMap
import com.android.airfind.browsersdk.util.livedata.MoPubLiveData

class HomePageViewModel : ViewModel() {
    /**
     * Seeded with the current time so it already holds a value. Each refresh() writes a new
     * timestamp, which is what runs the configuration lookup again.
     */
    private val refreshTriggerLiveData = MutableLiveData(System.currentTimeMillis())

    private val configurationRepository = ConfigurationRepository.getInstance()
    private val homePageConfigurationRepository = HomePageConfigurationRepository.getInstance()
    private val tabSizeLiveData: LiveData<Int> = TabControl.getInstance().tabCountLiveData()
    /**
     * Kotlin initializes properties in declaration order. These two must stay above the combined
     * model that reads them, or it would receive null.
     */
    private val bookmarksLiveData = retrieveBookmarks()
    private val historyLiveData = retrieveHistory()
    private val appsRepository = AppsRepository.newInstance()

    /**
     * Client id and affiliate id are paired, so a change to either, or refresh(), leads to a new
     * configuration lookup.
     */
    private val initialHomePageModelLiveData = combineLatest(
        switchMap(
            combineLatest(
                configurationRepository.clientIdLiveData,
                configurationRepository.affiliateIdLiveData,
                refreshTriggerLiveData
            ) { clientId, affiliateId, _ -> Pair(clientId, affiliateId) }) {
            homePageConfigurationRepository.getHomePageConfiguration(it.first, it.second)
        },
        tabSizeLiveData,
        bookmarksLiveData,
        historyLiveData) { homePageConfigurationResource, tabSize, bookmarks, history ->
        toHomePageModel(
            homePageConfigurationResource,
            tabSize,
            homePageConfigurationRepository.getDefaultHomePage(),
            bookmarks,
            history
        )
    }

    /**
     * Debouncing wraps the fully patched mediator, so it covers base-model, ad, news and app
     * updates alike.
     */
    private val homePageModelLiveData = retrieveHomePage().debounce()

    fun getHomePageModelLiveData(): LiveData<Resource<HomePageModel>> {
        return homePageModelLiveData
    }

    private fun retrieveHomePage(): LiveData<Resource<HomePageModel>> {
        val mediator = MediatorLiveData<Resource<HomePageModel>>()

        // The current news and app sources are remembered across base-model emissions, so each
        // emission can remove the old source before adding a new one. MediatorLiveData rejects
        // adding a source it already holds with a different observer.
        var newsSource: LiveData<Resource<News>>? = null
        var recommendedAppsSource: LiveData<List<AppOfferItem>?>? = null

        // Each base-model emission replaces the whole value, dropping any ad, news or app fields
        // patched in from earlier emissions.
        mediator.addSource(initialHomePageModelLiveData) { homePageModel ->
            mediator.value = homePageModel
            mediator.value?.data?.let { model ->
                val androidAdComponent = model.findFirstComponent("androidAdComponent")

                // Present only when the configuration has a component with that name. Its
                // androidAdUnitId prop must be a String, or the cast throws.
                androidAdComponent?.let { adComponent ->
                    val unitId = adComponent.props["androidAdUnitId"] as String
                    val moPubLiveData = MoPubLiveData.getInstance(unitId)
                    // Removing the source first lets the same instance be added again on later
                    // emissions without MediatorLiveData rejecting the new observer.
                    mediator.removeSource(moPubLiveData)
                    mediator.addSource(moPubLiveData) { showAd ->
                        val newModel = mediator.value?.data?.copy(showAd = showAd)

                        // The copy is taken from the current value, so the latest base model and
                        // any fields patched in by other sources are kept.
                        mediator.value =
                            mediator.value?.copyWithNewData(newModel)
                    }
                }

                // Recommended apps are requested only inside this branch. A configuration with
                // maxNewsArticlesSize of 0 therefore shows no apps, even when maxNumberOfRecApps
                // is positive.
                if (model.maxNewsArticlesSize > 0) {
                    // A new news request is made on every base-model emission, including emissions
                    // caused only by tab-count, bookmark or history changes.
                    val news = NewsRepository.getInstance().getNews(size = model.maxNewsArticlesSize)
                    newsSource?.let {
                        mediator.removeSource(it)
                    }
                    newsSource = news
                    newsSource?.let {
                        mediator.addSource(it) { news ->
                            val newModel = mediator.value?.data?.copy(news = news.data)
                            mediator.value =
                                mediator.value?.copyWithNewData(newModel)
                        }
                    }

                    if (model.maxNumberOfRecApps > 0) {
                        // Asks for 100 essential apps, drops those with an empty appId or already
                        // installed, then keeps the first maxNumberOfRecApps. For example, 100
                        // returned, 40 installed and a limit of 6 leaves six.
                        val recApps = appsRepository.getEssentialApps(
                            100, model.organicApps)
                            .map {
                                if (it.isSuccessful && it.data != null) {
                                    it.data
                                        ?.filter { essentialApp ->
                                            essentialApp.appId.isNotEmpty() &&
                                                    !Utils.isAppInstalled(
                                                        BrowserSdk.context,
                                                        essentialApp.appId
                                                    )
                                        }
                                        ?.take(model.maxNumberOfRecApps)
                                        ?.map { essentialApp ->
                                            toAppOfferItem(essentialApp)
                                        }
                                } else {
                                    // A failed or empty result still emits an empty list, which
                                    // clears apps shown before.
                                    ArrayList()
                                }
                            }
                        recommendedAppsSource?.let {
                            mediator.removeSource(it)
                        }
                        recommendedAppsSource = recApps
                        recommendedAppsSource?.let {
                            mediator.addSource(it) { recommendedApps ->
                                val newModel = mediator.value?.data?.copy(recommendedApps = recommendedApps)
                                mediator.value =
                                    mediator.value?.copyWithNewData(newModel)
                            }
                        }
                    }
                }
            }
        }

        return mediator
    }

    private fun retrieveBookmarks() : LiveData<List<HomePageTabItem>> {
        val mldBookmarks = MutableLiveData<List<HomePageTabItem>>()
        DatabaseManager.getBookmarksInstance().retrieveBookmarksAndFolders {
            // Folders are removed before take(10), so up to ten real bookmarks appear in callback
            // order. postValue is used because it may be called from any thread.
            mldBookmarks.postValue(it.filterNot { it.isFolder }.take(10).map { bookmarkEntity ->
                HomePageTabItem(bookmarkEntity.title, bookmarkEntity.url, bookmarkEntity.favIcon)
            })
        }
        return mldBookmarks
    }

    private fun retrieveHistory(): LiveData<List<HomePageTabItem>> {
        val mldHistoryList = MutableLiveData<List<HomePageTabItem>>()
        DatabaseManager.getHistoryInstance().retrieveHistoryRange(
            10L, 0) { entities, _ ->
            val resultList = ArrayList<HomePageTabItem>()
            entities.forEach {
                // Entries without a title fall back to the host of their URL
                val item = if (it.title == null) {
                    val uri = Uri.parse(it.url)
                    val domain = uri.host

                    // Untitled entries whose URL has no host are skipped, so fewer entries than
                    // requested may appear.
                    if(domain != null){
                        HomePageTabItem(domain, it.url, it.favIcon)
                    } else null
                }
                else HomePageTabItem(it.title, it.url, it.favIcon)

                if (item != null)
                    resultList.add(item)
            }

            mldHistoryList.postValue(resultList)
        }
        return mldHistoryList
    }

    fun refresh() {
        // This sets value directly, so it must be called on the main thread. The new timestamp
        // makes the configuration combine emit again.
        refreshTriggerLiveData.value = System.currentTimeMillis()
    }
}
