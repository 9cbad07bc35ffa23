/*
 * Drives a real NewBrowserActivity to check the tools a page offers: intent links, permission and
 * geolocation prompts, the file chooser, phone calls that wait for a permission, and the
 * long-press link menu. Each test builds the activity, then uses Idle.until to wait for
 * TabControl's shared instance to hold a current tab with a WebView. It then calls the WebView
 * client, the tab's ITabController hooks or the activity callbacks directly. Results are read from
 * intents the shadow activity records, from the callbacks the test passes in, and from the tab
 * list.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.tabs.ITabController;
import com.android.valnevio.browser.tabs.ITabData;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.util.ActivityResult;
import com.android.valnevio.browser.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    /**
     * Menu methods are forwarded to the RoboMenu, so the items the activity adds can be counted
     * and found there; calls that ContextMenu adds, such as setHeaderTitle, get the proxy back.
     */
    private static ContextMenu contextMenu(RoboMenu items) {
        return (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class[]{ContextMenu.class},
                (proxy, method, args) -> method.getDeclaringClass() == Menu.class ? method.invoke(items, args) : proxy);
    }

    @Test
    public void intentLinkWithoutAPackageOpensTheStore() {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        // Tabs are created through database work off the main thread, so the looper is run until a
        // current tab has its WebView.
        Idle.until(() -> tabs.getCurrentTab() != null && tabs.getCurrentTab().getTabWebView() != null);
        WebView webView = tabs.getCurrentTab().getTabWebView();
        // The proxy answers any call with the intent: URI, so getUrl yields a link that names a
        // scheme but no package.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class},
                (proxy, method, args) -> Uri.parse("intent://example.com/#Intent;scheme=https;end"));
        while (shadowOf(browser).getNextStartedActivity() != null) ;
        // True means the WebView doesn't load the link itself; the earlier loop emptied the
        // started-intent queue, so the next started activity comes from this call.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // With no package named, the store is opened through a market: URI instead of the link.
        assertEquals("market", shadowOf(browser).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void linkMenuPromptsFileChooserAndCall() throws Exception {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        Idle.until(() -> tabs.getCurrentTab() != null && tabs.getCurrentTab().getTabWebView() != null);
        ITabData page = tabs.getCurrentTab();
        WebView webView = page.getTabWebView();

        // Permission request: Allow grants what the page asked for.
        List<String> answers = new ArrayList<>();
        // The stub records each grant or deny into answers, so the order of the prompts' answers
        // can be checked as one string.
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant " + resources[0]); }
            public void deny() { answers.add("deny"); }
        };
        ITabController controller = (ITabController) page;
        controller.showPermissionPrompt(request);
        // Allow grants exactly the resources the request lists, which gives "grant " followed by
        // the video capture resource.
        browser.findViewById(R.id.permissions_allow).performClick();
        // Geolocation: Deny answers the callback for the origin.
        controller.showGeolocationPrompt("https://maps.example", (origin, allow, retain) ->
                answers.add(origin + " " + allow + " " + retain));
        browser.findViewById(R.id.geolocation_deny).performClick();
        // The geolocation callback receives the origin, allow false and retain true, after the
        // permission entry.
        assertEquals("[grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE + ", https://maps.example false true]",
                answers.toString());

        // File chooser: answered once with the chosen file.
        List<Uri[]> files = new ArrayList<>();
        // The callback is files::add, so each answer the chooser delivers becomes one entry in
        // files.
        controller.showFileChooser(files::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
        // The chooser is started for a result under FILE_SELECTED, the code the results below are
        // sent with.
        assertEquals(ActivityResult.FILE_SELECTED, chooser.requestCode);
        Intent chosen = new Intent().setData(Uri.parse("content://files/1"));
        shadowOf(browser).callOnActivityResult(ActivityResult.FILE_SELECTED, Activity.RESULT_OK, chosen);
        // The same result is sent a second time; files.size() of 1 shows the callback is answered
        // only once.
        shadowOf(browser).callOnActivityResult(ActivityResult.FILE_SELECTED, Activity.RESULT_OK, chosen);
        assertEquals(1, files.size());
        assertEquals("content://files/1", files.get(0)[0].toString());

        // Phone call: the number waits for the permission, then the call is placed.
        while (shadowOf(browser).getNextStartedActivity() != null) ;
        // The CALL_PHONE permission hasn't been granted yet, so the number is kept and the
        // permission is requested under REQUEST_PHONE_CALL.
        Utils.makeCall(browser, "tel:5551234");
        assertEquals(ActivityResult.REQUEST_PHONE_CALL, shadowOf(browser).getLastRequestedPermission().requestCode);
        // Any intents started so far are drained, and none of them may place the call.
        for (Intent started; (started = shadowOf(browser).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        // The shadow application grants the permission before the result arrives, so a permission
        // check made while handling it passes.
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        browser.onRequestPermissionsResult(ActivityResult.REQUEST_PHONE_CALL,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the grant arrives, the waiting number is dialed with ACTION_CALL and the same tel:
        // URI.
        Intent call = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // Long press on a link: open it in a new tab (child of this one), copy it.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/link"));
        RoboMenu items = new RoboMenu(browser);
        browser.onCreateContextMenu(contextMenu(items), webView, null);
        // An anchor hit test gives two items, open in new window and copy link.
        assertEquals(2, items.size());
        assertTrue(browser.onContextItemSelected(items.findItem(R.id.contextmenu_copylink_id)));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        browser.onContextItemSelected(items.findItem(R.id.contextmenu_openlink_newwindow_id));
        // Opening in a new window makes the new tab current, loads the link URL there, and records
        // the long-pressed page's id as its parent.
        assertEquals("https://example.com/link", tabs.getCurrentTab().getUrl());
        assertEquals(page.getId(), tabs.getCurrentTab().getParentTabId());
    }
}
