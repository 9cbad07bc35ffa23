/*
 * Shows a find-in-page bar as a card that searches the WebView handed to startSearch, updating
 * live as the query changes, with buttons to step forward and back through matches. showBar and
 * hideBar animate the card in and out by fading its alpha while sliding its left, top and right
 * margins. The isShowing flag makes repeated show or hide calls do nothing. Hiding clears the
 * query and match highlights and drops the WebView reference, so startSearch must be called again
 * before the buttons or typing act.
 */
package com.android.valnevio.browser.view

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
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.android.valnevio.browser.R
import com.google.android.material.card.MaterialCardView

class WebViewFind : MaterialCardView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This is set only by startSearch and cleared by hideBar. While it is null, button taps and
     * typing do nothing.
     */
    private var webView: WebView? = null
    /**
     * The flag flips as soon as show or hide is called, not when its animation ends.
     */
    var isShowing = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            hideBar()
        }

        findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            webView?.findNext(true)
        }

        findViewById<ImageButton>(R.id.btn_prev).setOnClickListener {
            webView?.findNext(false)
        }

        // queryWatcher is declared below, but property initializers run during construction, so it
        // is already set before inflation finishes.
        findViewById<EditText>(R.id.edit_query).addTextChangedListener(queryWatcher)
    }

    private val queryWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Each keystroke starts a new asynchronous search of the whole page for the full query
            // text.
            s?.let { webView?.findAllAsync(s.toString()) }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * If the bar is already showing, only the target WebView is replaced and no animation runs.
     */
    fun startSearch(webView: WebView) {
        this.webView = webView
        showBar()
    }

    private fun showBar() {
        if (isShowing) return
        isShowing = true

        // The fade starts from the current alpha rather than 0. The view is made visible when the
        // fade begins because hideBar leaves it GONE.
        val fadeInAnimation = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f)
        fadeInAnimation.doOnStart { (fadeInAnimation.target as View).visibility = View.VISIBLE }
        fadeInAnimation.doOnEnd {
            (fadeInAnimation.target as View).visibility = View.VISIBLE
            // The focus request is posted, so it runs later on the UI thread rather than inside
            // the animator callback.
            findViewById<EditText>(R.id.edit_query)?.post {
                findViewById<EditText>(R.id.edit_query).requestFocus()
            }
        }

        // The listener sets the left, top and right margins to the animated value and keeps the
        // bottom margin. For example, halfway through, each of those margins is -50. The parent
        // must supply MarginLayoutParams, or the cast throws.
        val slideInAnimation = ObjectAnimator.ofInt(-100, 0)
        slideInAnimation.setTarget(this)
        slideInAnimation.addUpdateListener { animation ->
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                animation.animatedValue as Int,
                animation.animatedValue as Int,
                animation.animatedValue as Int,
                layoutParams.bottomMargin
            )
            requestLayout()
        }

        val animatorSet = AnimatorSet()
        // Both animators share the set's 100 ms duration and interpolator.
        animatorSet.duration = 100
        animatorSet.interpolator = FastOutLinearInInterpolator()
        animatorSet.playTogether(fadeInAnimation, slideInAnimation)
        animatorSet.start()
    }

    fun hideBar() {
        if (!isShowing) return
        isShowing = false

        findViewById<EditText>(R.id.edit_query)?.clearFocus()
        // Clearing the text triggers onTextChanged while webView is still set, so findAllAsync
        // runs with an empty query before clearMatches removes the highlights.
        findViewById<EditText>(R.id.edit_query)?.editableText?.clear()
        webView?.let {
            it.clearMatches()
            webView = null
        }

        val fadeOutAnimation = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f)
        // The view becomes GONE only after the fade finishes, so it stays laid out while the
        // margins slide.
        fadeOutAnimation.doOnEnd {
            (fadeOutAnimation.target as View).visibility = View.GONE
        }

        // This mirrors the show animation, moving the same three margins from 0 back to -100.
        val slideOutAnimation = ObjectAnimator.ofInt(0, -100)
        slideOutAnimation.setTarget(this)
        slideOutAnimation.addUpdateListener { animation ->
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                animation.animatedValue as Int,
                animation.animatedValue as Int,
                animation.animatedValue as Int,
                layoutParams.bottomMargin
            )
            requestLayout()
        }

        val animatorSet = AnimatorSet()
        animatorSet.duration = 100
        animatorSet.interpolator = FastOutLinearInInterpolator()
        animatorSet.playTogether(fadeOutAnimation, slideOutAnimation)
        animatorSet.start()
    }
}
