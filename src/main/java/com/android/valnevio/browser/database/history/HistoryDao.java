/*
 * Declares the Room operations on the history table. Writes take whole entities, and reads return
 * every row, one page newest first, the newest visit to a URL since a given time, or the row
 * count.
 */
package com.android.valnevio.browser.database.history;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface HistoryDao {
    /**
     * Uses Room's default abort strategy, so inserting an entity whose non-zero uid already exists
     * fails the insert.
     */
    @Insert
    void insertAll(HistoryEntity... historyEntities);

    @Update
    void update(HistoryEntity historyEntity);

    @Delete
    void delete(HistoryEntity... historyEntities);

    @Query("DELETE FROM historyentity")
    void deleteAll();

    @Query("SELECT * FROM historyentity")
    List<HistoryEntity> getAll();

    /** Newest visit to url at or after time, or null. */
    @Query("SELECT * FROM historyentity WHERE url = :url AND visitedDate >= :time ORDER BY visitedDate DESC LIMIT 1")
    HistoryEntity getHistoryItem(String url, long time);

    /** Newest visits first. */
    @Query("SELECT * FROM historyentity ORDER BY visitedDate DESC LIMIT :range OFFSET :offset")
    List<HistoryEntity> getHistoryRange(long range, long offset);

    @Query("SELECT COUNT(uid) FROM historyentity")
    int getHistoryCount();
}
