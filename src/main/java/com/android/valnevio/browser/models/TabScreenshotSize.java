package com.android.valnevio.browser.models;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size of the tab switcher's screenshots: a third of the screen, in the screen's proportions.
 */
public final class TabScreenshotSize {
    private static int width = 1;
    private static int height = 1;

    private TabScreenshotSize() {
    }

    public static void init() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = Math.max(1, metrics.widthPixels / 3);
        height = Math.max(1, metrics.heightPixels / 3);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }
}
