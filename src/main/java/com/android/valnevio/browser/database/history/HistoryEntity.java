package com.android.valnevio.browser.database.history;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class HistoryEntity {

    /**
     * A uid of 0 lets the database choose the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "favIcon")
    public String favIcon;

    /**
     * Time of the last visit in milliseconds since the epoch.
     */
    @ColumnInfo(name = "visitedDate")
    public long visitedDate;

}
