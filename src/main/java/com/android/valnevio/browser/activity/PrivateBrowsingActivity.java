/*
 * Browser activity variant that clears all cookies when destroyed and drops the contents of
 * incoming intents.
 */
package com.android.valnevio.browser.activity;

import android.content.Intent;
import android.webkit.CookieManager;

public class PrivateBrowsingActivity extends NewBrowserActivity {

  @Override
  protected void onDestroy() {
    super.onDestroy();
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookies(null);
    cookieManager.removeSessionCookies(null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // An empty Intent replaces the incoming one, so its action, data and extras never reach the
    // parent's handling.
    super.onNewIntent(new Intent());
  }
}
