/*
 * Holds one browser tab: its page state (URL, title, progress, loading flag, favicon, screenshot,
 * security state, desktop user agent flag) and a stored row that is written through
 * DatabaseManager when a new tab is made and when a URL is loaded, a page finishes, the parent
 * changes or the user agent is toggled. onCreate installs the two inner client classes on the
 * fragment's WebView, and they route WebView events into the ITabController methods, which update
 * the fields and tell the single listener through notifyChanged. Work asked for before the WebView
 * exists (a URL load, a window-open callback, ITabStarted callbacks) is held in fields and run
 * once by onCreate.
 */
package com.android.valnevio.browser.tabs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.home.HomePageFragment;
import com.android.valnevio.browser.models.SearchData;
import com.android.valnevio.browser.util.DeviceAccountLogin;
import com.android.valnevio.browser.util.TabScreenshotUtil;
import com.android.valnevio.browser.util.UploadHandler;
import com.android.valnevio.browser.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * One tab: its page state, its stored row and the WebView callbacks of its fragment's WebView.
 * A tab whose URL is about:blank shows the native home page.
 */
public class TabModel implements ITabData, ITabController {

    /**
     * A URL equal to this marks the native home page: generateTab() uses it, onCreate never loads
     * it into the WebView, and isNativeHomePage compares against it when no home page view exists.
     */
    public static final String NATIVE_PAGE_URL = "about:blank";
    /**
     * Applied in onCreate when desktopUserAgent is set, and by toggleUserAgent, which passes null
     * instead to return the WebView to its default string.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) "
            + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * Told of the WebView a new tab was created with, for window.open.
     */
    public interface INewTabCreated {
        /**
         * Called at most once, from onCreate, after which the tab drops the callback.
         */
        void onNewTabCreated(WebView webView);
    }

    /**
     * Told once the tab's WebView exists.
     */
    public interface ITabStarted {
        void onTabStarted(WebView webView);
    }

    /**
     * Fixed for the tab's life: TabControl.getNextId for a new tab, the stored uid for a restored
     * one; it is the key of the stored row.
     */
    private final long id;
    /**
     * -1 means no parent; closeCurrentTabIfHasParent treats any value >= 0 as a parent.
     */
    private long parentTabId;
    /**
     * Only carried between the stored row and toEntity; nothing else in this class reads it.
     */
    private boolean closeOnBack;
    private String url;
    private String title;
    /**
     * Starts at 100 so a tab that has not loaded reads as complete; onPageStarted sets 0 and
     * onPageFinished sets 100 again.
     */
    private int progress = 100;
    private boolean loading;
    private Bitmap favicon;
    /**
     * Cached copy: getScreenshot fills it from storage on first use, tabChanged replaces it with a
     * fresh capture.
     */
    private Bitmap screenshot;
    private boolean desktopUserAgent;
    /**
     * Set from the URL scheme in onPageStarted and lowered to bad certificate when the user
     * continues past an SSL error.
     */
    private TabNavigation.SecurityState securityState =
            TabNavigation.SecurityState.SECURITY_STATE_NOT_SECURE;
    private DeviceAccountLogin deviceAccountLogin;
    private SearchData searchData;

    /**
     * May be null until setFragmentView or getFragmentView supplies one, so most UI calls below
     * check it first.
     */
    private TabFragment fragment;
    private AppCompatActivity activity;
    /**
     * Null until onCreate; until then navigation queries return false and WebView actions do
     * nothing.
     */
    private WebView webView;
    /**
     * Only one listener is kept; addListener replaces it, and toEntity stores whether one is
     * attached as isCurrent.
     */
    private ITabChanged listener;
    /**
     * Set by loadUrl while the WebView is missing, and consumed once by onCreate together with
     * pendingHeaders.
     */
    private String pendingUrl;
    private Map<String, String> pendingHeaders;
    /**
     * Set on a child tab by openTabInNewWindow; in onCreate it takes precedence over any pending
     * or stored URL.
     */
    private INewTabCreated newTabCallback;
    /**
     * Queued by onStartCallback before the WebView exists; onCreate runs each once and then clears
     * the list.
     */
    private final List<ITabStarted> startedCallbacks = new ArrayList<>();

    /**
     * Does not save; generateTab(url, parentTabId) saves the new row, while a restored tab already
     * has one.
     */
    private TabModel(long id, long parentTabId, String url) {
        this.id = id;
        this.parentTabId = parentTabId;
        this.url = url;
    }

    /**
     * A new tab showing the native home page.
     */
    public static TabModel generateTab() {
        return generateTab(NATIVE_PAGE_URL, -1);
    }

    /**
     * A new tab that loads url once its WebView exists; parentTabId -1 means no parent.
     */
    public static TabModel generateTab(String url, long parentTabId) {
        // The row is written at once, so the tab is stored before any WebView is created for it.
        TabModel tab = new TabModel(TabControl.getNextId(), parentTabId, url);
        tab.save();
        return tab;
    }

    /**
     * A tab restored from its stored row, under the stored id.
     */
    public static TabModel generateTab(TabEntity entity) {
        // Keeps the stored id rather than taking a new one, and is not saved again here.
        TabModel tab = new TabModel(entity.uid, entity.parentId, entity.url);
        tab.title = entity.title;
        tab.closeOnBack = entity.closeOnBack;
        tab.desktopUserAgent = entity.userAgent;
        return tab;
    }

    private TabEntity toEntity() {
        TabEntity entity = new TabEntity();
        entity.uid = id;
        entity.parentId = parentTabId;
        entity.closeOnBack = closeOnBack;
        // Incognito comes from the global privacy setting at the moment of saving, not from
        // anything the tab holds.
        entity.incognito = BrowserSettings.getInstance().isPrivacyModeEnabled();
        entity.userAgent = desktopUserAgent;
        entity.isCurrent = listener != null;
        entity.title = title;
        entity.url = url;
        return entity;
    }

    /**
     * Insert-or-update keyed by uid, so repeated saves overwrite the same row.
     */
    private void save() {
        DatabaseManager.getTabsInstance().insertOrUpdateTabEntity(toEntity());
    }

    /**
     * Without a listener, state changes are kept in the fields but nobody is told.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onTabChanged(this);
        }
    }

    // region fragment lifecycle

    public void setFragmentView(TabFragment fragment) {
        // Replaces any fragment; when this is never called, getFragmentView makes a
        // HomePageFragment instead.
        this.fragment = fragment;
    }

    /**
     * The fragment's WebView exists: install the callbacks, then load what is waiting for it.
     */
    public void onCreate(AppCompatActivity activity, WebView webView, boolean createdFreshTab) {
        Timber.d("onCreate tab %d, fresh: %s", id, createdFreshTab);
        this.activity = activity;
        this.webView = webView;
        // Both clients call back into this tab, so every page event below arrives here through
        // them.
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        // Long presses in the page reach the UI's context menu through the activity.
        activity.registerForContextMenu(webView);
        // Only the vertical offset is passed on to the listener.
        webView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (listener != null) {
                listener.onTabWebViewScrolled(y);
            }
        });
        // Set before any load below, so the first request already carries the desktop string.
        if (desktopUserAgent) {
            webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        }
        // Precedence: a window-open callback hands the WebView to the opener, which fills it
        // itself; otherwise a waiting loadUrl runs; otherwise a fresh tab loads its stored URL
        // unless it is the home page. A restored tab with createdFreshTab false loads nothing
        // here.
        if (newTabCallback != null) {
            newTabCallback.onNewTabCreated(webView);
            newTabCallback = null;
        } else if (pendingUrl != null) {
            String load = pendingUrl;
            // Cleared before loadUrl, which now finds the WebView and loads directly instead of
            // queueing the URL again.
            pendingUrl = null;
            loadUrl(load, pendingHeaders);
        } else if (createdFreshTab && url != null && !NATIVE_PAGE_URL.equals(url)) {
            webView.loadUrl(url);
        }
        // Run after any load has started; clearing the list makes each callback run once.
        for (ITabStarted callback : startedCallbacks) {
            callback.onTabStarted(webView);
        }
        startedCallbacks.clear();
    }

    public void onPause() {
        // Pausing captures the current page for the tab switcher and notifies the listener.
        tabChanged();
    }

    public void onDetach() {
        Timber.d("onDetach tab %d", id);
    }

    /**
     * The page on screen changed: keep a screenshot for the tab switcher and tell the listener.
     */
    public void tabChanged() {
        // A capture needs the fragment's view; when capture returns null the previous screenshot
        // is kept.
        if (fragment != null && fragment.getView() != null) {
            Bitmap shot = TabScreenshotUtil.takeScreenshot(fragment.getView());
            if (shot != null) {
                screenshot = shot;
                // Saved to storage so getScreenshot can load it again after the cached bitmap is
                // gone.
                TabScreenshotUtil.saveTabScreenshot(this, fragment.requireContext(), shot);
            }
        }
        notifyChanged();
    }

    public SearchData getSearchData() {
        return searchData;
    }

    // endregion

    // region ITabData

    @Override
    public WebView getTabWebView() {
        return webView;
    }

    @Override
    public long getParentTabId() {
        return parentTabId;
    }

    @Override
    public void setParentTabId(long parentTabId) {
        this.parentTabId = parentTabId;
        // The new parent is stored at once so a restored tab keeps it.
        save();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public Bitmap getScreenshot() {
        // Loaded lazily from storage, and only once an activity is known, which happens in
        // onCreate.
        if (screenshot == null && activity != null) {
            screenshot = TabScreenshotUtil.loadTabScreenshot(this, activity);
        }
        return screenshot;
    }

    @Override
    public Fragment getFragmentView() {
        // Created lazily and kept, so later calls return the same fragment.
        if (fragment == null) {
            fragment = new HomePageFragment(this);
        }
        return fragment;
    }

    /**
     * Before the WebView exists the load waits for onCreate.
     */
    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // The URL is stored and saved before the WebView check, so a tab restored before it ever
        // loaded still has its URL.
        this.url = url;
        save();
        notifyChanged();
        if (webView == null) {
            // No WebView yet: onCreate loads this with the same headers once it exists.
            pendingUrl = url;
            pendingHeaders = headers;
            return;
        }
        if (fragment != null) {
            // Switched first so the page replaces the native home page view.
            fragment.switchToWebView();
        }
        // Null headers use the plain overload.
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    @Override
    public boolean isForegrounded() {
        // Identity comparison with TabControl's current tab.
        return TabControl.getInstance().getCurrentTab() == this;
    }

    @Override
    public boolean handleBack() {
        return fragment != null && fragment.handleBack();
    }

    /**
     * Sub window first (its history, then closing it), then the find bar and the page history.
     */
    @Override
    public boolean goBackOrDismissSubWindow() {
        // An open sub window takes the back press whether it goes back in its history or closes;
        // otherwise the fragment decides.
        if (fragment == null) return false;
        if (fragment.isSubWindowOpen()) {
            fragment.goBackInSubViewOrDismissIt();
            return true;
        }
        return fragment.handleBack();
    }

    @Override
    public void closeSubWindowOrTab() {
        // dismissSubView returns true when it closed a sub view; only otherwise does the tab
        // return to its parent.
        if (fragment != null && fragment.dismissSubView()) return;
        closeCurrentTabIfHasParent();
    }

    @Override
    public void reload() {
        if (fragment != null) {
            fragment.reload();
        }
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public boolean goBackToNativeHomePage() {
        // Needs the fragment's home page wrapper; false when there is none.
        return fragment != null && fragment.nativeHomePageWrapper != null
                && fragment.goBackToNativeHomePage();
    }

    @Override
    public boolean isNativeHomePage() {
        // Without the wrapper view, the URL decides: a tab at about:blank counts as the home page;
        // with it, the wrapper's visibility decides.
        if (fragment == null || fragment.nativeHomePageWrapper == null) {
            return NATIVE_PAGE_URL.equals(url);
        }
        return fragment.nativeHomePageWrapper.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onUpdatedSecurityState() {
        notifyChanged();
    }

    @Override
    public void onStartCallback(ITabStarted callback) {
        // Runs at once when the WebView exists, otherwise waits for onCreate.
        if (webView != null) {
            callback.onTabStarted(webView);
        } else {
            startedCallbacks.add(callback);
        }
    }

    @Override
    public void showFindDialog() {
        if (fragment != null) {
            fragment.showFindDialog();
        }
    }

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    public void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    @Override
    public void requestFocus() {
        if (webView != null) {
            webView.requestFocus();
        }
    }

    @Override
    public void stopOrReload() {
        // Stops only while loading; otherwise reloads through the fragment, which does nothing
        // when there is no fragment.
        if (loading && webView != null) {
            webView.stopLoading();
        } else {
            reload();
        }
    }

    @Override
    public TabNavigation.SecurityState getSecurityState() {
        return securityState;
    }

    /**
     * A listener means the tab is shown: it becomes the stored current tab.
     */
    @Override
    public void addListener(ITabChanged callback) {
        // Passing null clears the listener without touching the stored current tab.
        listener = callback;
        if (callback != null) {
            // Stored as current before the first change callback is delivered.
            DatabaseManager.getTabsInstance().makeTabCurrent(id);
            callback.onTabChanged(this);
        }
    }

    @Override
    public String getBrowserAgentString() {
        // Null until the WebView exists.
        return webView != null ? webView.getSettings().getUserAgentString() : null;
    }

    @Override
    public void toggleUserAgent() {
        // The reload fetches the page again with the new string; saving lets a restored tab
        // reapply it in onCreate.
        desktopUserAgent = !desktopUserAgent;
        if (webView != null) {
            webView.getSettings().setUserAgentString(desktopUserAgent ? DESKTOP_USER_AGENT : null);
            webView.reload();
        }
        save();
    }

    @Override
    public boolean hasDesktopUserAgent() {
        return desktopUserAgent;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public DeviceAccountLogin getDeviceAccountLogin() {
        return deviceAccountLogin;
    }

    @Override
    public void setDeviceAccountLogin(DeviceAccountLogin deviceAccountLogin) {
        this.deviceAccountLogin = deviceAccountLogin;
    }

    // endregion

    // region ITabController

    @Override
    public boolean canCreateNewTab() {
        return TabControl.getInstance().canCreateNewTab();
    }

    @Override
    public boolean isSubWindowOpen() {
        return fragment != null && fragment.isSubWindowOpen();
    }

    @Override
    public void makeCall(String number) {
        // Needs the activity, so calls before onCreate are ignored.
        if (activity != null) {
            Utils.makeCall(activity, number);
        }
    }

    @Override
    public void updateVisitedHistory(boolean isReload) {
        // Records only non-reload visits to http or https URLs, with the URL as title when none is
        // known; a tab at about:blank adds nothing.
        if (!isReload && url != null && isWebUrl(url)) {
            DatabaseManager.getHistoryInstance().addOrUpdateHistoryItem(url, title != null ? title : url);
        }
    }

    private static boolean isWebUrl(String url) {
        // Case-sensitive prefix test on the scheme.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    public void switchToParent() {
        TabControl.getInstance().switchToParent();
    }

    @Override
    public void closeCurrentTabIfHasParent() {
        // Only a child tab that is on screen closes back to its parent; otherwise nothing happens.
        if (parentTabId >= 0 && isForegrounded()) {
            switchToParent();
        }
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams) {
        UploadHandler.getInstance().openFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (fragment != null) fragment.showGeolocationPrompt(origin, callback);
    }

    @Override
    public void hideGeolocationPrompt() {
        if (fragment != null) fragment.hideGeolocationPrompt();
    }

    @Override
    public void showPermissionPrompt(PermissionRequest request) {
        if (fragment != null) fragment.showPermissionPrompt(request);
    }

    @Override
    public void hidePermissionPrompt() {
        if (fragment != null) fragment.hidePermissionPrompt();
    }

    @Override
    public void showSslCertificateOnError(WebView view, SslErrorHandler handler, SslError error) {
        // With no activity to show a dialog the request is cancelled, so the WebView still gets an
        // answer.
        if (activity == null) {
            handler.cancel();
            return;
        }
        // Each exit answers the handler once: continue proceeds and marks the tab's certificate as
        // bad, go back or dismissing cancels and navigates away from the page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.security_warning)
                .setMessage(error.getUrl())
                .setPositiveButton(R.string.ssl_continue, (d, w) -> {
                    handler.proceed();
                    handleProceededAfterSslError(error);
                })
                .setNegativeButton(R.string.ssl_go_back, (d, w) -> {
                    handler.cancel();
                    onUserCanceledSsl();
                })
                .setOnCancelListener(d -> {
                    handler.cancel();
                    onUserCanceledSsl();
                })
                .show();
    }

    @Override
    public void onLoginRequest(WebView webView, String realm, String account, String args) {
        // Only logged; no login is attempted.
        Timber.d("onLoginRequest: %s", realm);
    }

    @Override
    public void onClientCertRequest(ClientCertRequest request) {
        // No client certificate is ever offered.
        request.cancel();
    }

    @Override
    public void onFavIcon(Bitmap icon) {
        favicon = icon;
        notifyChanged();
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    @Override
    public void onReceivedTitle(String title) {
        this.title = title;
        notifyChanged();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progress = newProgress;
        notifyChanged();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
        this.url = url;
        // The title shows the URL until onReceivedTitle replaces it.
        this.title = url;
        this.favicon = icon;
        loading = true;
        progress = 0;
        // Secure only by scheme: a URL starting with "https:" is secure, anything else or null is
        // not.
        securityState = url != null && url.startsWith("https:")
                ? TabNavigation.SecurityState.SECURITY_STATE_SECURE
                : TabNavigation.SecurityState.SECURITY_STATE_NOT_SECURE;
        if (fragment != null) {
            // Any error page from an earlier load is closed when a new page starts.
            fragment.closeErrorWebView();
        }
        notifyChanged();
    }

    @Override
    public void onPageFinished(WebView webView, String url, boolean canGoBack) {
        this.url = url;
        loading = false;
        progress = 100;
        // Saved before tabChanged so the stored row holds the finished URL when the listener is
        // told.
        save();
        tabChanged();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        // HTTP authentication is always refused.
        handler.cancel();
    }

    @Override
    public void onUserCanceledSsl() {
        // Leaves the failed page: back in history when possible, else to the native home page.
        if (canGoBack()) {
            goBack();
        } else {
            goBackToNativeHomePage();
        }
    }

    @Override
    public void setSecurityState(TabNavigation.SecurityState securityState) {
        this.securityState = securityState;
        onUpdatedSecurityState();
    }

    @Override
    public WebView createSubWebView() {
        // Uses the fragment without a null check, so a fragment must be set before a sub window is
        // asked for.
        WebView sub = fragment.createSubWindow();
        // A plain client, so the sub window's pages are not routed into this tab's state.
        sub.setWebViewClient(new WebViewClient());
        sub.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                fragment.dismissSubView();
            }
        });
        return sub;
    }

    /**
     * Opens a child tab of this one; the callback gets its WebView once it exists.
     */
    @Override
    public void openTabInNewWindow(INewTabCreated callback) {
        TabControl control = TabControl.getInstance();
        // The child gets a null URL and this tab as parent, so its onCreate skips loading and
        // hands its WebView to the callback.
        TabModel tab = (TabModel) control.getTab(control.openNewTab(null, id));
        tab.newTabCallback = callback;
    }

    @Override
    public void handleProceededAfterSslError(SslError error) {
        setSecurityState(TabNavigation.SecurityState.SECURITY_STATE_BAD_CERTIFICATE);
    }

    @Override
    public void openErrorWebView(String errorCode, String errorMessage) {
        if (fragment == null) return;
        // Message and code are HTML-escaped before they are put into the page.
        String page = "<html><body><h3>" + android.text.TextUtils.htmlEncode(errorMessage)
                + "</h3><p>" + android.text.TextUtils.htmlEncode(errorCode) + "</p></body></html>";
        // The error page is shown for the tab's current URL.
        fragment.openErrorWebView(url, page);
    }

    @Override
    public void queueError(int errorCode, String description) {
        openErrorWebView(String.valueOf(errorCode), description);
    }

    // endregion

    /**
     * Page events of the tab's WebView, routed to the tab.
     */
    private class TabWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String target = request.getUrl().toString();
            // A tel: link goes to the dialer with the whole "tel:" string.
            if (target.startsWith(WebView.SCHEME_TEL)) {
                makeCall(target);
                return true;
            }
            TabNavigation.SchemaType type = TabNavigation.getSchemaTypeID(target);
            // Schemes TabNavigation recognises leave the browser through an intent when an
            // activity is known; false lets the WebView load the URL itself.
            if (type != TabNavigation.SchemaType.NONE && activity != null) {
                TabNavigation.handleExternalIntent(activity, target, type);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            TabModel.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TabModel.this.onPageFinished(view, url, view.canGoBack());
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The URL is updated first so the history entry records the new address.
            TabModel.this.url = url;
            updateVisitedHistory(isReload);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures show the error page; failed subresources are ignored.
            if (request.isForMainFrame()) {
                queueError(error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            showSslCertificateOnError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            TabModel.this.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            onLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            onClientCertRequest(request);
        }
    }

    /**
     * Browser events of the tab's WebView, routed to the tab.
     */
    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            TabModel.this.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            TabModel.this.onReceivedTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            onFavIcon(icon);
        }

        /**
         * A dialog opens in a sub window, a window in a new child tab.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // A dialog opens in a sub window and is returned at once.
            if (isDialog) {
                transport.setWebView(createSubWebView());
                resultMsg.sendToTarget();
                return true;
            }
            // Returning false refuses the window when no more tabs may be opened.
            if (!canCreateNewTab()) {
                return false;
            }
            // The transport is filled later, when the child tab's onCreate hands over its WebView;
            // true tells the WebView the message will come.
            openTabInNewWindow(webView -> {
                transport.setWebView(webView);
                resultMsg.sendToTarget();
            });
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // window.close closes the tab only for an on-screen child tab.
            closeCurrentTabIfHasParent();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            showFileChooser(filePathCallback, fileChooserParams);
            // True because the upload handler takes charge of the callback.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            showGeolocationPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            hideGeolocationPrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            showPermissionPrompt(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            hidePermissionPrompt();
        }
    }
}
