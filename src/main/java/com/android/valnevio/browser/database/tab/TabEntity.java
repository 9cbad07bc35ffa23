/*
 * Describes one row per browser tab, keyed by uid. TabDao_Impl writes the four boolean flags as
 * 1/0 integers and the three strings as nullable text.
 */
package com.android.valnevio.browser.database.tab;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TabEntity {

    /**
     * No auto-generation is declared, so callers supply uid, and inserting an existing uid aborts.
     */
    @PrimaryKey
    public long uid;

    @ColumnInfo(name = "parentId")
    public long parentId;

    @ColumnInfo(name = "closeOnBack")
    public boolean closeOnBack;

    @ColumnInfo(name = "incognito")
    public boolean incognito;

    @ColumnInfo(name = "userAgent")
    public boolean userAgent;

    @ColumnInfo(name = "isCurrent")
    public boolean isCurrent;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "appId")
    public String appId;

}
