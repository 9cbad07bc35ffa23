package com.android.valnevio.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * The tab's WebView. The tab installs its WebViewClient and WebChromeClient on it; drawContent
 * draws the page alone, for tab screenshots.
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
    }

    public void drawContent(Canvas canvas) {
        onDraw(canvas);
    }
}
