/*
 * Declares what a tab's code can ask of the side that controls it: foreground and sub-window
 * state, page loads and history updates, moves to a parent tab or a new window, and prompts for
 * files, geolocation, permissions, SSL errors, HTTP login and client certificates. It also carries
 * page-load callbacks for favicon, title, progress, start and finish. Most prompt methods take
 * Android WebView handler or callback objects, so the implementation that receives one is the one
 * that must answer it.
 */
package com.android.valnevio.browser.tabs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public interface ITabController {

    boolean isForegrounded();
    boolean canCreateNewTab();
    boolean isSubWindowOpen();

    void makeCall(String number);
    void loadUrl(String url, Map<String, String> headers);
    void updateVisitedHistory(boolean isReload);
    void switchToParent();
    void closeCurrentTabIfHasParent();

    /**
     * The Uri array callback and the params match what WebChromeClient.onShowFileChooser supplies,
     * so they can be passed straight through from there.
     */
    void showFileChooser(ValueCallback<Uri[]> filePathCallback,
                         WebChromeClient.FileChooserParams fileChooserParams);

    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    void hideGeolocationPrompt();

    void showPermissionPrompt(PermissionRequest request);

    void hidePermissionPrompt();

    /**
     * The SslErrorHandler lets the implementation either proceed with or cancel the load that
     * raised the error.
     */
    void showSslCertificateOnError(WebView view, SslErrorHandler handler, SslError error);

    void onLoginRequest(WebView webView, String realm, String account, String args);

    void onClientCertRequest(ClientCertRequest request);

    // Callbacks
    void onFavIcon(Bitmap icon);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onPageStarted(WebView webView, String url, Bitmap icon);

    void onPageFinished(WebView webView, String url, boolean canGoBack);

    void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm);

    void onUserCanceledSsl();

    TabNavigation.SecurityState getSecurityState();

    void setSecurityState(TabNavigation.SecurityState securityState);

    WebView createSubWebView();

    /**
     * The new tab comes back through the callback rather than as a return value.
     */
    void openTabInNewWindow(TabModel.INewTabCreated callback);

    void handleProceededAfterSslError(SslError error);

    void openErrorWebView(final String errorCode, final String errorMessage);

    void queueError(int errorCode, String description);
}
