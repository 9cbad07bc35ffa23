/*
 * Renders a tab's view into a small bitmap, then saves, loads or deletes it as a PNG named after
 * the tab id under the app's files directory. Every per-tab path comes from file(), which picks
 * the folder from the privacy mode setting at call time. A screenshot saved in one mode is
 * therefore not seen by a load or delete made in the other. deletePrivateTabsScreenshots empties
 * the private folder as a whole.
 */
package com.android.valnevio.browser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.models.TabScreenshotSize;
import com.android.valnevio.browser.tabs.ITabData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Tab switcher screenshots, one PNG per tab id; private browsing keeps its own folder.
 */
public final class TabScreenshotUtil {
    private static final String DIR = "tab_screenshots";
    private static final String PRIVATE_DIR = "private_tab_screenshots";

    private TabScreenshotUtil() {
    }

    private static File file(ITabData tab, Context context) {
        String dir = BrowserSettings.getInstance().isPrivacyModeEnabled() ? PRIVATE_DIR : DIR;
        return new File(new File(context.getFilesDir(), dir), tab.getId() + ".png");
    }

    /**
     * Draws the view scaled to TabScreenshotSize; null while the view has no size.
     */
    public static Bitmap takeScreenshot(View view) {
        // A zero width or height would make the scale factors below infinite.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(TabScreenshotSize.getWidth(),
                TabScreenshotSize.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Maps the whole view onto the fixed bitmap, each axis on its own: a 1080x1920 view and a
        // 270x480 target give 0.25 on both axes.
        canvas.scale(TabScreenshotSize.getWidth() / (float) view.getWidth(),
                TabScreenshotSize.getHeight() / (float) view.getHeight());
        Utils.drawViewIntoCanvas(view, canvas);
        return bitmap;
    }

    public static void saveTabScreenshot(ITabData tab, Context context, Bitmap bitmap) {
        File file = file(tab, context);
        // Creates the folder on the first save; opening the stream would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e, "saveTabScreenshot");
        }
    }

    public static Bitmap loadTabScreenshot(ITabData tab, Context context) {
        File file = file(tab, context);
        // Null when nothing was saved for this tab in the current mode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void deleteTabScreenshot(ITabData tab, Context context) {
        file(tab, context).delete();
    }

    public static void deletePrivateTabsScreenshots(Context context) {
        // listFiles gives null when the folder does not exist yet.
        File[] files = new File(context.getFilesDir(), PRIVATE_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
