/*
 * Hosts one browser tab's views. It inflates the tab layout once and keeps that root view across
 * view recreation, builds the main WebView in onActivityCreated, and passes creation, pause and
 * detach to a TabModel that drives navigation. The TabModel comes from the constructor or, after
 * recreation, from TabControl by the id saved in onSaveInstanceState. Error pages, sub windows and
 * permission prompts are extra views layered beside the main WebView, each kept in a field so it
 * can be removed or hidden later. In private mode the window is marked secure while the fragment
 * is paused.
 */
package com.android.valnevio.browser.tabs;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.BrowserWebViewFactory;
import com.android.valnevio.browser.GeolocationPermissionsPrompt;
import com.android.valnevio.browser.PermissionsPrompt;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.util.CookieManagerWrapper;
import com.android.valnevio.browser.view.WebViewFind;

import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

public class TabFragment extends Fragment implements ITabFragmentView {

    /**
     * Bundle key under which onSaveInstanceState stores the tab id that attemptToRestore reads
     * back.
     */
    private static final String TAB_ID = "tabID";
    private static final String errorViewTag = "errorWebView";

    /**
     * Must be set before onActivityCreated, either by the one-argument constructor or by
     * attemptToRestore; onActivityCreated, onPause, onDetach and onSaveInstanceState use it
     * without a null check.
     */
    protected TabModel tabController;
    protected FrameLayout nativeHomePageWrapper;
    protected FrameLayout webViewWrapper;
    protected View nativeHomePage;

    /**
     * Kept across onCreateView calls so the same inflated tree, and the WebView inside it, is
     * reused.
     */
    private View rootView;
    private WebView mainWebView;
    /**
     * At most one at a time, because openErrorWebView closes the previous one before adding a new
     * one.
     */
    private WebView errorWebView;

    private ViewStub permissionsStub;
    private PermissionsPrompt permissionsPrompt;

    private ViewStub geolocationStub;
    private GeolocationPermissionsPrompt geolocationPermPrompt;

    private WebViewFind webViewFind;

    /**
     * Non-null exactly while a sub window is shown; isSubWindowOpen and dismissSubView depend on
     * this.
     */
    private WebView subWebView;
    private View subViewContainer;

    /**
     * Captured when the main WebView is built, then reused for the secure-window flag and for sub
     * windows.
     */
    private boolean mIsIncognito = false;
    /**
     * Stays null until onCreateView, so onPause and onResume skip the flag changes before then.
     */
    private Window mRootWindow = null;

    /**
     * Needed by the fragment framework to recreate the fragment; tabController then stays null
     * unless attemptToRestore finds the saved tab.
     */
    public TabFragment() {
    }

    public TabFragment(TabModel tabModel) {
        this.tabController = tabModel;
    }

    @Override
    public boolean isOnNativeTab() {
        // Objects.equals lets a null url compare without throwing.
        return Objects.equals(tabController.getUrl(), TabModel.NATIVE_PAGE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Timber.d("onCreateView: %s", this.toString());
        // Inflates only on the first call; later calls return the same tree and views.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.tab, container, /*attachToRoot=*/ false);

            webViewWrapper = rootView.findViewById(R.id.webview_wrapper);
            nativeHomePageWrapper = rootView.findViewById(R.id.native_home_page);
            permissionsStub = rootView.findViewById(R.id.permissions_prompt);
            geolocationStub = rootView.findViewById(R.id.geolocation_permissions_prompt);
            webViewFind = rootView.findViewById(R.id.find_card);
        }

        // initNativeHomePage does nothing here, so nativeHomePage stays null unless a subclass
        // fills it.
        if (null == nativeHomePage) {
            initNativeHomePage();
        }

        switchToAppropriatePage();
        // Cached for toggling FLAG_SECURE; the cast requires the host activity to be an
        // AppCompatActivity.
        mRootWindow = ((AppCompatActivity) getActivity()).getWindow();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Timber.d("onActivityCreated: %s", this.toString());
        super.onActivityCreated(savedInstanceState);
        // Tells TabModel.onCreate whether the WebView was just built or is being reused.
        boolean createdFreshTab = true;

        // Runs before the WebView check so tabController already refers to the restored tab.
        attemptToRestore(savedInstanceState);

        // A reused view still holds its WebView, which is reloaded instead of rebuilt.
        if (mainWebView == null) {
            initWebView();
            // Timers are resumed in both branches because onDetach pauses them, and WebView timers
            // are shared by every WebView in the process.
            mainWebView.resumeTimers();
        } else {
            mainWebView.resumeTimers();
            mainWebView.reload();
            createdFreshTab = false;
        }

        if (tabController.getSearchData() == null) {
            switchToAppropriatePage();
        }
        tabController.onCreate((AppCompatActivity) getActivity(), mainWebView, createdFreshTab);
    }


    /**
     * Restores the tab controller saved under {@link #TAB_ID}, if it still exists.
     */
    private void attemptToRestore(@Nullable Bundle inState) {
        if (null != inState) {
            // A missing key yields -1, so only ids of zero or more are looked up.
            long tabID = inState.getLong(TAB_ID, -1);
            if (tabID >= 0) {
                TabModel tab = (TabModel) TabControl.getInstance().getTabById(tabID);
                // If the tab no longer exists, tabController keeps whatever value it already had.
                if (null != tab) {
                    this.tabController = tab;
                    tab.setFragmentView(this);
                }
            }
        }
    }

    /**
     * Initialize the main WebView for this Tab.
     */
    private void initWebView() {
        // Read once, so changing privacy mode later does not alter this tab's WebView.
        mIsIncognito = BrowserSettings.getInstance().isPrivacyModeEnabled();

        this.mainWebView = new BrowserWebViewFactory(
                getActivity()).createWebView(mIsIncognito);
        // Clears any earlier WebView so the wrapper holds only the new one.
        webViewWrapper.removeAllViews();
        webViewWrapper.addView(mainWebView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //Hide any prompts that were visible previously
        hideGeolocationPrompt();
        hidePermissionPrompt();

        if (mIsIncognito) {
            // On API levels below 28 the history, cache and cookie steps are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mainWebView.clearHistory();
                // Don't cache the page;
                mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Passes no callback, so nothing is told when removal finishes.
                CookieManagerWrapper.getInstance().removeAllCookies(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        Timber.d("onAttach: %s", this.toString());
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Timber.d("onDetach: %s", this.toString());
        if (null != mainWebView) {
            mainWebView.pauseTimers(); // We pause our timers because they are global for us.
        }
        // Relies on tabController being set.
        tabController.onDetach();
        super.onDetach();
    }


    @Override
    public void onPause() {
        Timber.d("onPause: %s", this.toString());
        if (null != webViewFind) {
            webViewFind.hideBar();
        }
        // While paused, a private tab's window is marked secure so its content cannot be captured;
        // onResume clears the flag again.
        if (mIsIncognito && mRootWindow != null) {
            mRootWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        tabController.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mIsIncognito && mRootWindow != null) {
            mRootWindow.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by attemptToRestore when the fragment is recreated.
        outState.putLong(TAB_ID, tabController.getId());
    }

    /**
     * Hook for subclasses; it is run only while nativeHomePage is null.
     */
    protected void initNativeHomePage() {
    }

    /**
     * Hook for subclasses that choose between the web and native page.
     */
    protected void switchToAppropriatePage() {
    }

    @Override
    public void loadDataWithBaseURL(String url, String data, String mimeType, String encoding, String historyUrl) {
        // This and the following load methods require mainWebView, which exists only after
        // onActivityCreated.
        mainWebView.loadDataWithBaseURL(url, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        mainWebView.loadUrl(url, headers);
    }

    @Override
    public void goBackOrLoadUrl(String url) {
        // Falls back to loading url only when the history has no earlier entry.
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            mainWebView.loadUrl(url);
        }
    }

    // Show the error page in a separate WebView added next to the main webview
    @Override
    public void openErrorWebView(String failingUrl, String errorPage) {
        // Does nothing if there is no WebView or it has not been attached to a parent.
        if (mainWebView == null) return;
        ViewGroup parent = (ViewGroup) mainWebView.getParent();
        if (parent == null) return;
        // An error page still shown from an earlier error is replaced, not covered.
        closeErrorWebView();
        // The error WebView is always created non-private, whatever the tab's mode.
        WebView newErrorWebView = new BrowserWebViewFactory(getActivity()).createWebView(false);
        newErrorWebView.setTag(errorViewTag);
        this.errorWebView = newErrorWebView;
        // Added after the main WebView, so in a frame-style parent it draws over it.
        parent.addView(newErrorWebView);
        // failingUrl is used as the base url, so the error content takes that page's address; no
        // history url is set.
        newErrorWebView.loadDataWithBaseURL(failingUrl, errorPage, "", "", null);
    }

    @Override
    public void closeErrorWebView() {
        if (mainWebView == null) return;
        ViewGroup parent = (ViewGroup) mainWebView.getParent();
        // If the main WebView has lost its parent, errorWebView is kept and not removed.
        if (errorWebView != null && parent != null) {
            parent.removeView(errorWebView);
            errorWebView = null;
        }
    }

    @Override
    public void showGeolocationPrompt(String origin,
                                      GeolocationPermissions.Callback callback) {
        // A ViewStub can be inflated only once, so the prompt is inflated on first use and cached.
        if (null == geolocationPermPrompt) {
            geolocationPermPrompt = (GeolocationPermissionsPrompt) geolocationStub.inflate();
        }
        geolocationPermPrompt.show(getActivity(), origin, callback);
    }

    @Override
    public void hideGeolocationPrompt() {
        // Hiding before the first show does nothing.
        if (null != geolocationPermPrompt) {
            geolocationPermPrompt.hide();
        }
    }

    @Override
    public void showPermissionPrompt(PermissionRequest request) {
        if (null == permissionsPrompt) {
            permissionsPrompt = (PermissionsPrompt) permissionsStub.inflate();
        }
        permissionsPrompt.show(getActivity(), request);
    }

    @Override
    public void hidePermissionPrompt() {
        if (null != permissionsPrompt) {
            permissionsPrompt.hide();
        }
    }

    @Override
    public WebView createSubWindow() {
        BrowserWebViewFactory factory = new BrowserWebViewFactory(getActivity());
        // The sub window is private when the tab's main WebView was created private.
        final WebView subWebView = factory.createWebView(mIsIncognito);

        // Inflated with no parent, then placed in webViewWrapper over the main WebView.
        View subViewContainer = getActivity().getLayoutInflater()
                .inflate(R.layout.browser_subwindow, null);
        ViewGroup innerContainer = subViewContainer.findViewById(R.id.inner_container);
        innerContainer.addView(subWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton cancel = subViewContainer.findViewById(R.id.subwindow_close);
        cancel.setOnClickListener(v -> {
            // Below API 26 the close button has no effect; closing goes through the chrome
            // client's onCloseWindow, not straight to dismissSubView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                subWebView.getWebChromeClient().onCloseWindow(subWebView);
            }
        });
        // Stored so goBackInSubViewOrDismissIt and dismissSubView can reach the sub window.
        this.subWebView = subWebView;
        this.subViewContainer = subViewContainer;
        webViewWrapper.addView(subViewContainer,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return subWebView;
    }

    @Override
    public void reload() {
        if (null != mainWebView) {
            mainWebView.reload();
        }
    }

    @Override
    public WebView getMainWebView() {
        return mainWebView;
    }

    @Override
    public View getNativeRootView() {
        return nativeHomePage;
    }

    @Override
    public void goBackInSubViewOrDismissIt() {
        if (subWebView != null) {
            // Walks back through the sub window's history first and closes it only when none is
            // left.
            if (subWebView.canGoBack()) {
                subWebView.goBack();
            } else {
                dismissSubView();
            }
        }
    }

    @Override
    public boolean dismissSubView() {
        if (null != subWebView) {
            // Removing the container drops the sub WebView with it; true tells the caller a sub
            // window was closed.
            webViewWrapper.removeView(subViewContainer);
            subViewContainer = null;
            subWebView = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isSubWindowOpen() {
        return (null != subWebView);
    }

    @Override
    public void showFindDialog() {
        if (null != mainWebView) {
            // webViewFind comes from the inflated layout, so it is present once onCreateView has
            // run.
            webViewFind.startSearch(mainWebView);
        }
    }

    @Override
    public void switchToWebView() {}

    @Override
    public void switchToNativeView() {}

    @Override
    public boolean handleBack() {
        // Back is consumed in order: open find bar first, then main page history; false leaves the
        // press to the caller.
        if ((null != webViewFind) && webViewFind.isShowing()) {
            webViewFind.hideBar();
            // Handled this back-press
            return true;
        }
        if (null != mainWebView && mainWebView.canGoBack()) {
            // Goes through the model rather than the WebView so the model sees the navigation.
            tabController.goBack();
            return true;
        }
        return false; // false for don't handle
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public boolean goBackToNativeHomePage() {
        // No native home page exists here, so this always reports that nothing was done.
        return false;
    }
}
