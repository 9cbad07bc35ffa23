package com.android.valnevio.browser.database.bookmark;

/**
 * Callback receiving the id and the stored row of a newly inserted bookmark.
 */
public interface BookmarkAddedListener {

    void onBookmarkAdded(long id, BookmarkEntity bookmark);

}
