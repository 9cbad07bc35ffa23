package com.android.valnevio.browser;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import android.os.Bundle;

/**
 * The browser screen's chrome: title bar, tab switcher, menus and the UI part of the back key.
 */
public interface UI {

    NavigationBarPhone titleBar();

    void openTabs();

    void showMenu(View anchorView);

    void showComboView(BaseUi.ComboViews startingView, Bundle extras);

    boolean onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    /**
     * True when a UI overlay consumed the back key.
     */
    boolean onBackKey();

    /**
     * Parent tab, then native home page; false lets the system quit.
     */
    boolean goBackOnePageOrQuit();

    void showBookmarkToast(String title);

    void onVoiceResult(String result);
}
