/*
 * Maps TabEntity objects to and from the tabentity table of a RoomDatabase. Every tab list, count
 * and current-tab query is split by the incognito flag, so normal and incognito tabs are handled
 * apart. Writes use adapters and shared statements built once in the constructor. Each write runs
 * in its own transaction that commits only if the statement returns without throwing. Reads borrow
 * a pooled query, walk a cursor and copy each row into a new TabEntity, with the four flag columns
 * stored as 1 or 0 and the three string columns as nullable text. The current tab is a per-row
 * flag, so moving it takes both selectTabAsCurrent and makeNonCurrentAllExceptForId, since neither
 * changes the rows the other touches.
 */
package com.android.valnevio.browsersdk.database.tab;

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
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabDao_Impl implements TabDao {
  // Database that every adapter and shared statement below is bound to; it also supplies the
  // transaction, query and compile calls each method uses.
  private final RoomDatabase __db;

  // Inserts full rows; OR ABORT means a constraint conflict fails the statement with an exception
  // instead of replacing or skipping the row.
  private final EntityInsertionAdapter<TabEntity> __insertionAdapterOfTabEntity;

  // Deletes by uid alone, so every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<TabEntity> __deletionAdapterOfTabEntity;

  // Rewrites all nine columns of the row whose uid matches, uid included, so the entity must carry
  // the uid it already has in the table.
  private final EntityDeletionOrUpdateAdapter<TabEntity> __updateAdapterOfTabEntity;

  // Reused compiled statement that sets isCurrent on one tab of a given mode.
  private final SharedSQLiteStatement __preparedStmtOfSelectTabAsCurrent;

  // Reused compiled statement that clears isCurrent on every other tab of a given mode.
  private final SharedSQLiteStatement __preparedStmtOfMakeNonCurrentAllExceptForId;

  // Only builds the helper objects and binds them to the database; their SQL text comes from each
  // createQuery.
  public TabDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabEntity = new EntityInsertionAdapter<TabEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match the bind indexes below: 1 uid, 2 parentId, 3 to 6 the four
        // flags, 7 to 9 the three strings.
        return "INSERT OR ABORT INTO `TabEntity` (`uid`,`parentId`,`closeOnBack`,`incognito`,`userAgent`,`isCurrent`,`title`,`url`,`appId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabEntity value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.parentId);
        final int _tmp;
        // SQLite has no boolean type, so each flag is written as 1 for true and 0 for false; the
        // read methods turn any nonzero value back into true.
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
        // Null strings are bound as SQL NULL, because bindString does not accept a null value.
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
        return "DELETE FROM `TabEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabEntity value) {
        // Only the uid placeholder exists in the delete SQL, so this is the only bind.
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfTabEntity = new EntityDeletionOrUpdateAdapter<TabEntity>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: the nine new column values, then at index 10 the uid used to find the
        // row.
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
        // The WHERE uid comes from the same entity, so the row is found by the uid the entity
        // already holds; if no row has it, nothing changes and no error is raised.
        stmt.bindLong(10, value.uid);
      }
    };
    this.__preparedStmtOfSelectTabAsCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching incognito as well as uid means the flag is set only when the id belongs to the
        // requested mode; otherwise zero rows change.
        final String _query = "UPDATE tabentity SET isCurrent = 1 WHERE uid = ? AND incognito = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMakeNonCurrentAllExceptForId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Tabs of the other mode keep their flag, so each mode can hold its own current tab.
        final String _query = "UPDATE tabentity SET isCurrent = 0 WHERE uid != ? AND incognito = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TabEntity... tabs) {
    // Room check that refuses this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction, so if any insert aborts, none of the tabs in this
    // call are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTabEntity.insert(tabs);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful was reached; after an exception
      // it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TabEntity... tabs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the uid delete once per tab; tabs whose uid has no row are passed over
      // without error.
      __deletionAdapterOfTabEntity.handleMultiple(tabs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TabEntity tab) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is not returned, so a uid with no row changes nothing
      // and the call still completes normally.
      __updateAdapterOfTabEntity.handle(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void selectTabAsCurrent(final long id, final boolean incognito) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be released in finally so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSelectTabAsCurrent.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp;
    // The mode is bound as 1 or 0 to match how the flag is stored.
    _tmp = incognito ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // Example: id 5 with incognito false sets isCurrent on uid 5 only if that row has incognito
      // 0; any other tab already marked current stays marked.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on the failure path as well.
      __preparedStmtOfSelectTabAsCurrent.release(_stmt);
    }
  }

  @Override
  public void makeNonCurrentAllExceptForId(final long id, final boolean incognito) {
    __db.assertNotSuspendingTransaction();
    // Same acquire and release pattern as selectTabAsCurrent, on its own shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMakeNonCurrentAllExceptForId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    final int _tmp;
    _tmp = incognito ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // Example: id 5 with incognito true clears isCurrent on every incognito row except uid 5;
      // uid 5 keeps whatever flag it had, so this alone does not make it current.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMakeNonCurrentAllExceptForId.release(_stmt);
    }
  }

  @Override
  public List<TabEntity> getAll(final boolean incognito) {
    // Without ORDER BY, rows come back in whatever order SQLite reads them.
    final String _sql = "SELECT * FROM tabentity WHERE incognito = ?";
    // Pooled query object sized for one argument; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is rather than a copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCloseOnBack = CursorUtil.getColumnIndexOrThrow(_cursor, "closeOnBack");
      final int _cursorIndexOfIncognito = CursorUtil.getColumnIndexOrThrow(_cursor, "incognito");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrent");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      // Sized from the row count so the list does not grow while filling.
      final List<TabEntity> _result = new ArrayList<TabEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TabEntity _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final boolean _tmpCloseOnBack;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        // Any nonzero stored value reads as true.
        _tmpCloseOnBack = _tmp_1 != 0;
        final boolean _tmpIncognito;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _tmpIncognito = _tmp_2 != 0;
        final boolean _tmpUserAgent;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _tmpUserAgent = _tmp_3 != 0;
        final boolean _tmpIsCurrent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp_4 != 0;
        final String _tmpTitle;
        // isNull is checked first so SQL NULL comes back as Java null rather than being read as
        // text.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        // Each row becomes a new TabEntity filled field by field; a mode with no rows gives an
        // empty list, never null.
        _item = new TabEntity();
        _item.uid = _tmpUid;
        _item.parentId = _tmpParentId;
        _item.closeOnBack = _tmpCloseOnBack;
        _item.incognito = _tmpIncognito;
        _item.userAgent = _tmpUserAgent;
        _item.isCurrent = _tmpIsCurrent;
        _item.title = _tmpTitle;
        _item.url = _tmpUrl;
        _item.appId = _tmpAppId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor is closed and the pooled query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TabEntity> getTabsRange(final long count, final long offset,
      final boolean incognito) {
    // LIMIT takes count rows after skipping offset rows; for example count 10 and offset 20
    // returns rows 21 to 30 of the mode, or fewer near the end, in SQLite's unordered read order.
    final String _sql = "SELECT * FROM tabentity WHERE incognito = ? LIMIT ? OFFSET ?";
    // Three arguments, bound in SQL order: mode, then count, then offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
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
      while (_cursor.moveToNext()) {
        final TabEntity _item;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final boolean _tmpCloseOnBack;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _tmpCloseOnBack = _tmp_1 != 0;
        final boolean _tmpIncognito;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _tmpIncognito = _tmp_2 != 0;
        final boolean _tmpUserAgent;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _tmpUserAgent = _tmp_3 != 0;
        final boolean _tmpIsCurrent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp_4 != 0;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item = new TabEntity();
        _item.uid = _tmpUid;
        _item.parentId = _tmpParentId;
        _item.closeOnBack = _tmpCloseOnBack;
        _item.incognito = _tmpIncognito;
        _item.userAgent = _tmpUserAgent;
        _item.isCurrent = _tmpIsCurrent;
        _item.title = _tmpTitle;
        _item.url = _tmpUrl;
        _item.appId = _tmpAppId;
        _result.add(_item);
      }
      // Empty when offset is at or past the number of rows in the mode.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getTabsCount(final boolean incognito) {
    // COUNT(uid) counts rows of the mode whose uid is not NULL; insertAll binds uid from a
    // primitive long, so rows written by it always count.
    final String _sql = "SELECT COUNT(uid) FROM tabentity WHERE incognito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = incognito ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query yields one row; the 0 fallback only covers a cursor with no row.
      if(_cursor.moveToFirst()) {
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
    // If more than one row of the mode has isCurrent 1, this returns the first one the cursor
    // yields, with no order defined.
    final String _sql = "SELECT * FROM tabentity WHERE isCurrent = 1 AND incognito = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = incognito ? 1 : 0;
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
      // Only the first row is read; later rows are left on the cursor and dropped on close.
      if(_cursor.moveToFirst()) {
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final boolean _tmpCloseOnBack;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _tmpCloseOnBack = _tmp_1 != 0;
        final boolean _tmpIncognito;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIncognito);
        _tmpIncognito = _tmp_2 != 0;
        final boolean _tmpUserAgent;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUserAgent);
        _tmpUserAgent = _tmp_3 != 0;
        final boolean _tmpIsCurrent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp_4 != 0;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _result = new TabEntity();
        _result.uid = _tmpUid;
        _result.parentId = _tmpParentId;
        _result.closeOnBack = _tmpCloseOnBack;
        _result.incognito = _tmpIncognito;
        _result.userAgent = _tmpUserAgent;
        _result.isCurrent = _tmpIsCurrent;
        _result.title = _tmpTitle;
        _result.url = _tmpUrl;
        _result.appId = _tmpAppId;
      } else {
        // Null when no tab of the mode is marked current.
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
    // Not filtered by incognito, so an id finds its tab in either mode.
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
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final boolean _tmpCloseOnBack;
        // Same 1 or 0 to boolean decoding as the other readers, with one fewer temporary because
        // this method binds no flag argument.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCloseOnBack);
        _tmpCloseOnBack = _tmp != 0;
        final boolean _tmpIncognito;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIncognito);
        _tmpIncognito = _tmp_1 != 0;
        final boolean _tmpUserAgent;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUserAgent);
        _tmpUserAgent = _tmp_2 != 0;
        final boolean _tmpIsCurrent;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp_3 != 0;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _result = new TabEntity();
        _result.uid = _tmpUid;
        _result.parentId = _tmpParentId;
        _result.closeOnBack = _tmpCloseOnBack;
        _result.incognito = _tmpIncognito;
        _result.userAgent = _tmpUserAgent;
        _result.isCurrent = _tmpIsCurrent;
        _result.title = _tmpTitle;
        _result.url = _tmpUrl;
        _result.appId = _tmpAppId;
      } else {
        // Null when no row has this uid.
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
    // Gives 0 when the uid is absent, so a result above 0 means the tab exists; also not split by
    // mode.
    final String _sql = "SELECT COUNT(uid) FROM tabentity WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public void deleteById(final long... ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per id, so the SQL text depends on the array length and is
    // compiled on every call rather than held as a shared statement.
    _stringBuilder.append("DELETE FROM tabentity WHERE uid IN(");
    final int _inputSize = ids.length;
    // Example: ids 3, 7 and 9 give IN(?,?,?), bound below to 3, 7 and 9 at indexes 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Bound in array order; the index starts at 1 because SQLite parameters are numbered from 1.
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Ids with no matching row are ignored; all matches are removed by the one statement inside a
    // single transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because every column maps directly to a long, int or String, so no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
