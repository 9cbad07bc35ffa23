/*
 * Implements HistoryDao on a RoomDatabase. The constructor builds each write path once: an
 * insertion adapter, a deletion adapter and an update adapter that bind an entity's fields to
 * fixed SQL, plus a shared statement that clears the table. Reads take a pooled RoomSQLiteQuery,
 * bind arguments by position starting at 1, and pass it to queryList, which turns each cursor row
 * into a HistoryEntity. getHistoryCount reads its single integer itself. Every query statement
 * acquired here is released in a finally block.
 */
package com.android.valnevio.browser.database.history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the HistoryEntity table. Every method blocks the calling thread and runs its write
 * in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __deletionAdapterOfHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __updateAdapterOfHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Index 1 takes the uid and bindFields fills indexes 2 to 5, in the column order of the SQL;
    // with OR ABORT, a clash on an existing uid fails the statement.
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // A uid of 0 reaches SQLite as NULL, so a new row gets its key from the database.
        return "INSERT OR ABORT INTO `HistoryEntity` (`uid`,`title`,`url`,`favIcon`,`visitedDate`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.uid);
        bindFields(stmt, value);
      }
    };
    // The delete matches on uid alone, so only the entity's key matters; a uid with no row deletes
    // nothing.
    this.__deletionAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HistoryEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.uid);
      }
    };
    // The update rewrites every column, uid included, and finds the row by the uid bound again at
    // index 6; a uid with no row changes nothing.
    this.__updateAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `HistoryEntity` SET `uid` = ?,`title` = ?,`url` = ?,`favIcon` = ?,`visitedDate` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.uid);
        bindFields(stmt, value);
        // The same value at index 1 and index 6 means the key itself never changes on update.
        stmt.bindLong(6, value.uid);
      }
    };
    // The statement is reused across deleteAll calls rather than built each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM historyentity";
        return _query;
      }
    };
  }

  // Binds indexes 2 to 5, shared by the insert and the update.
  private static void bindFields(SupportSQLiteStatement stmt, HistoryEntity value) {
    if (value.title == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.title);
    }
    if (value.url == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.url);
    }
    if (value.favIcon == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.favIcon);
    }
    // visitedDate is a primitive long, so it is always bound and never NULL.
    stmt.bindLong(5, value.visitedDate);
  }

  @Override
  public void insertAll(final HistoryEntity... historyEntities) {
    // Throws before any work starts when the thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so if any insert aborts,
      // setTransactionSuccessful is skipped and none of them are kept.
      __insertionAdapterOfHistoryEntity.insert(historyEntities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only after setTransactionSuccessful has run; otherwise the writes
      // roll back and the exception propagates.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HistoryEntity historyEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHistoryEntity.handle(historyEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HistoryEntity... historyEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside the same transaction; an empty array
      // deletes nothing.
      __deletionAdapterOfHistoryEntity.handleMultiple(historyEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, so it goes back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<HistoryEntity> getAll() {
    final String _sql = "SELECT * FROM historyentity";
    // The second argument is the number of placeholders, 0 because this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public HistoryEntity getHistoryItem(final String url, final long time) {
    // For visits at 100, 250 and 300 with time 200, the rows at 300 and 250 pass the filter and
    // the one at 300 is returned.
    final String _sql = "SELECT * FROM historyentity WHERE url = ? AND visitedDate >= ? ORDER BY visitedDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null url is bound as NULL, and url = NULL is never true in SQL, so such a call returns
    // null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    final List<HistoryEntity> _result = queryList(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<HistoryEntity> getHistoryRange(final long range, final long offset) {
    // range binds LIMIT and offset binds OFFSET: range 20 with offset 40 gives the 41st to 60th
    // newest visits, and an offset past the end gives an empty list.
    final String _sql = "SELECT * FROM historyentity ORDER BY visitedDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, range);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return queryList(_statement);
  }

  @Override
  public int getHistoryCount() {
    final String _sql = "SELECT COUNT(uid) FROM historyentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT yields one row, so the 0 fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a SELECT * query and maps every row; releases the statement afterwards.
  private List<HistoryEntity> queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfVisitedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visitedDate");
      // The list is sized to the cursor's row count up front.
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryEntity _item = new HistoryEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        // getString gives null for a NULL column, so title, url and favIcon can come back null.
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _item.visitedDate = _cursor.getLong(_cursorIndexOfVisitedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even if mapping throws, and the released query goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
