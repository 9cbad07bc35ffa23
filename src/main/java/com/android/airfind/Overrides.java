/*
 * Reads an optional string-array resource named bookmarks_to_remove from the app package, turns
 * its entries into (key, url) pairs taken two at a time, and hands the list to the browser SDK. It
 * must run after Browser has set its static context, because it reads Browser.getAppContext.
 */
package com.android.airfind;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.android.valnevio.browser.Browser;
import com.android.valnevio.browser.BrowserSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Config overrides
 */
public class Overrides {

    /**
     * Stays empty until init finds the resource; if init runs again and the resource is absent,
     * the previous list is kept and passed on.
     */
    private static List<Pair<String, String>> bookmarksToRemove = Collections.emptyList();
    private static final String BOOKMARKS_RESOURCE_NAME = "bookmarks_to_remove";
    private static final String BOOKMARKS_RESOURCE_TYPE = "array";

    public static void init() {
        final Context context = Browser.getAppContext();
        final Resources res = context.getResources();
        try {
            int resourceId = res.getIdentifier(BOOKMARKS_RESOURCE_NAME,
                BOOKMARKS_RESOURCE_TYPE, context.getPackageName());
            // getIdentifier returns 0 when no such resource exists, so nothing is parsed and the
            // current list is sent.
            if (resourceId > 0) {
                final String[] array = res.getStringArray(resourceId);
                final List<Pair<String, String>> resultList = new ArrayList<>();
                // Entries pair up by position; for ["news", " u1 ", "extra"] this yields one pair
                // (news, u1), and the odd trailing entry is dropped.
                for (int i = 0; i < array.length; i += 2) {
                    if ((i + 1) < array.length) {
                        final String key = array[i].trim();
                        final String url = array[i + 1].trim();
                        resultList.add(new Pair<>(key, url));
                    }
                }
                bookmarksToRemove = resultList;
            }
        } catch (Resources.NotFoundException e) {
            bookmarksToRemove = Collections.emptyList();
        }
        BrowserSdk.Companion.getInstance().setBookmarksToRemove(bookmarksToRemove);
    }

    public static boolean shouldResetConfig() {
        return false;
    }
}
