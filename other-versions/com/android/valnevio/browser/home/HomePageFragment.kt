/*
 * Runs a browser tab that switches between a native home page and a web view, and draws that home
 * page from a view model's live data. onViewCreated wires the controls and then sends every
 * emitted Resource to render, which fills in the search bar, tab count and component list, picks
 * the loading, content or error panel, and tells the tab model once layout settles. Tapping the
 * search card expands it over a fading overlay. Tapping the overlay, submitting a query or picking
 * a suggestion collapses it, and the last two also hand the term to the title bar and show the web
 * view.
 */
package com.android.valnevio.browser.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.Observer
import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.NavigationBarPhone
import com.android.valnevio.browser.R
import com.android.valnevio.browser.SuggestionsAdapter
import com.android.valnevio.browser.SuggestionsAdapter.CompletionListener
import com.android.valnevio.browser.activity.NewBrowserActivity
import com.android.valnevio.browser.home.api.Resource
import com.android.valnevio.browser.home.delegate.ComponentRendererDelegate
import com.android.valnevio.browser.tabs.TabFragment
import com.android.valnevio.browser.tabs.TabModel
import com.android.valnevio.browser.util.hideKeyboard
import com.android.valnevio.browser.util.showKeyboard
import com.android.valnevio.browser.widget.search.SearchWidgetProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import timber.log.Timber

/**
 * Responsible for native home page and webview
 */
class HomePageFragment(private val model: TabModel?) : TabFragment(model),
    CompletionListener {

    /**
     * Passes a null model, so for an instance built this way the tabChanged calls in
     * updateScreenshot do nothing.
     */
    @Suppress("unused")
    constructor() : this(null)

    /**
     * This is null when the fragment is detached or hosted by another activity type, and every
     * call made through it is then skipped.
     */
    private val browserActivity: NewBrowserActivity?
        get() = activity as? NewBrowserActivity

    /**
     * Reads the last value the live data holds, so it stays null until a model carrying data has
     * been emitted. The expand listener uses it as its gate.
     */
    private val currentProvider: SearchProvider?
        get() = this.viewModel.homePageModelLiveData.value?.data?.searchProvider

    /**
     * Null whenever browserActivity is null, and a search term sent through it is then dropped
     * without error.
     */
    internal val titleBar: NavigationBarPhone?
        get() = browserActivity?.titleBar

    /**
     * Exposes the lazily created view model to code outside the fragment that holds a reference to
     * it.
     */
    val homepageViewModel: HomePageViewModel
        get() = viewModel

    /**
     * The order of steps matters. The web view is shown before the term reaches the title bar, and
     * then the card collapses and the typed text is cleared, so the native page is back at rest
     * when the user returns. type records where the term came from: "browser-type" for submitted
     * text and "browser-suggest" for a picked suggestion.
     */
    private fun searchForItem(
        view: TextView, searchTerm: String, type: String, extras: String? = null
    ) {
        switchToWebView()
        titleBar?.setSearchTerm(searchTerm, extras, type)
        val searchBar = requireView().findViewById<MaterialCardView>(R.id.search_bar)
        if (searchBar != null) {
            // Collapses the card back to its resting look after the search has been handed off.
            animateSearchBar(searchBar, animationValues(searchBar, false))
        }
        view.editableText.clear()
    }

    /**
     * Shows the web view and lets the activity show its title bar and enable refresh, which
     * switchToNativeView turns off.
     */
    override fun switchToWebView() {
        nativeHomePageWrapper.visibility = View.GONE
        webViewWrapper.visibility = View.VISIBLE
        browserActivity?.showTitleBar()
        browserActivity?.setRefreshable(true)
    }

    /**
     * Returns true only when it actually switched from the web view to the native page. A false
     * result tells the caller that nothing changed and that back handling must happen elsewhere.
     */
    override fun goBackToNativeHomePage(): Boolean {
        if (nativeHomePageWrapper.visibility == View.GONE) {
            switchToNativeView()
            return true
        }
        return false
    }

    /**
     * Does the reverse of switchToWebView. The title bar is hidden and refresh is disabled,
     * because the native page has nothing to reload.
     */
    override fun switchToNativeView() {
        nativeHomePageWrapper.visibility = View.VISIBLE
        webViewWrapper.visibility = View.GONE
        browserActivity?.hideTitleBar()
        browserActivity?.setRefreshable(false)
    }

    /**
     * The layout is inflated without a parent, and the wrapper is emptied before it is added.
     * Calling this again therefore replaces the page instead of stacking a second copy.
     */
    override fun initNativeHomePage() {
        Timber.d("initNativeHomePage")
        nativeHomePage = LayoutInflater.from(context).inflate(R.layout.home_page, null)
        nativeHomePageWrapper.removeAllViews()
        nativeHomePageWrapper.addView(
            nativeHomePage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Listeners are wired before observing begins. Observing with viewLifecycleOwner stops
     * delivery once the view is destroyed, which render needs because every lookup it makes goes
     * through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        val homePageModelLiveData = viewModel.homePageModelLiveData

        homePageModelLiveData
            .observe(viewLifecycleOwner, object : Observer<Resource<HomePageModel>> {
                override fun onChanged(homePageModelResource: Resource<HomePageModel>) {
                    render(homePageModelResource)
                }
            })
    }

    /**
     * Replays a search that was queued on the tab controller before this fragment was ready. The
     * web view is shown at once, and the search is posted to the web view's queue so it runs later
     * rather than inline.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Handle pending searches
        val searchData = tabController.searchData
        if (searchData != null) {
            switchToWebView()
            mainWebView.post(SearchDataRunnable(searchData, this))
        }
    }

    /**
     * Sets up each control once. Every lookup uses requireView, so this must only run while the
     * view exists, as it does from onViewCreated.
     */
    private fun initViews() {
        Timber.d("initViews")
        requireView().findViewById<MaterialCardView>(R.id.search_bar)
            .setOnClickListener(animateSearchBarUpListener)

        requireView().findViewById<FrameLayout>(R.id.overlay)
            .setOnClickListener(animateSearchBarDownListener)

        requireView().findViewById<ImageView>(R.id.searchbar_clear_text)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val editText = requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
                    editText.editableText?.clear()
                }
            })

        val newItem = requireView().findViewById<View>(R.id.more_new)
        // The badge shows only when the overflow menu has never been opened and the search-widget
        // prompt is enabled. For example, after the first menu tap hasOverflowNewItem is true and
        // the badge stays GONE.
        newItem.visibility = if (BrowserSettings.getInstance().hasOverflowNewItem()
            || !BrowserSdk.getInstance().showSearchWidgetPrompt
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        requireView().findViewById<FrameLayout>(R.id.three_dots_menu)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // The first menu tap hides the badge and stores the flag so the badge is not
                    // shown again. Later taps go straight to the menu.
                    if (!BrowserSettings.getInstance().hasOverflowNewItem()) {
                        requireView().findViewById<View>(R.id.more_new).visibility = View.GONE
                        BrowserSettings.getInstance().setOverflowNewItem(true)
                    }
                    val nbActivity = activity as? NewBrowserActivity
                    nbActivity?.showMenu(v)
                }
            })

        requireView().findViewById<FrameLayout>(R.id.btn_tab_switcher)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    val nbActivity = activity as? NewBrowserActivity
                    nbActivity?.openTabs()
                }
            })

        requireView().findViewById<MaterialButton>(R.id.retry_button)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    // Asks the view model to load again. The result arrives through the same
                    // observer, and render then swaps out the error panel.
                    viewModel.refresh()
                }
            })
        // Only the keyboard's Go action starts a search; see editorActionListener.
        requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
            .setOnEditorActionListener(editorActionListener)
    }

    /**
     * CompletionListener callback. Passing true to setText lets the field filter on the new text
     * so the suggestions refresh.
     */
    override fun onSearch(txt: String?) {
        requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)?.setText(txt, true)
        // Moves the cursor to the end of non-blank text, so "news" puts it at 4. Null or blank
        // text leaves the selection alone.
        if (!txt.isNullOrBlank()) {
            requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)?.setSelection(txt.length)
        }
    }

    /**
     * Picking a suggestion searches at once. Null text becomes an empty term, and the adapter's
     * extra data travels along with it.
     */
    override fun onSelect(txt: String?, type: Int, extraData: String?) {
        val editText = requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        if (editText != null) {
            searchForItem(editText, txt ?: "", "browser-suggest", extraData)
        }
    }

    /**
     * The base class's isOnNativeTab decides which of the two views is shown.
     */
    override fun switchToAppropriatePage() {
        if (isOnNativeTab()) {
            switchToNativeView()
        } else {
            switchToWebView()
        }
    }

    /**
     * Plays the expand or collapse in two sequential phases: the card, content and input animators
     * run together, and the overlay fade runs after them when opening or before them when closing.
     * Start values come from the views' current alpha and Y, so a transition started midway
     * continues from where things are. For example, an overlay at alpha 0.4 fades from 0.4 to 0
     * when closing.
     */
    private fun animateSearchBar(
        searchBar: MaterialCardView, animationValues: SearchBarAnimationValues
    ) {
        Timber.d("Animating: $animationValues")
        // This duration is applied to the whole set below. An AnimatorSet pushes its duration to
        // each child, so each phase takes 100 ms and a full transition takes about 200 ms.
        val commonAnimatorDuration = 100L

        // Margins and corner radius
        val spacing = ValueAnimator
            .ofInt(animationValues.fromSpacing, animationValues.toSpacing)
        // A ValueAnimator changes no property by itself. Each value goes to the update listener
        // built around the card.
        spacing.setTarget(searchBar)
        spacing.addUpdateListener(SearchBarSpacingListener(searchBar))

        val cornerRadius = ValueAnimator.ofFloat(
            animationValues.fromCornerRadius, animationValues.toCornerRadius
        )
        cornerRadius.setTarget(searchBar)
        cornerRadius.addUpdateListener(SearchBarCornerRadiusListener(searchBar))

        val elevation = ValueAnimator.ofFloat(
            animationValues.fromElevation, animationValues.toElevation
        )
        elevation.setTarget(searchBar)
        elevation.addUpdateListener(SearchBarElevationListener(searchBar))

        val border =
            ValueAnimator.ofInt(animationValues.fromBorderSize, animationValues.toBorderSize)
        border.setTarget(searchBar)
        border.addUpdateListener(SearchBarBorderListener(searchBar))

        // Every view to hide gets its own alpha animator, so all of them fade in the same phase as
        // the card changes.
        val hiddenViewsAnimator = animationValues.viewsToHide.map {
            val hideAnimator = ObjectAnimator.ofFloat(
                it, View.ALPHA, it.alpha, 0f
            )
            hideAnimator.addListener(HideOnEndListener(hideAnimator))
            hideAnimator
        }

        val showViewsAnimator = animationValues.viewsToShow.map {
            val showAnimator = ObjectAnimator.ofFloat(
                it, View.ALPHA, it.alpha, 1f
            )
            showAnimator.addListener(FadeInOnStartListener(showAnimator))
            showAnimator.addListener(FadeInOnEndListener(showAnimator))
            showAnimator
        }

        // Move content container
        val translationY = ObjectAnimator.ofFloat(
            requireView().findViewById<LinearLayout>(R.id.content_container),
            View.Y, requireView().findViewById<LinearLayout>(R.id.content_container).y,
            if (animationValues.showOverlay) {
                // Shift up by the menu container's height
                val menuHeight =
                    requireView().findViewById<LinearLayout>(R.id.menu_container).height
                -menuHeight.toFloat()
            } else {
                // Move back to the top
                0f
            }
        )

        // Input animation
        val fakeInputAnimation = ObjectAnimator.ofFloat(
            animationValues.fakeInput, View.ALPHA, animationValues.fakeInput.alpha, if (animationValues.showOverlay) 0f else 1f
        )

        // This fades the real input in when the overlay opens and out when it closes. The
        // animator above does the opposite for the fake input.
        val realInputAnimation = ObjectAnimator.ofFloat(
            animationValues.input, View.ALPHA, animationValues.input.alpha, if (animationValues.showOverlay) 1f else 0f
        )

        // Background and overlay animation
        val fadeOverlay = ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.overlay), View.ALPHA,
            requireView().findViewById<FrameLayout>(R.id.overlay).alpha, if (animationValues.showOverlay) 1f else 0f
        )
        if (animationValues.showOverlay) {
            fadeOverlay.addListener(FadeOverlayOnStartListener(fadeOverlay))
            fadeOverlay.addListener(FadeOverlayOnEndListener(fadeOverlay))
        } else {
            fadeOverlay.addListener(OverlayOnlyOnEndListener(fadeOverlay))
        }

        // Everything in this list plays in one phase. With two views to hide and one to show, it
        // holds 10 animators.
        val animatorList = mutableListOf(
            spacing,
            cornerRadius,
            elevation,
            translationY,
            fakeInputAnimation,
            realInputAnimation,
            border
        ).also { list ->
            list.addAll(hiddenViewsAnimator)
            list.addAll(showViewsAnimator)
        }.toList()

        val inAnimation = AnimatorSet().apply {
            playTogether(animatorList)
        }

        // When opening, the card expands first and the overlay fades in afterwards. When closing,
        // the overlay fades out before the card returns to rest. The overlay is therefore only
        // fully shown while the card is expanded.
        val containerAnimationSet = AnimatorSet().apply {
            if (animationValues.showOverlay) {
                playSequentially(inAnimation, fadeOverlay)
            } else {
                playSequentially(fadeOverlay, inAnimation)
            }
        }

        containerAnimationSet.addListener(
            SearchBarAnimationEndListener(
                this, animationValues, inAnimation, fadeOverlay, searchBar
            )
        )

        // Control what will be visible at the end of animation
        containerAnimationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // When both phases finish, the scroll view returns to the top and the input state is
            // settled. Opening swaps the fake input for the real one, focuses it and shows the
            // keyboard, while closing reverses those steps and hides the keyboard.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<NestedScrollView>(R.id.root_container).smoothScrollTo(0, 0)

                if (animationValues.showOverlay) {
                    animationValues.fakeInput.visibility = View.GONE
                    animationValues.input.visibility = View.VISIBLE
                    animationValues.input.requestFocus()
                    context?.let {
                        showKeyboard(
                            it, animationValues.editText
                        )
                    }
                    // The expanded card stops taking clicks so that tapping it cannot start the
                    // expand transition again. The collapse branch makes it clickable again.
                    searchBar.isClickable = false
                } else {
                    animationValues.fakeInput.visibility = View.VISIBLE
                    animationValues.input.visibility = View.GONE
                    context?.let {
                        hideKeyboard(
                            it, animationValues.editText
                        )
                    }
                    searchBar.isClickable = true
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // An AnimatorSet's interpolator is also passed to every child animator.
        containerAnimationSet.interpolator = FastOutLinearInInterpolator()
        containerAnimationSet.duration = commonAnimatorDuration
        containerAnimationSet.start()
    }

    /**
     * Tells the tab model that the tab changed once the native page has a valid layout. That
     * happens immediately if the page is laid out with no pending request, and otherwise on its
     * next layout change.
     */
    private fun updateScreenshot() {
        if (ViewCompat.isLaidOut(nativeHomePage) && !nativeHomePage.isLayoutRequested) {
            model?.tabChanged()
        } else {
            nativeHomePage.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first so it fires only once per call. Without
                    // this, every render would add another listener that calls tabChanged on each
                    // later layout.
                    v.removeOnLayoutChangeListener(this)
                    model?.tabChanged()
                }
            })
        }
    }

    /**
     * Handles every Resource state. When data is present it is drawn whatever the state, so a
     * Loading or Error value that still carries data keeps the page on screen. Panel choice:
     * Loading without data shows the loading panel, Error without data shows the error panel, and
     * every other case shows the content.
     */
    private fun render(homePageModelResource: Resource<HomePageModel>) {
        val homePageModel = homePageModelResource.data
        homePageModel?.let { model ->
            Timber.d("RENDER!!!")

            // Used to display resources that need the SearchProvider, such as the SearchWidget
            BrowserSettings.getInstance().setSearchProvider(model.searchProvider)
            // The provider is stored in settings before the widgets update, so the update can read
            // the new provider.
            SearchWidgetProvider.updateWidgets(BrowserSdk.getInstance().context)

            // Search Bar
            requireView().findViewById<MaterialCardView>(R.id.search_bar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tab_switcher).text =
                model.tabs.toString()
            // Autocomplete is set again on each emission. The field gets either a fresh
            // SuggestionsAdapter that reports back to this fragment or no adapter at all.
            if (model.enableAutocomplete) {
                requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
                    .setAdapter(SuggestionsAdapter(
                        requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).context, this
                    ))
            } else {
                requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).setAdapter(null)
            }

            // Components
            requireView().findViewById<LinearLayout>(R.id.sortable_components_container)
                .removeAllViews()
            // The container was cleared just above, so a re-render replaces the components instead
            // of appending to them. A component whose name has no registered delegate is skipped
            // without error.
            for (component in model.components) {
                ComponentRendererDelegate.delegates[component.name]
                    ?.addToParent(
                        component,
                        this,
                        model,
                        requireView().findViewById<LinearLayout>(R.id.sortable_components_container)
                    )
            }
        }

        // Loading with null data shows only the loading panel. Loading with data, and any other
        // state, shows only the content.
        if (homePageModelResource is Resource.Loading && homePageModelResource.data == null) {
            requireView().findViewById<FrameLayout>(R.id.loading_container).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.root_container).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.error_container).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.loading_container).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.root_container).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.error_container).visibility = View.GONE
        }

        // This check runs after the block above, so Error with null data overrides the content
        // panel chosen there. Error with data only logs, and the content stays on screen.
        if (homePageModelResource is Resource.Error) {
            Timber.e(homePageModelResource.error, "Error when fetching HomePageModel")
            if (homePageModelResource.data == null) {
                requireView().findViewById<FrameLayout>(R.id.loading_container).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.root_container).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.error_container).visibility =
                    View.VISIBLE
            }
        }
        // Runs for every state, including loading and error, so the tab model hears about each
        // render once layout settles.
        updateScreenshot()
    }

    /**
     * Created lazily on first access and scoped to this fragment, so it outlives configuration
     * changes of the view.
     */
    private val viewModel: HomePageViewModel by viewModels()

    /**
     * Expanding does nothing until the model has supplied a search provider, so taps made during
     * the first load are ignored.
     */
    private val animateSearchBarUpListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            currentProvider?.let { _ ->
                animateSearchBar(
                    v as MaterialCardView, animationValues(v, true)
                )
            }
        }
    }
    /**
     * Attached to the overlay, so a tap outside the expanded bar collapses it.
     */
    private val animateSearchBarDownListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val searchBar = requireView().findViewById<MaterialCardView>(R.id.search_bar)
            if (searchBar != null) {
                animateSearchBar(searchBar, animationValues(searchBar, false))
            }
        }
    }
    /**
     * Handles only IME_ACTION_GO. Any other action returns false so the field keeps its default
     * handling, and a null text becomes an empty search term.
     */
    private val editorActionListener: TextView.OnEditorActionListener =
        object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        handled = true
                        searchForItem(
                            v, v.text?.toString() ?: "", "browser-type"
                        )
                    }
                }
                return handled
            }
        }
}

/**
 * Builds the transition for the card with every start value taken from how the card looks now.
 * Expanding drives the margin, corner radius and border to 0 and the elevation to the maximum
 * dimension. Collapsing drives them to the resting dimensions.
 */
private fun MaterialCardView.animationValues(animateUp: Boolean): SearchBarAnimationValues {
    // The top margin is used as the start for the margins that animate, and layout params without
    // margins give 0. For example, expanding from a 16 px top margin animates 16 to 0.
    val startMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    return if (animateUp) {
        SearchBarAnimationValues(
            marginStart = startMargin,
            marginEnd = 0,
            radiusStart = radius,
            radiusEnd = 0f,
            elevationStart = cardElevation,
            elevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_max).toFloat(),
            strokeStart = this.strokeWidth,
            strokeEnd = 0,
            animateUp = true,
            fakeInput = findViewById(R.id.fake_input),
            toolbarLayout = findViewById(R.id.input_searchbar),
            inputView = findViewById(R.id.searchbar_text)
        )
    } else {
        SearchBarAnimationValues(
            marginStart = startMargin,
            marginEnd = resources.getDimensionPixelSize(R.dimen.margin_search_bar),
            radiusStart = radius,
            radiusEnd = resources.getDimension(R.dimen.radius_search_bar),
            elevationStart = this.cardElevation,
            elevationEnd = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_min).toFloat(),
            strokeStart = this.strokeWidth,
            strokeEnd = resources.getDimensionPixelSize(R.dimen.stroke_width_search_bar),
            animateUp = false,
            fakeInput = findViewById(R.id.fake_input),
            toolbarLayout = findViewById(R.id.input_searchbar),
            inputView = findViewById(R.id.searchbar_text)
        )
    }
}
