/*
 * Room DAO over the bookmark table, where folders and bookmarks share rows, told apart by isFolder
 * and nested through parent, which holds a folder's uid.
 */
package com.android.valnevio.browser.database.bookmark;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BookmarkDao {
    @Insert
    void insertAll(BookmarkEntity... bookmarkEntities);

    @Insert
    long insert(BookmarkEntity bookmarkEntity);

    @Insert
    void insert(BookmarkEntity... bookmarkEntities);

    @Update
    void updateBookmark(BookmarkEntity bookmarkEntity);

    /**
     * Deletes every row matching both values, so duplicates all go; a null argument matches
     * nothing, since equality with NULL is never true in SQL.
     */
    @Query("DELETE FROM bookmarkentity WHERE title=:title AND url=:url")
    void deleteBookmark(String title, String url);

    @Query("DELETE FROM bookmarkentity WHERE uid=:uid")
    void deleteBookmark(long uid);

    @Query("SELECT * FROM bookmarkentity")
    List<BookmarkEntity> getAll();

    @Query("SELECT * FROM bookmarkentity WHERE uid = :uid LIMIT 1")
    BookmarkEntity findBookmarkById(long uid);

    @Query("SELECT * FROM bookmarkentity WHERE url = :url LIMIT 1")
    BookmarkEntity findBookmarkByUrl(String url);

    /**
     * Many rows can share a parent; Room returns the first row the query yields, or null when none
     * match.
     */
    @Query("SELECT * FROM bookmarkentity WHERE parent = :parentId")
    BookmarkEntity findParentByParentId(long parentId);

    @Query("SELECT * FROM bookmarkentity WHERE parent =:parentId AND isFolder=1")
    List<BookmarkEntity> retrieveFolders(long parentId);

    /**
     * isFolder DESC puts folders (1) before bookmarks (0); order inside each group is not fixed.
     */
    @Query("SELECT * FROM bookmarkentity WHERE parent=:parentId ORDER BY isFolder DESC")
    List<BookmarkEntity> retrieveBookmarksAndFolders(long parentId);

    @Query("SELECT * FROM bookmarkentity WHERE parent=:parentId  AND isFolder=0")
    List<BookmarkEntity> retrieveBookmarksInFolder(long parentId);
}
