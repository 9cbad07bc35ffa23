/*
 * Persists browser tabs in the TabEntity table of a Room database and reads them back. Writes go
 * through an insertion adapter, a uid-keyed deletion adapter, a uid-keyed update adapter, two
 * shared UPDATE statements and a dynamically built DELETE, each run inside its own transaction.
 * Reads bind their arguments, walk the cursor and copy each row into a new TabEntity, turning 0/1
 * integers back into booleans. Most queries filter on the incognito flag, so normal and incognito
 * tabs form two separate sets. Every method first asserts it is not inside a suspending
 * transaction.
 */
package com.android.valnevio.browser.database.tab;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TabDao_Impl implements TabDao {
  /**
   * Shared by all adapters and statements below; each one is constructed against this same
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so inserting a uid that already exists raises a constraint failure
   * instead of replacing the row.
   */
  private final EntityInsertionAdapter<TabEntity> __insertionAdapterOfTabEntity;

  /**
   * Matches rows by uid only; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TabEntity> __deletionAdapterOfTabEntity;

  /**
   * Rewrites every column of the row whose uid matches the entity's uid.
   */
  private final EntityDeletionOrUpdateAdapter<TabEntity> __updateAdapterOfTabEntity;

  /**
   * Compiled once and reused: each call acquires it, binds fresh arguments and releases it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfSelectTabAsCurrent;

  /**
   * Paired with the statement above; together they move the current flag within one incognito set.
   */
  private final SharedSQLiteStatement __preparedStmtOfMakeNonCurrentAllExceptForId;

  public TabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabEntity = new EntityInsertionAdapter<TabEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 9 used in bind below; reordering one
        // without the other writes values into the wrong columns.
        return "INSERT OR ABORT INTO `TabEntity` (`uid`,`parentId`,`closeOnBack`,`incognito`,`userAgent`,`isCurrent`,`title`,`url`,`appId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabEntity value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.parentId);
        final int _tmp;
        // Booleans are stored as integers, so closeOnBack true binds 1 and false binds 0; the
        // readers below decode any nonzero value as true.
        _tmp = value.closeOnBack ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.incognito ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.userAgent ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isCurrent ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        // A null title is bound with bindNull, and a non-null one with bindString, so nulls reach
        // the column as SQL NULL.
        if (value.title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.url);
        }
        if (value.appId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.appId);
        }
      }
    };
    this.__deletionAdapterOfTabEntity = new EntityDeletionOrUpdateAdapter<TabEntity>(__db) {
      @Override
      public String createQuery() {
        // A uid with no row simply affects zero rows and raises no error.
        return "DELETE FROM `TabEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabEntity value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfTabEntity = new EntityDeletionOrUpdateAdapter<TabEntity>(__db) {
      @Override
      public String createQuery() {
        // uid appears both in SET (index 1) and in WHERE (index 10); both receive the same value,
        // so the key itself never changes.
        return "UPDATE OR ABORT `TabEntity` SET `uid` = ?,`parentId` = ?,`closeOnBack` = ?,`incognito` = ?,`userAgent` = ?,`isCurrent` = ?,`title` = ?,`url` = ?,`appId` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabEntity value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.parentId);
        final int _tmp;
        _tmp = value.closeOnBack ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.incognito ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.userAgent ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isCurrent ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.title == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.url);
        }
        if (value.appId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.appId);
        }
        // The tenth argument selects the row, so an entity whose uid is not stored updates
        // nothing.
        stmt.bindLong(10, value.uid);
      }
    };
    this.__preparedStmtOfSelectTabAsCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag only when both uid and incognito match; a tab id from the other incognito
        // set matches no row.
        final String _query = "UPDATE tabentity SET isCurrent = 1 WHERE uid = ? AND incognito = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMakeNonCurrentAllExceptForId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every other tab in the same incognito set. With tabs 1, 2 and 3 and
        // tabId 2, selectTabAsCurrent(2) then this call leaves only tab 2 current; if tab 2 did
        // not exist, no tab would be current.
        final String _query = "UPDATE tabentity SET isCurrent = 0 WHERE uid != ? AND incognito = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TabEntity... tabs) {
    // Each of the three write methods below wraps its work in a transaction. If the adapter
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row written
    // so far in that call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With INSERT OR ABORT, one duplicate uid in the array makes the whole batch roll back.
      __insertionAdapterOfTabEntity.insert(tabs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TabEntity... tabs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs the uid-keyed DELETE once per entity, all within this single transaction.
      __deletionAdapterOfTabEntity.handleMultiple(tabs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TabEntity tabEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only one entity per call; the WHERE clause takes its uid.
      __updateAdapterOfTabEntity.handle(tabEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void selectTabAsCurrent(final long tabId, final boolean incognito) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it returns to reuse even when the
    // update or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSelectTabAsCurrent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tabId);
    _argIndex = 2;
    // The incognito argument is bound as 1 or 0 to match how the column is written.
    final int _tmp = incognito ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSelectTabAsCurrent.release(_stmt);
    }
  }

  @Override
  public void makeNonCurrentAllExceptForId(final long tabId, final boolean incognito) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMakeNonCurrentAllExceptForId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tabId);
    _argIndex = 2;
    final int _tmp = incognito ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMakeNonCurrentAllExceptForId.release(_stmt);
    }
  }

  @Override
  public List<TabEntity> getAll(final boolean incognito) {
    // Returns every tab in one incognito set; an empty set gives an empty list, never null.
    final String _sql = "SELECT * FROM tabentity WHERE incognito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // rather than reading the wrong data.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCloseOnBack = CursorUtil.getColumnIndexOrThrow(_cursor, "closeOnBack");
      final int _cursorIndexOfIncognito = CursorUtil.getColumnIndexOrThrow(_cursor, "incognito");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      // The list is presized to the cursor's row count, so the loop below does not need to grow
      // it.
      final List<TabEntity> _result = new ArrayList<TabEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TabEntity _item;
        _item = new TabEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        // Any nonzero stored value reads as true, mirroring the 1/0 encoding used by the adapters.
        _item.closeOnBack = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _item.incognito = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _item.userAgent = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _item.isCurrent = _tmp_4 != 0;
        // getString gives null for a NULL column, so a null title written through bindNull comes
        // back as null.
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.appId = _cursor.getString(_cursorIndexOfAppId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, so both are freed even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TabEntity> getTabsRange(final long limit, final long offset,
      final boolean incognito) {
    // Pages through one incognito set. For example, limit 10 with offset 20 skips 20 matching rows
    // and returns up to the next 10.
    final String _sql = "SELECT * FROM tabentity WHERE incognito = ? LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // The limit fills the second placeholder and the offset the third, matching their order in the
    // SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCloseOnBack = CursorUtil.getColumnIndexOrThrow(_cursor, "closeOnBack");
      final int _cursorIndexOfIncognito = CursorUtil.getColumnIndexOrThrow(_cursor, "incognito");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final List<TabEntity> _result = new ArrayList<TabEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TabEntity _item;
        _item = new TabEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _item.closeOnBack = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _item.incognito = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _item.userAgent = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _item.isCurrent = _tmp_4 != 0;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.appId = _cursor.getString(_cursorIndexOfAppId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTabsCount(final boolean incognito) {
    // uid is the primary key, so COUNT(uid) equals the number of rows in the set.
    final String _sql = "SELECT COUNT(uid) FROM tabentity WHERE incognito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate COUNT yields one row; the fallback to 0 covers a cursor with no rows.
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

  @Override
  public TabEntity getCurrentTab(final boolean incognito) {
    // If more than one row in the set has isCurrent = 1, only the first row the cursor returns is
    // used.
    final String _sql = "SELECT * FROM tabentity WHERE isCurrent = 1 AND incognito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCloseOnBack = CursorUtil.getColumnIndexOrThrow(_cursor, "closeOnBack");
      final int _cursorIndexOfIncognito = CursorUtil.getColumnIndexOrThrow(_cursor, "incognito");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final TabEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new TabEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.parentId = _cursor.getLong(_cursorIndexOfParentId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _result.closeOnBack = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _result.incognito = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _result.userAgent = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _result.isCurrent = _tmp_4 != 0;
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.appId = _cursor.getString(_cursorIndexOfAppId);
      } else {
        // Returns null when no tab in this incognito set is marked current, so callers must handle
        // a missing current tab.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TabEntity getTabById(final long id) {
    // Unlike most queries here, the incognito flag is not filtered, so the lookup spans both sets;
    // an unknown id returns null.
    final String _sql = "SELECT * FROM tabentity WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCloseOnBack = CursorUtil.getColumnIndexOrThrow(_cursor, "closeOnBack");
      final int _cursorIndexOfIncognito = CursorUtil.getColumnIndexOrThrow(_cursor, "incognito");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final TabEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new TabEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.parentId = _cursor.getLong(_cursorIndexOfParentId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _result.closeOnBack = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIncognito);
        _result.incognito = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUserAgent);
        _result.userAgent = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _result.isCurrent = _tmp_3 != 0;
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.appId = _cursor.getString(_cursorIndexOfAppId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTabsCountWithId(final long id) {
    // Because uid is the primary key, the result is 0 or 1, which makes this an existence check
    // for an id.
    final String _sql = "SELECT COUNT(uid) FROM tabentity WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public void deleteById(final long... tabId) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per argument. For example, deleteById(3, 7) builds "uid
    // IN(?,?)" and binds 3 to index 1 and 7 to index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM tabentity WHERE uid IN(");
    StringUtil.appendPlaceholders(_stringBuilder, tabId.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on each call because the number of placeholders depends on how
    // many ids are passed.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : tabId) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Ids with no matching row are skipped silently; the transaction covers the single DELETE
    // statement.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
