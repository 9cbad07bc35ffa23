/*
 * Implements a find-in-page bar bound to one WebView at a time. startSearch stores the target
 * WebView and animates the card in. After that, each edit to edit_query runs findAllAsync, and the
 * next and previous buttons step through matches with findNext. hideBar, which btn_back also
 * triggers, clears the query and the WebView's highlights, drops the WebView reference and
 * animates the bar out. isShowing makes showBar and hideBar return early when the bar is already
 * in the requested state.
 */
package com.android.valnevio.browsersdk.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.android.valnevio.browsersdk.R
import com.google.android.material.card.MaterialCardView

class WebViewFind : MaterialCardView {
    /**
     * Constructor used to create views.
     *
     * @param context app context to create the view.
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor used by the layout inflater.
     *
     * @param context app context to create the view.
     * @param attrs   attributes used to instantiate the view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Constructor with a default style attribute.
     *
     * @param context  app context to create the view.
     * @param attrs    attributes used to instantiate the view.
     * @param defStyle default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Stays null while no search is active, so the safe calls in the listeners do nothing then.
     */
    private var webView: WebView? = null

    /**
     * Returns if the find in page is being shown
     */
    var isShowing = false
    private val queryWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Every text change starts a fresh search over the whole query, not just the typed
        // characters.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            if (text != null) {
                webView?.findAllAsync(text.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Listeners are attached here, so the bar works only when created from a layout that contains
     * these child ids.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener { hideBar() }
        findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            webView?.findNext(
                true
            )
        }
        findViewById<ImageButton>(R.id.btn_prev).setOnClickListener {
            webView?.findNext(
                false
            )
        }
        findViewById<EditText>(R.id.edit_query).addTextChangedListener(queryWatcher)
    }

    fun startSearch(webView: WebView) {
        // The WebView is stored even when the bar is already showing, so a second startSearch
        // redirects searches to the new WebView without replaying the animation.
        this.webView = webView
        showBar()
    }

    private fun showBar() {
        if (isShowing == true) {
            return
        }
        isShowing = true
        // Animating from the current alpha instead of 0 avoids a jump when the bar is partly
        // faded.
        val alphaAnim = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                // The view must be made visible at the start, or the fade-in would run on a hidden
                // view.
                override fun onAnimationStart(animation: Animator) {
                    (target as View).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        }
        // Focus is requested through post so it happens after the animation callback returns, once
        // the bar is visible.
        alphaAnim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    (alphaAnim.target as View).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.edit_query)?.post {
                        findViewById<EditText>(R.id.edit_query).requestFocus()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        )
        // This int animator has no property to set, so the update listener applies each value as
        // the left, top and right margins while keeping the bottom one. For example, a value of
        // -50 gives margins (-50, -50, -50, bottom). The cast requires the parent to supply
        // MarginLayoutParams.
        val moveAnim = ObjectAnimator.ofInt(-100, 0).apply {
            setTarget(this@WebViewFind)
            addUpdateListener { _ ->
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    animatedValue as Int,
                    animatedValue as Int,
                    animatedValue as Int,
                    lp.bottomMargin
                )
                // Changing margins has no effect on screen until a new layout pass is requested.
                requestLayout()
            }
        }

        // Fade and slide share one 100 ms duration and interpolator, so they finish together.
        AnimatorSet().apply {
            duration = 100
            interpolator = FastOutLinearInInterpolator()
            playTogether(alphaAnim, moveAnim)
            start()
        }
    }

    fun hideBar() {
        if (isShowing == false) {
            return
        }
        isShowing = false
        findViewById<EditText>(R.id.edit_query)?.clearFocus()
        // Clearing the text fires queryWatcher while webView is still set, so findAllAsync runs
        // once with an empty query before clearMatches.
        findViewById<EditText>(R.id.edit_query)?.editableText?.clear()
        webView?.apply {
            clearMatches()
            // Inside apply, this name still refers to the field, so the bar is unbound from the
            // WebView.
            webView = null
        }
        val alphaAnim = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // GONE is set only after the fade ends, so the bar stays visible while fading and
                // then stops taking layout space.
                override fun onAnimationEnd(animation: Animator) {
                    (target as View).visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        // This reverses the show slide, moving the margins from 0 to -100 so the bar slides back
        // out while fading.
        val moveAnim = ObjectAnimator.ofInt(0, -100).apply {
            setTarget(this@WebViewFind)
            addUpdateListener { _ ->
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    animatedValue as Int,
                    animatedValue as Int,
                    animatedValue as Int,
                    lp.bottomMargin
                )
                requestLayout()
            }
        }

        AnimatorSet().apply {
            duration = 100
            interpolator = FastOutLinearInInterpolator()
            playTogether(alphaAnim, moveAnim)
            start()
        }
    }
}
