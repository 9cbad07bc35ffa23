/*
 * Tests how Overrides.init turns the optional string array bookmarks_to_remove into BrowserSdk's
 * list of bookmarks to remove. Each test points Browser's static context field, through
 * reflection, at a wrapper whose Resources answer that array name with a fixed id and return the
 * given entries. It then runs Overrides.init and checks the list. restoreContext puts the real
 * application back after every test, so later tests see normal resources.
 */
package com.android.airfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Pair;

import com.android.valnevio.browser.Browser;
import com.android.valnevio.browser.BrowserSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverridesTest {
    /**
     * Id the wrapped resources give the array; getIdentifier returns 0 instead when the array is
     * to look absent.
     */
    private static final int ARRAY_ID = 0x7f990001;

    @After
    public void restoreContext() throws Exception {
        appContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookmarksToRemoveArePairsAndAnOddLastEntryIsDropped() throws Exception {
        // Entries are read as name, url pairs and trimmed: " Weather " becomes "Weather", and the
        // fifth entry, "Odd", has no url and is dropped.
        appContext(withBookmarksToRemove(" Weather ", "https://weather.com/ ", "News", "https://news.example/", "Odd"));
        Overrides.init();
        List<Pair<String, String>> pairs = BrowserSdk.Companion.getInstance().getBookmarksToRemove();
        assertEquals(Arrays.asList(Pair.create("Weather", "https://weather.com/"),
                Pair.create("News", "https://news.example/")), pairs);
    }

    @Test
    public void withoutTheArrayNothingIsRemoved() throws Exception {
        // Seeds a non-empty list, so the check below shows that init clears it rather than leaving
        // it as it was.
        BrowserSdk.Companion.getInstance().setBookmarksToRemove(Arrays.asList(Pair.create("a", "b")));
        // The cast passes a null array, not an array holding one null.
        appContext(withBookmarksToRemove((String[]) null));
        Overrides.init();
        assertTrue(BrowserSdk.Companion.getInstance().getBookmarksToRemove().isEmpty());
    }

    /** The app context, whose resources hold the optional array "bookmarks_to_remove" (null: none). */
    private static Context withBookmarksToRemove(String... entries) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        @SuppressWarnings("deprecation")
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                if ("bookmarks_to_remove".equals(name) && "array".equals(defType)) {
                    return entries == null ? 0 : ARRAY_ID;
                }
                return super.getIdentifier(name, defType, defPackage);
            }

            @Override
            public String[] getStringArray(int id) {
                return id == ARRAY_ID ? entries : super.getStringArray(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    private static void appContext(Context context) throws Exception {
        // The field is static, hence it is set with a null receiver.
        Field field = Browser.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, context);
    }
}
