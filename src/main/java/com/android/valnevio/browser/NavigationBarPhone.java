/*
 * Keeps the URL field, progress bar and tab count in step with the tab given to onTabChanged, and
 * turns typed text into a load in the current tab. The shown tab is remembered so that focus
 * changes can switch the field between its title and its URL. Typing ends in onEditorAction, which
 * stops editing before loading. The menu and tab switcher taps go to the UI passed to setUi.
 */
package com.android.valnevio.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.KeyboardKt;

/**
 * The title bar over a web page: the current tab's title (its URL while editing) and load
 * progress; a typed URL or search term loads in the current tab.
 */
public class NavigationBarPhone extends LinearLayout implements TextView.OnEditorActionListener {

    private EditText urlInput;
    private ProgressBar progress;
    private TextView tabCount;
    private UI ui;
    private ITabData shownTab;

    public NavigationBarPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        urlInput = findViewById(R.id.url);
        progress = findViewById(R.id.progress);
        tabCount = findViewById(R.id.tab_count);
        urlInput.setOnEditorActionListener(this);
        // Gaining focus swaps the title for the URL to edit, and losing focus puts the title back,
        // both through showTab.
        urlInput.setOnFocusChangeListener((v, hasFocus) -> showTab());
        findViewById(R.id.tab_switcher_button).setOnClickListener(v -> ui.openTabs());
        findViewById(R.id.menu_button).setOnClickListener(v -> ui.showMenu(v));
    }

    void setUi(UI ui) {
        this.ui = ui;
    }

    void setTabCount(Integer count) {
        tabCount.setText(String.valueOf(count));
    }

    public void onTabChanged(ITabData tab) {
        shownTab = tab;
        showTab();
        // Progress is copied on every tab change; the bar stays in layout as INVISIBLE when the
        // tab is idle, so the bar's height does not jump.
        progress.setProgress(tab.getProgress());
        progress.setVisibility(tab.isLoading() ? View.VISIBLE : View.INVISIBLE);
    }

    private void showTab() {
        if (shownTab == null) return;
        // The native home page shows an empty URL, so editing starts on a blank field.
        String url = shownTab.isNativeHomePage() ? "" : shownTab.getUrl();
        String title = shownTab.getTitle();
        // A focused field holds the URL. Otherwise it holds the title, or the URL when the title
        // is null or empty.
        urlInput.setText(urlInput.hasFocus() || title == null || title.isEmpty() ? url : title);
    }

    /**
     * Ends editing; true when the bar was being edited.
     */
    boolean stopEditing() {
        // Returns false with no side effects when the field is not focused, so callers can tell
        // whether editing was ended.
        if (!urlInput.hasFocus()) return false;
        KeyboardKt.hideKeyboard(getContext(), urlInput);
        urlInput.clearFocus();
        showTab();
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString();
        // The text is read first because showTab, called from stopEditing, overwrites the field
        // with the tab's title or URL.
        stopEditing();
        setSearchTerm(text, null, "browser-type");
        return true;
    }

    /**
     * Loads a URL, or searches a term, in the current tab.
     */
    public void setSearchTerm(String term, String extras, String type) {
        ITabData tab = TabControl.getInstance().getCurrentTab();
        // A null result from smartUrlFilter means the term is not a URL. A non-blank term then
        // becomes a search on the current engine after trimming: " cats " searches "cats".
        String url = UrlUtils.smartUrlFilter(term);
        if (url == null && term != null && !term.trim().isEmpty()) {
            url = BrowserSettings.getInstance().getSearchUrl(term.trim());
        }
        // Nothing loads when there is no current tab, or when the term is blank and not a URL.
        if (tab == null || url == null) return;
        tab.loadUrl(url, null);
    }
}
