/*
 * Runs a browser tab that switches between an inflated native home page and a web view, and draws
 * that home page from a view model's live data. onViewCreated wires the controls and then sends
 * every emitted Resource to render, which sets the search provider, autocomplete, tab count and
 * component list, picks the loading, content or error panel, and notifies the tab model once
 * layout settles. The search card expands over a fading overlay when tapped. It collapses when the
 * overlay is tapped or when a query is submitted or a suggestion is picked, and those last two
 * also hand the term to the title bar and show the web view.
 */
package com.android.valnevio.browser.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.BrowserSettings
import com.android.valnevio.browser.NavigationBarPhone
import com.android.valnevio.browser.R
import com.android.valnevio.browser.SuggestionsAdapter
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
 * Acts as the CompletionListener for the search field's SuggestionsAdapter, which render creates
 * with this fragment as its listener.
 */
class HomePageFragment(private val model: TabModel?) : TabFragment(model), SuggestionsAdapter.CompletionListener {
    /**
     * Created lazily on first access and scoped to this fragment, so it outlives configuration
     * changes of the view.
     */
    private val viewModel: HomePageViewModel by viewModels()

    /**
     * Passes a null model, which makes the tabChanged calls in updateScreenshot do nothing.
     */
    constructor() : this(null)

    val homepageViewModel: HomePageViewModel
        get() = viewModel
    private val browserActivity: NewBrowserActivity?
        get() = activity as? NewBrowserActivity
    /**
     * Stays null until a model carrying data has been emitted. The expand listener checks it
     * before doing anything.
     */
    private val currentProvider: SearchProvider?
        get() = viewModel.homePageModelLiveData.value?.data?.searchProvider
    private val titleBar: NavigationBarPhone?
        get() = browserActivity?.titleBar
    /**
     * The early return stops taps from expanding the bar before the first model with a provider
     * has loaded. The expand values come from the tapped card itself.
     */
    private val animateSearchBarUpListener = View.OnClickListener() { view ->
        if (currentProvider == null) {
            return@OnClickListener
        }
        animateSearchBar(
            view as MaterialCardView,
            view.animationValues(true)
        )
    }
    /**
     * Bound to the overlay. It collapses the card found in the view and returns quietly if that
     * card is absent.
     */
    private val animateSearchBarDownListener = View.OnClickListener() {
        val searchBar = requireView().findViewById<MaterialCardView>(R.id.search_bar) ?: return@OnClickListener
        animateSearchBar(searchBar, searchBar.animationValues(false))
    }
    /**
     * Returns false for anything except Go, so the field keeps its default behaviour. Go sends the
     * text as a "browser-type" search, using an empty string for null text, and returns true to
     * consume the event.
     */
    private val editorActionListener: TextView.OnEditorActionListener = TextView.OnEditorActionListener { textView, actionId, _ ->
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return@OnEditorActionListener false
        }
        val content = textView.text?.toString() ?: ""
        searchForItem(textView, content, "browser-type")
        true
    }

    override fun switchToAppropriatePage() {
        // isOnNativeTab comes from the base class and decides which view is shown.
        if (isOnNativeTab) {
            switchToNativeView()
        } else {
            switchToWebView()
        }
    }

    /**
     * The web view is shown first, then the term goes to the title bar, then the card collapses
     * and the field is cleared. This leaves the native page at rest for the next return. type is
     * "browser-type" for typed text and "browser-suggest" for suggestions.
     */
    private fun searchForItem(view: TextView, searchTerm: String?, type: String?, extras: String? = null) {
        switchToWebView()
        titleBar?.setSearchTerm(searchTerm, extras, type)
        val searchBar = requireView().findViewById<MaterialCardView>(R.id.search_bar)
        // The collapse starts from the card's current margin, radius, elevation and stroke; see
        // animationValues.
        if (searchBar != null) animateSearchBar(searchBar, searchBar.animationValues(false))
        view.editableText.clear()
    }

    /**
     * The !! operators require the base-class wrappers to be set, and a null wrapper throws here.
     * Refresh is enabled only while the web view is showing.
     */
    override fun switchToWebView() {
        nativeHomePageWrapper!!.setVisibility(View.GONE)
        webViewWrapper!!.setVisibility(View.VISIBLE)
        browserActivity?.showTitleBar()
        browserActivity?.setRefreshable(true)
    }

    /**
     * Returns true only when the web view was showing and the native page has been restored. False
     * tells the caller that nothing changed.
     */
    override fun goBackToNativeHomePage(): Boolean {
        if (nativeHomePageWrapper!!.visibility == View.GONE) {
            switchToNativeView()
            return true
        }
        return false
    }

    override fun switchToNativeView() {
        nativeHomePageWrapper!!.visibility = View.VISIBLE
        webViewWrapper!!.visibility = View.GONE
        browserActivity?.hideTitleBar()
        browserActivity?.setRefreshable(false)
    }

    /**
     * The page is inflated without a parent, and the wrapper is emptied first. Repeated calls
     * therefore replace the page instead of adding another copy.
     */
    override fun initNativeHomePage() {
        Timber.d("initNativeHomePage")
        val inflater = LayoutInflater.from(context)
        nativeHomePage = inflater.inflate(R.layout.home_page, null)
        nativeHomePageWrapper!!.removeAllViews()
        nativeHomePageWrapper!!.addView(nativeHomePage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. render
        // needs this because all its lookups use requireView.
        viewModel.homePageModelLiveData.observe(viewLifecycleOwner) { homePageModelResource ->
            render(homePageModelResource)
        }
    }

    /**
     * Replays a search that was queued on the tab controller. The web view is shown now, and the
     * term reaches the title bar in a block posted to the web view's queue.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val data = tabController.searchData
        if (data != null) {
            switchToWebView()
            mainWebView!!.post {
                titleBar?.setSearchTerm(data.query, data.data, data.type)
                // The pending search is cleared once used so it is not replayed later.
                tabController.searchData = null
            }
        }
    }
    /**
     * Wires each listener once, so it must run while the view exists.
     */
    private fun initViews() {
        Timber.d("initViews")

        // set up search bar
        requireView().findViewById<MaterialCardView>(R.id.search_bar).setOnClickListener(animateSearchBarUpListener)
        requireView().findViewById<FrameLayout>(R.id.overlay).setOnClickListener(animateSearchBarDownListener)
        requireView().findViewById<ImageView>(R.id.searchbar_clear_text).setOnClickListener {
            requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).editableText?.clear()
        }

        // set up new badge
        val showNewBadge = !BrowserSettings.getInstance().hasOverflowNewItem()
                && BrowserSdk.instance.showSearchWidgetPrompt
        // For example, if the menu was opened once before, hasOverflowNewItem is true and the
        // badge is GONE. A disabled widget prompt hides it as well.
        requireView().findViewById<View>(R.id.more_new).visibility = if (showNewBadge) View.VISIBLE else View.GONE

        // set up 3 dots menu
        requireView().findViewById<FrameLayout>(R.id.three_dots_menu).setOnClickListener { v: View ->
            if (!BrowserSettings.getInstance().hasOverflowNewItem()) {
                requireView().findViewById<View>(R.id.more_new).visibility = View.GONE
                BrowserSettings.getInstance().setOverflowNewItem(true)
            }
            (activity as? NewBrowserActivity)?.showMenu(v)
        }

        // set up tab switcher
        requireView().findViewById<FrameLayout>(R.id.btn_tab_switcher).setOnClickListener {
            (activity as? NewBrowserActivity)?.openTabs()
        }

        // set up retry button in case we cannot retrieve home page data
        requireView().findViewById<MaterialButton>(R.id.retry_button).setOnClickListener {
            // Loads again. The result comes back through the observer, and render then switches
            // the panels.
            viewModel.refresh()
        }

        // In privacy mode only, the keyboard is asked not to learn from what is typed.
        if (BrowserSettings.getInstance().isPrivacyModeEnabled) {
            val searchBarText = requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
            searchBarText.imeOptions = searchBarText.imeOptions + EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        }

        requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).setOnEditorActionListener(editorActionListener)

        // Goes through the activity, so the tap does nothing when the host is not a
        // NewBrowserActivity.
        requireView().findViewById<ImageButton>(R.id.rewards).setOnClickListener {
            openRewards()
        }

    }

    /**
     * CompletionListener callback. Passing true to setText lets autocomplete filter on the new
     * text.
     */
    override fun onSearch(txt: String?) {
        val input = requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        input?.setText(txt, true)
        // This is true only for text that is neither null nor blank. For example, "maps" puts the
        // cursor at 4.
        if (txt?.isBlank() == false) {
            input?.setSelection(txt.length)
        }
    }

    /**
     * Picking a suggestion searches at once as "browser-suggest". Null text becomes an empty
     * string and the extra data is passed along.
     */
    override fun onSelect(txt: String?, type: Int, extraData: String?) {
        requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text)?.let {
            searchForItem(it, txt ?: "", "browser-suggest", extraData)
        }
    }

    private fun openRewards() {
        browserActivity?.openRewards()
    }

    /**
     * Animate searchbar.
     */
    private fun animateSearchBar(searchBar: MaterialCardView, animationValues: SearchBarAnimationValues) {
        // Two phases run in sequence: all the card, content and input animators play together, and
        // the overlay fade runs after them when opening or before them when closing. Every start
        // value is the view's current state, so an interrupted transition continues smoothly. For
        // example, an overlay at alpha 0.6 fades from 0.6 to 0 when closing.
        Timber.d("Animating: $animationValues")
        // One value drives the left, top and right margins together while the bottom margin is
        // kept. A value of 8 gives margins of (8, 8, 8, bottom).
        val spacingAnimation = ValueAnimator.ofInt(animationValues.fromSpacing, animationValues.toSpacing).apply {
            setTarget(searchBar)
            addUpdateListener { valueAnimator ->
                val layoutParams = searchBar.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    valueAnimator.animatedValue as Int, // left
                    valueAnimator.animatedValue as Int, // top
                    valueAnimator.animatedValue as Int, // right
                    layoutParams.bottomMargin,
                )
                // Changing the margins inside the existing params does not by itself trigger a new
                // layout, so one is requested on every frame.
                searchBar.requestLayout()
            }
        }

        // Writes each animated value straight to the card's corner radius.
        val cornerRadiusAnimation = ValueAnimator.ofFloat(animationValues.fromCornerRadius, animationValues.toCornerRadius).apply {
            setTarget(searchBar)
            addUpdateListener { valueAnimator ->
                searchBar.radius = valueAnimator.animatedValue as Float
            }
        }

        // Writes each animated value straight to the card's elevation.
        val elevationAnimation = ValueAnimator.ofFloat(animationValues.fromElevation, animationValues.toElevation).apply {
            setTarget(searchBar)
            addUpdateListener { valueAnimator ->
                searchBar.cardElevation = valueAnimator.animatedValue as Float
            }
        }

        // Writes each animated value straight to the card's stroke width.
        val borderAnimation = ValueAnimator.ofInt(animationValues.fromBorderSize, animationValues.toBorderSize).apply {
            setTarget(searchBar)
            addUpdateListener { valueAnimator ->
                searchBar.strokeWidth = valueAnimator.animatedValue as Int
            }
        }

        // Each hidden view is set to GONE once its fade ends, so at alpha 0 it no longer takes up
        // space or receives taps.
        val hide = animationValues.viewsToHide.map { v ->
            ObjectAnimator.ofFloat(v, View.ALPHA, v.alpha, 0f).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        (this@apply.target as View).visibility = View.GONE
                    }
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
            }
        }

        // Each view to show is set VISIBLE at the start, because a GONE view would fade in without
        // being seen. The second listener sets VISIBLE again at the end.
        val show = animationValues.viewsToShow.map { v ->
            ObjectAnimator.ofFloat(v, View.ALPHA, v.alpha, 1f).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        (this@apply.target as View).visibility = View.VISIBLE
                    }
                    override fun onAnimationEnd(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        (this@apply.target as View).visibility = View.VISIBLE
                    }
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
            }
        }

        // Opening raises the content container by the menu container's height, and closing returns
        // it to a Y of 0. For example, a menu 120 px high moves the content to Y -120.
        val contentAnimation = ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.content_container), View.Y,
            requireView().findViewById<LinearLayout>(R.id.content_container).y,
            if (animationValues.showOverlay) -requireView().findViewById<LinearLayout>(R.id.menu_container).height.toFloat() else 0f
        )
        // The fake input and the real input cross-fade in opposite directions, so only one of them
        // is fully visible when the transition ends.
        val fakeInput = ObjectAnimator.ofFloat(animationValues.fakeInput, View.ALPHA, animationValues.fakeInput.alpha, if (animationValues.showOverlay) 0f else 1f)
        val realInput = ObjectAnimator.ofFloat(animationValues.input, View.ALPHA, animationValues.input.alpha, if (animationValues.showOverlay) 1f else 0f)
        val overlayAnimation = ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.overlay),
            View.ALPHA, requireView().findViewById<FrameLayout>(R.id.overlay).alpha, if (animationValues.showOverlay) 1f else 0f
        )
        // When opening, the overlay must be VISIBLE before its fade starts or the fade would not
        // be seen. When closing, it becomes GONE at the end so it stops catching taps, which would
        // otherwise run the collapse again.
        if (animationValues.showOverlay) {
            overlayAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    (overlayAnimation.target as View).visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            overlayAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    (overlayAnimation.target as View).visibility = View.VISIBLE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        } else {
            overlayAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    (overlayAnimation.target as View).visibility = View.GONE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // Everything in this list plays in one phase. With one view to hide and two to show, it
        // holds 10 animators.
        val allAnimations = mutableListOf(spacingAnimation, cornerRadiusAnimation, elevationAnimation, contentAnimation, fakeInput, realInput, borderAnimation)
        allAnimations.addAll(hide)
        allAnimations.addAll(show)

        val together = AnimatorSet().apply {
            playTogether(allAnimations.toList())
        }

        val childAnimations = AnimatorSet().apply {
            // When opening, the card expands before the overlay fades in. When closing, the
            // overlay fades out before the card returns to rest.
            if (animationValues.showOverlay) playSequentially(together, overlayAnimation)
            else playSequentially(overlayAnimation, together)
            addListener(object : Animator.AnimatorListener {
                // The start listener applies the final input state straight away, so focus,
                // keyboard, clickability and the search icon change as soon as the transition
                // begins.
                override fun onAnimationStart(animator: Animator) {
                    // Scrolls back to the top so the search card is in view while it animates.
                    requireView().findViewById<NestedScrollView>(R.id.root_container).smoothScrollTo(0, 0)
                    if (!animationValues.showOverlay) {
                        // hide keyboard
                        animationValues.fakeInput.visibility = View.VISIBLE
                        animationValues.input.visibility = View.GONE
                        context?.let {
                            hideKeyboard(it, animationValues.editText)
                        }

                        // set search card as clickable
                        searchBar.isClickable = true

                        // set search icon as visible
                        requireView().findViewById<ImageView>(R.id.ic_search).visibility = View.VISIBLE
                    } else {
                        // hide search icon
                        requireView().findViewById<ImageView>(R.id.ic_search).visibility = View.GONE

                        // show keyboard
                        animationValues.fakeInput.visibility = View.GONE
                        animationValues.input.visibility = View.VISIBLE
                        animationValues.input.requestFocus()
                        context?.let {
                            showKeyboard(it, animationValues.editText)
                        }

                        // set search card as not clickable
                        searchBar.isClickable = false
                    }
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                // Applies the same input state again once both phases end, followed by a second
                // scroll to the top.
                override fun onAnimationEnd(animator: Animator) {
                    requireView().findViewById<NestedScrollView>(R.id.root_container).smoothScrollTo(0, 0)
                    if (animationValues.showOverlay) {
                        animationValues.fakeInput.visibility = View.GONE
                        animationValues.input.visibility = View.VISIBLE
                        animationValues.input.requestFocus()
                        context?.let {
                            showKeyboard(it, animationValues.editText)
                        }
                        searchBar.isClickable = false
                    } else {
                        animationValues.fakeInput.visibility = View.VISIBLE
                        animationValues.input.visibility = View.GONE
                        context?.let {
                            hideKeyboard(it, animationValues.editText)
                        }
                        searchBar.isClickable = true
                    }
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            // An AnimatorSet's interpolator is passed to every child animator.
            interpolator = FastOutLinearInInterpolator()
            // Applied to each child, so each phase lasts 100 ms and the full transition about 200
            // ms.
            duration = 100L
        }

        childAnimations.start()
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
            nativeHomePage.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so it fires only once. Without this, every
                    // render would leave behind another listener that calls tabChanged on each
                    // later layout.
                    v.removeOnLayoutChangeListener(this)
                    model?.tabChanged()
                }
            })
        }
    }

    /**
     * Handles every Resource state. Data is drawn whenever present, so a Loading or Error value
     * that carries data keeps the page on screen. Panels: Loading without data shows the loading
     * panel, Error without data shows the error panel, and every other case shows the content.
     */
    private fun render(homePageModelResource: Resource<HomePageModel?>?) {
        homePageModelResource?.data?.let { model ->
            Timber.d("RENDER!!!")
            // The provider is stored before the widgets update, so the update reads the new
            // provider.
            BrowserSettings.getInstance().setSearchProvider(model.searchProvider)
            SearchWidgetProvider.updateWidgets(BrowserSdk.instance.context)

            requireView().findViewById<MaterialCardView>(R.id.search_bar).visibility = View.VISIBLE
            // The tab count is shown as plain text; for example, 3 tabs gives "3".
            requireView().findViewById<TextView>(R.id.tab_switcher).text = "${model.tabs}"
            // Autocomplete is set again on every emission. The field gets either a fresh adapter
            // that reports back to this fragment or no adapter.
            if (model.enableAutocomplete) {
                requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).let { searchbarText ->
                    searchbarText.setAdapter(SuggestionsAdapter(searchbarText.context, this))
                }
            } else {
                requireView().findViewById<AutoCompleteTextView>(R.id.searchbar_text).setAdapter(null)
            }

            // Clearing first makes each render replace the components instead of appending to
            // them.
            requireView().findViewById<LinearLayout>(R.id.sortable_components_container).removeAllViews()
            // Components are added only on API 24 (N) and above. On older versions the container
            // stays empty after the clear.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                model.components.forEach { component ->
                    ComponentRendererDelegate.delegates[component.name]?.addToParent(
                        component,
                        this@HomePageFragment,
                        model,
                        requireView().findViewById<LinearLayout>(R.id.sortable_components_container)
                    )
                }
            }
        }

        // Loading with null data shows only the loading panel. Loading with data, and any other
        // state, shows only the content.
        if (homePageModelResource is Resource.Loading && homePageModelResource.data == null) {
            requireView().findViewById<FrameLayout>(R.id.loading_container).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.root_container).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.error_container).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.loading_container).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.root_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.error_container).visibility = View.GONE
        }

        // This check runs after the block above, so Error with null data overrides the content
        // panel chosen there. Error with data only logs, and the content stays on screen.
        if (homePageModelResource is Resource.Error) {
            Timber.e(homePageModelResource.error, "Error when fetching HomePageModel")
            if (homePageModelResource.data == null) {
                requireView().findViewById<FrameLayout>(R.id.loading_container).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.root_container).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.error_container).visibility = View.VISIBLE
            }
        }

        // Runs for every state, so the tab model hears about each render once layout settles.
        updateScreenshot()
    }

}

/**
 * Builds the transition for the card with every start value read from how it looks now, so a
 * transition starts wherever the card is.
 */
private fun MaterialCardView.animationValues(animateUp: Boolean): SearchBarAnimationValues {
    // The top margin is the starting spacing, and layout params without margins give 0. For
    // example, expanding from a 16 px margin animates 16 to 0.
    val marginTop = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    // Expanding removes the margin, corner radius and border, raises the elevation to the maximum
    // dimension and asks for the overlay.
    return if (animateUp) {
        SearchBarAnimationValues(
            fromSpacing = marginTop,
            toSpacing = 0,
            fromCornerRadius = radius,
            toCornerRadius = 0f,
            fromElevation = cardElevation,
            toElevation = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_max).toFloat(),
            fromBorderSize = strokeWidth,
            toBorderSize = 0,
            showOverlay = true,
            fakeInput = findViewById(R.id.fake_input),
            input = findViewById(R.id.input_searchbar),
            editText = findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        )
    } else {
        // Collapsing returns every value to its resting dimension resource and hides the overlay.
        SearchBarAnimationValues(
            fromSpacing = marginTop,
            toSpacing = resources.getDimensionPixelSize(R.dimen.margin_search_bar),
            fromCornerRadius = radius,
            toCornerRadius = resources.getDimension(R.dimen.radius_search_bar),
            fromElevation = cardElevation,
            toElevation = resources.getDimensionPixelSize(R.dimen.elevation_search_bar_min).toFloat(),
            fromBorderSize = strokeWidth,
            toBorderSize = resources.getDimensionPixelSize(R.dimen.stroke_width_search_bar),
            showOverlay = false,
            fakeInput = findViewById(R.id.fake_input),
            input = findViewById(R.id.input_searchbar),
            editText = findViewById<AutoCompleteTextView>(R.id.searchbar_text)
        )
    }
}
