/*
 * Hands out the browser menu resource id; the class cannot be instantiated.
 */
package com.android.valnevio.browser.util;

import com.android.valnevio.browser.R;

/**
 * Resources the browser screen inflates.
 */
public final class Layouts {
    private Layouts() {
    }

    public static int retrieveMenuLayout() {
        return R.menu.browser;
    }
}
