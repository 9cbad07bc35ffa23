package com.android.valnevio.browser.database;

import com.android.valnevio.browser.database.bookmark.BookmarkAddedListener;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.database.bookmark.BookmarkRetrievedListener;

/**
 * All calls run asynchronously on the bookmark thread and return before the work is done.
 * Listeners run on the main thread. A folder of 0 is the root.
 */
public interface BookmarkActions {
    void insertBookmark(BookmarkEntity... bookmarkEntity); // inserts all entities

    void insertBookmark(BookmarkEntity bookmarkEntity); // inserts one entity

    void insertBookmark(BookmarkEntity bookmarkEntity, BookmarkAddedListener listener); // inserts and returns the stored row

    void updateBookmark(long id, String title, long parent, String url); // updates the bookmark with id

    void retrieveFolders(long folder, BookmarkRetrievedListener listener); // folders inside folder

    void retrieveFolders(BookmarkRetrievedListener listener); // folders in the root

    void retrieveBookmarksAndFolders(long folder, BookmarkRetrievedListener listener); // folders first, then bookmarks

    void retrieveBookmarksAndFolders(BookmarkRetrievedListener listener); // content of the root

    void deleteBookmark(String title, String url); // deletes bookmarks with title and url

    void deleteBookmark(long id); // deletes bookmark with id

    void retrieveBookmarksInFolder(long folder, BookmarkRetrievedListener listener); // bookmarks inside folder, no folders
}
