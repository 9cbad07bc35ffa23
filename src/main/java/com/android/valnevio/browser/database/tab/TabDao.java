/*
 * Declares the Room queries for stored tabs. Most reads and the current-tab updates are scoped by
 * the incognito flag, which keeps normal and private tabs apart. getTabById, getTabsCountWithId,
 * deleteById and the entity-based insert, update and delete ignore that flag. Marking a tab
 * current takes both selectTabAsCurrent and makeNonCurrentAllExceptForId, since neither touches
 * the rows the other changes.
 */
package com.android.valnevio.browser.database.tab;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TabDao {
    @Insert
    void insertAll(TabEntity... tabs);

    @Delete
    void delete(TabEntity... tabs);

    @Update
    void update(TabEntity tabEntity);

    @Query("UPDATE tabentity SET isCurrent = 1 WHERE uid = :tabId AND incognito = :incognito")
    void selectTabAsCurrent(long tabId, boolean incognito);

    @Query("UPDATE tabentity SET isCurrent = 0 WHERE uid != :tabId AND incognito = :incognito")
    void makeNonCurrentAllExceptForId(long tabId, boolean incognito);

    @Query("SELECT * FROM tabentity WHERE incognito = :incognito")
    List<TabEntity> getAll(boolean incognito);

    /**
     * There is no ORDER BY, so the order of rows in a page is whatever SQLite returns.
     */
    @Query("SELECT * FROM tabentity WHERE incognito = :incognito LIMIT :limit OFFSET :offset")
    List<TabEntity> getTabsRange(long limit, long offset, boolean incognito);

    @Query("SELECT COUNT(uid) FROM tabentity WHERE incognito = :incognito")
    int getTabsCount(boolean incognito);

    @Query("SELECT * FROM tabentity WHERE isCurrent = 1 AND incognito = :incognito")
    TabEntity getCurrentTab(boolean incognito);

    @Query("SELECT * FROM tabentity WHERE uid = :id")
    TabEntity getTabById(long id);

    @Query("SELECT COUNT(uid) FROM tabentity WHERE uid = :id")
    int getTabsCountWithId(long id);

    /**
     * Room expands the array into one placeholder per id; ids with no row match nothing.
     */
    @Query("DELETE FROM tabentity WHERE uid IN(:tabId)")
    void deleteById(long... tabId);
}
