/*
 * Checks the find-in-page bar WebViewFind. The browser menu opens it and back closes it. A second
 * bar, inflated from the tab layout, is then started on a FindRecorder, a WebView whose find calls
 * are recorded as strings instead of run, so the calls that typing and the buttons produce can be
 * compared in order.
 */
package com.android.valnevio.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.tabs.TabControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewFindTest {

    /** Records the find calls the bar makes on its WebView. */
    static class FindRecorder extends WebView {
        /**
         * One entry per call, in call order, compared as a whole at the end.
         */
        final List<String> calls = new ArrayList<>();

        FindRecorder(Context context) {
            super(context);
        }

        @Override
        public void findAllAsync(String find) {
            calls.add("find " + find);
        }

        @Override
        public void findNext(boolean forward) {
            calls.add(forward ? "next" : "previous");
        }

        @Override
        public void clearMatches() {
            calls.add("clear");
        }
    }

    @Test
    public void findInPageOpensSearchesStepsAndCloses() {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        Idle.until(() -> tabs.getCurrentTab() != null);
        // A page is loaded in the current tab before the bar is opened from the menu.
        tabs.getCurrentTab().loadUrl("https://example.com/", null);

        shadowOf(browser).clickMenuItem(R.id.find_menu_id);
        WebViewFind bar = browser.findViewById(R.id.find_card);
        assertTrue(bar.isShowing());
        browser.onBackPressed();
        assertFalse(bar.isShowing());

        // The bar of the tab layout drives the WebView it was started on.
        WebViewFind find = LayoutInflater.from(browser).inflate(R.layout.tab, null).findViewById(R.id.find_card);
        FindRecorder webView = new FindRecorder(browser);
        find.startSearch(webView);
        // Runs 200 ms of posted and delayed work on the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, find.getVisibility());
        ((EditText) find.findViewById(R.id.edit_query)).setText("needle");
        find.findViewById(R.id.btn_next).performClick();
        find.findViewById(R.id.btn_prev).performClick();
        find.findViewById(R.id.btn_back).performClick();
        find.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The query is searched once before stepping next and previous, back searches for the
        // empty string and then clears the matches, and the next click made after back adds no
        // call.
        assertEquals("[find needle, next, previous, find , clear]", webView.calls.toString());
        assertEquals(View.GONE, find.getVisibility());
    }
}
