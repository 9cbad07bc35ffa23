package com.android.valnevio.browser.database.bookmark;

import java.util.List;

/**
 * Callback receiving the bookmarks and folders loaded from the database.
 */
public interface BookmarkRetrievedListener {

    void onBookmarksRetrieved(List<BookmarkEntity> bookmarks);

}
