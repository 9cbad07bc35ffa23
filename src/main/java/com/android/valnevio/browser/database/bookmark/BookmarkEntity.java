/*
 * Room row for one bookmark or one folder in the BookmarkEntity table; folders and bookmarks share
 * the table and nest through parent.
 */
package com.android.valnevio.browser.database.bookmark;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BookmarkEntity {

    /**
     * A uid of 0 lets the database choose the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    /**
     * Rows with isFolder true are containers; DAO queries filter on it as 1 or 0.
     */
    @ColumnInfo(name = "isFolder")
    public boolean isFolder;

    @ColumnInfo(name = "isDeleted")
    public boolean isDeleted;

    @ColumnInfo(name = "visits")
    public int visits;

    /**
     * uid of the folder holding this row; 0 is the root.
     */
    @ColumnInfo(name = "parent")
    public long parent;

    @ColumnInfo(name = "position")
    public int position;

    @ColumnInfo(name = "insertAfter")
    public int insertAfter;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "sourceId")
    public String sourceId;

    @ColumnInfo(name = "version")
    public int version;

    @ColumnInfo(name = "dateCreate")
    public int dateCreate;

    @ColumnInfo(name = "dateModified")
    public int dateModified;

    @ColumnInfo(name = "favIcon")
    public String favIcon;

    @ColumnInfo(name = "thumbnail")
    public String thumbnail;

    @ColumnInfo(name = "touchIcon")
    public String touchIcon;

}
