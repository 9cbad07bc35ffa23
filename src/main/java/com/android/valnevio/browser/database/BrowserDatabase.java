/*
 * Declares the Room database at schema version 2 over the tab, bookmark and history tables, and
 * exposes one DAO per table.
 */
package com.android.valnevio.browser.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.android.valnevio.browser.database.bookmark.BookmarkDao;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.database.history.HistoryDao;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.database.tab.TabDao;
import com.android.valnevio.browser.database.tab.TabEntity;

/**
 * The browser's Room database. Room instantiates BrowserDatabase_Impl, which is checked in.
 */
@Database(entities = {TabEntity.class, BookmarkEntity.class, HistoryEntity.class}, version = 2, exportSchema = false)
public abstract class BrowserDatabase extends RoomDatabase {
    // BrowserDatabase_Impl builds each DAO on first call and returns that same instance
    // afterwards.
    public abstract TabDao tabDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract HistoryDao historyDao();
}
