/*
 * Maps bookmark and folder rows in the `BookmarkEntity` table to and from `BookmarkEntity` objects
 * through Room's `RoomDatabase`. Writes bind each entity's sixteen fields to prebuilt INSERT or
 * UPDATE statements, and deletes reuse two shared statements. Reads bind arguments to a pooled
 * `RoomSQLiteQuery`, run it, and copy each cursor row field by field into a new entity. Every
 * blocking call first checks the database's coroutine transaction state. Each write then runs
 * inside its own begin/mark-successful/end transaction, so a failure partway rolls the whole call
 * back.
 */
package com.android.valnevio.browser.database.bookmark;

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
 * Each DAO method follows one pattern: bind arguments, run the SQL, then free the cursor and
 * statement in `finally`. Keep the binding order and the read mapping in step with the column list
 * when the table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  // Database handle that every adapter and shared statement below is built on. It provides the
  // transaction calls and the query entry point that each method uses.
  private final RoomDatabase __db;

  // Turns an entity into one INSERT row. It compiles the statement once and rebinds it for every
  // entity in a batch.
  private final EntityInsertionAdapter<BookmarkEntity> __insertionAdapterOfBookmarkEntity;

  // Writes every column of an entity onto the existing row that has the same uid.
  private final EntityDeletionOrUpdateAdapter<BookmarkEntity> __updateAdapterOfBookmarkEntity;

  // Reusable statement that deletes rows by title and url together. A caller must `acquire` it and
  // later `release` it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

  // Reusable statement that deletes a single row by uid. It is kept apart from the title/url
  // delete because the SQL text differs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark_1;

  // Only builds the adapters and statement holders. None of the SQL is compiled until a method
  // first acquires it.
  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` sends a uid of 0 as NULL, so with an integer primary key SQLite assigns a
        // fresh row id instead of storing 0. A nonzero uid is inserted as given. OR ABORT makes a
        // key clash fail this statement with an exception rather than replace the row.
        return "INSERT OR ABORT INTO `BookmarkEntity` (`uid`,`isFolder`,`isDeleted`,`visits`,`parent`,`position`,`insertAfter`,`title`,`url`,`sourceId`,`version`,`dateCreate`,`dateModified`,`favIcon`,`thumbnail`,`touchIcon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
        // Placeholder numbers follow the column list in the INSERT text: 1 is uid, and 16 is
        // touchIcon. Moving a column in one place and not the other silently stores values in the
        // wrong columns.
        stmt.bindLong(1, value.uid);
        final int _tmp;
        // Booleans are stored as 1 or 0, which the `isFolder=1` and `isFolder=0` filters in the
        // queries below depend on.
        _tmp = value.isFolder ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDeleted ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // visits, parent, position and insertAfter are always bound as numbers. These fields have
        // no null branch.
        stmt.bindLong(4, value.visits);
        stmt.bindLong(5, value.parent);
        stmt.bindLong(6, value.position);
        stmt.bindLong(7, value.insertAfter);
        // Each text field is checked so that a null reference becomes SQL NULL instead of being
        // passed to `bindString`.
        if (value.title == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
        if (value.sourceId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sourceId);
        }
        // version and both dates are bound as 64-bit integers, whatever their field width is.
        stmt.bindLong(11, value.version);
        stmt.bindLong(12, value.dateCreate);
        stmt.bindLong(13, value.dateModified);
        if (value.favIcon == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.favIcon);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.thumbnail);
        }
        if (value.touchIcon == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.touchIcon);
        }
      }
    };
    this.__updateAdapterOfBookmarkEntity = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, including uid, is overwritten from the entity. The row is then chosen by
        // the uid in the final placeholder, so 17 values are bound in total.
        return "UPDATE OR ABORT `BookmarkEntity` SET `uid` = ?,`isFolder` = ?,`isDeleted` = ?,`visits` = ?,`parent` = ?,`position` = ?,`insertAfter` = ?,`title` = ?,`url` = ?,`sourceId` = ?,`version` = ?,`dateCreate` = ?,`dateModified` = ?,`favIcon` = ?,`thumbnail` = ?,`touchIcon` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
        // Placeholders 1 to 16 use the same order and null handling as the insert binding above.
        // Changes to one binding must be mirrored in the other.
        stmt.bindLong(1, value.uid);
        final int _tmp;
        _tmp = value.isFolder ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDeleted ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.visits);
        stmt.bindLong(5, value.parent);
        stmt.bindLong(6, value.position);
        stmt.bindLong(7, value.insertAfter);
        if (value.title == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.url);
        }
        if (value.sourceId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sourceId);
        }
        stmt.bindLong(11, value.version);
        stmt.bindLong(12, value.dateCreate);
        stmt.bindLong(13, value.dateModified);
        if (value.favIcon == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.favIcon);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.thumbnail);
        }
        if (value.touchIcon == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.touchIcon);
        }
        // The WHERE key is the same uid as placeholder 1, so an update never moves a row to a new
        // key. An entity whose uid matches no row changes nothing and raises no error.
        stmt.bindLong(17, value.uid);
      }
    };
    this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must match. If title or url is null it is bound as NULL, and `=` with
        // NULL is never true in SQL, so such a call deletes nothing.
        final String _query = "DELETE FROM bookmarkentity WHERE title=? AND url=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmark_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most one row, because uid is the key the update statement also matches on.
        final String _query = "DELETE FROM bookmarkentity WHERE uid=?";
        return _query;
      }
    };
  }

  // All entities are inserted in one transaction. If any row fails, for example through a uid
  // clash under OR ABORT, none of them are kept. An empty array commits a transaction with no
  // rows.
  @Override
  public void insertAll(final BookmarkEntity... bookmarkEntities) {
    // Room's check that this blocking call is not made from inside a coroutine-based transaction
    // on the wrong thread. It runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkEntity.insert(bookmarkEntities);
      // This runs only when the insert finished without throwing. `endTransaction` in `finally`
      // commits if it was reached and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final BookmarkEntity bookmarkEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBookmarkEntity.insertAndReturnId(bookmarkEntity);
      __db.setTransactionSuccessful();
      // The value is returned from inside `try`, but `finally` still ends the transaction before
      // the caller receives it.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final BookmarkEntity... bookmarkEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkEntity.insert(bookmarkEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBookmark(final BookmarkEntity bookmarkEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBookmarkEntity.handle(bookmarkEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(final String title, final String url) {
    __db.assertNotSuspendingTransaction();
    // `acquire` hands out the shared compiled statement, or a fresh one if it is already in use.
    // The matching `release` below must always run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
    if (title == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, title);
    }
    if (url == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, url);
    }
    // The arguments are bound before the transaction opens. Only the execution itself is inside
    // the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, including on failure, so the next
      // caller can reuse it.
      __preparedStmtOfDeleteBookmark.release(_stmt);
    }
  }

  @Override
  public void deleteBookmark(final long uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark_1.acquire();
    _stmt.bindLong(1, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back in `finally` so a thrown SQL error does not leave it marked as in
      // use.
      __preparedStmtOfDeleteBookmark_1.release(_stmt);
    }
  }

  @Override
  public List<BookmarkEntity> getAll() {
    final String _sql = "SELECT * FROM bookmarkentity";
    // Borrows a pooled query object sized for zero arguments. It is given back by `release` in the
    // `finally` block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal, so a long read cannot be stopped from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once, before the loop, so the row-reading code does not depend
      // on the column order of `SELECT *`. A missing column throws here instead of returning bad
      // data.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      // The list is sized from the row count so that adding rows does not make it grow.
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        // Any nonzero stored value reads back as true, not only 1.
        _item.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_1 != 0;
        _item.visits = _cursor.getInt(_cursorIndexOfVisits);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        // `getString` returns null for a NULL column, so title, url, sourceId and the three image
        // fields may be null on the returned entity.
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        // The date columns are written with `bindLong` but read back with `getInt`.
        _item.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _item.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps run even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BookmarkEntity findBookmarkById(final long uid) {
    // `LIMIT 1` stops the scan after the first match. At most one row can match a key anyway.
    final String _sql = "SELECT * FROM bookmarkentity WHERE uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      final BookmarkEntity _result;
      // `moveToFirst` returns false on an empty result, which is the only path that yields null.
      if(_cursor.moveToFirst()) {
        _result = new BookmarkEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _result.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp_1 != 0;
        _result.visits = _cursor.getInt(_cursorIndexOfVisits);
        _result.parent = _cursor.getLong(_cursorIndexOfParent);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _result.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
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
  public BookmarkEntity findBookmarkByUrl(final String url) {
    final String _sql = "SELECT * FROM bookmarkentity WHERE url = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url is bound as NULL, and `url = NULL` never matches, so a null argument always
    // returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      final BookmarkEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new BookmarkEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _result.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp_1 != 0;
        _result.visits = _cursor.getInt(_cursorIndexOfVisits);
        _result.parent = _cursor.getLong(_cursorIndexOfParent);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _result.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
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
  public BookmarkEntity findParentByParentId(final long parentId) {
    // There is no LIMIT or ORDER BY. Every child row is fetched but only one is used, and which
    // one comes first is up to SQLite.
    final String _sql = "SELECT * FROM bookmarkentity WHERE parent = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      final BookmarkEntity _result;
      // If `parentId` has no children, the cursor is empty and the result is null.
      if(_cursor.moveToFirst()) {
        _result = new BookmarkEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _result.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.isDeleted = _tmp_1 != 0;
        _result.visits = _cursor.getInt(_cursorIndexOfVisits);
        _result.parent = _cursor.getLong(_cursorIndexOfParent);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _result.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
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
  public List<BookmarkEntity> retrieveFolders(final long parentId) {
    // Matches `isFolder` stored as 1, which is how the insert and update bindings write true.
    final String _sql = "SELECT * FROM bookmarkentity WHERE parent =? AND isFolder=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      // An id with no child folders gives an empty list rather than null.
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _item.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_1 != 0;
        _item.visits = _cursor.getInt(_cursorIndexOfVisits);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _item.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkEntity> retrieveBookmarksAndFolders(final long parentId) {
    // `DESC` on the 0/1 flag sorts 1 (folder) before 0 (bookmark). Within each group there is no
    // secondary sort key.
    final String _sql = "SELECT * FROM bookmarkentity WHERE parent=? ORDER BY isFolder DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      // The list keeps the cursor's order, so the folders-first sort reaches the caller unchanged.
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _item.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_1 != 0;
        _item.visits = _cursor.getInt(_cursorIndexOfVisits);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _item.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkEntity> retrieveBookmarksInFolder(final long parentId) {
    // Rows with `isFolder` 0 are bookmarks. Rows with isDeleted set are still included, because
    // nothing filters on that flag.
    final String _sql = "SELECT * FROM bookmarkentity WHERE parent=?  AND isFolder=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfInsertAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "insertAfter");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
      final int _cursorIndexOfFavIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "favIcon");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfTouchIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "touchIcon");
      // The list is empty, not null, when the folder holds no bookmarks.
      final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookmarkEntity _item;
        _item = new BookmarkEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
        _item.isFolder = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.isDeleted = _tmp_1 != 0;
        _item.visits = _cursor.getInt(_cursorIndexOfVisits);
        _item.parent = _cursor.getLong(_cursorIndexOfParent);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.insertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.dateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _item.dateModified = _cursor.getInt(_cursorIndexOfDateModified);
        _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Frees the cursor and the pooled query even when a column lookup or row read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
