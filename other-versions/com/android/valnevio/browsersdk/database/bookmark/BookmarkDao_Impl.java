/*
 * Stores bookmarks and folders in the BookmarkEntity table through Room and implements the
 * BookmarkDao operations to add, change, remove and look them up. The constructor builds two
 * entity adapters and two shared delete statements once, and later calls reuse them. Each write
 * wraps its statement in a transaction that commits only if the statement returns without
 * throwing. Each read binds its arguments to a pooled RoomSQLiteQuery, runs it through
 * DBUtil.query, finds the sixteen column indexes by name and copies every row field by field into
 * a new BookmarkEntity. Booleans are written as 1 and 0 and null strings as SQL NULL, and the read
 * code turns both back, so the write and read paths must keep the same column set.
 */
package com.android.valnevio.browsersdk.database.bookmark;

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
import java.util.Collections;
import java.util.List;

/**
 * Implements BookmarkDao against a single RoomDatabase. Every field is final and set in the
 * constructor, so apart from the database itself, the only state an instance holds is its reusable
 * adapters and statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
    // Database that every method uses, both to open and close transactions and to run queries; the
    // adapters and shared statements below are bound to this same instance.
    private final RoomDatabase db;

    // Builds and binds the INSERT for one entity; insertAll and both insert overloads go through
    // it, so a change to its column list or binding affects all three.
    private final EntityInsertionAdapter<BookmarkEntity> insertionAdapterOfBookmarkEntity;

    // Builds and binds the UPDATE that is keyed on uid; only updateBookmark uses it.
    private final EntityDeletionOrUpdateAdapter<BookmarkEntity> updateAdapterOfBookmarkEntity;

    // Cached DELETE statement that matches on title and url; each acquire must be paired with a
    // release so the cached statement can be handed out again.
    private final SharedSQLiteStatement preparedStmtOfDeleteBookmark;

    // Cached DELETE statement that matches on uid, used by the deleteBookmark(long) overload.
    private final SharedSQLiteStatement preparedStmtOfDeleteBookmark1;

    // Ties the adapters and shared statements to db once, so later calls reuse them instead of
    // building new ones on every call.
    public BookmarkDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so an entity with uid 0 is inserted
                // with a NULL key and an entity with uid 42 keeps 42. When uid is the table's
                // integer primary key, SQLite then picks a fresh key. OR ABORT makes a constraint
                // conflict throw and undo the statement instead of replacing the existing row.
                return "INSERT OR ABORT INTO `BookmarkEntity` (`uid`,`isFolder`,`isDeleted`,`visits`,`parent`,`position`,`insertAfter`,`title`,`url`,`sourceId`,`version`,`dateCreate`,`dateModified`,`favIcon`,`thumbnail`,`touchIcon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                stmt.bindLong(1, value.uid);
                final int _tmp;
                // Booleans are stored as integers, with true becoming 1 and false 0.
                // retrieveFolders and retrieveBookmarksInFolder compare against exactly these
                // values with isFolder=1 and isFolder=0.
                _tmp = value.isFolder ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isDeleted ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                stmt.bindLong(4, value.visits);
                stmt.bindLong(5, value.parent);
                stmt.bindLong(6, value.position);
                stmt.bindLong(7, value.insertAfter);
                // A null string is written with bindNull, so the column holds SQL NULL. The read
                // methods check isNull and turn it back into a Java null.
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
                // version and both date fields are bound as 64-bit integers, alongside visits,
                // parent, position and insertAfter.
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
        this.updateAdapterOfBookmarkEntity = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(db) {
            @Override
            public String createQuery() {
                // Sets every column, uid included, from the entity, and finds the row by the same
                // uid bound again as the seventeenth argument. A uid that matches no row updates
                // nothing and raises no error. OR ABORT makes a constraint conflict throw.
                return "UPDATE OR ABORT `BookmarkEntity` SET `uid` = ?,`isFolder` = ?,`isDeleted` = ?,`visits` = ?,`parent` = ?,`position` = ?,`insertAfter` = ?,`title` = ?,`url` = ?,`sourceId` = ?,`version` = ?,`dateCreate` = ?,`dateModified` = ?,`favIcon` = ?,`thumbnail` = ?,`touchIcon` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                // Placeholders 1 to 16 repeat the insertion binding one for one, so the two bind
                // methods must be kept in step whenever a column changes.
                stmt.bindLong(1, value.uid);
                final int _tmp;
                // Same 1 and 0 encoding as the insert, so updated flags still match the isFolder=1
                // and isFolder=0 filters.
                _tmp = value.isFolder ? 1 : 0;
                stmt.bindLong(2, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isDeleted ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                stmt.bindLong(4, value.visits);
                stmt.bindLong(5, value.parent);
                stmt.bindLong(6, value.position);
                stmt.bindLong(7, value.insertAfter);
                // Same null handling as the insert: a null field clears the stored value to SQL
                // NULL rather than keeping the old one.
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
                // The seventeenth placeholder is the WHERE uid. It carries the same value as
                // placeholder 1, so the key of the row never changes through this update.
                stmt.bindLong(17, value.uid);
            }
        };
        this.preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Both title and url must match, and every row with that pair is removed, not just
                // one. Because SQL = is never true against NULL, a null title or url makes the
                // statement delete nothing.
                final String _query = "DELETE FROM bookmarkentity WHERE title=? AND url=?";
                return _query;
            }
        };
        this.preparedStmtOfDeleteBookmark1 = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes the row or rows whose uid equals the bound id; an unknown id removes
                // nothing.
                final String _query = "DELETE FROM bookmarkentity WHERE uid=?";
                return _query;
            }
        };
    }

    // Inserts all given entities in one transaction. If any row hits a constraint, INSERT OR ABORT
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows already
    // inserted by this call. An empty array commits an empty transaction.
    @Override
    public void insertAll(final BookmarkEntity... tabs) {
        // Throws when the current thread is inside a suspending transaction opened from a
        // coroutine, which this blocking call cannot join.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The adapter binds and runs the insert once for each element, in array order.
            insertionAdapterOfBookmarkEntity.insert(tabs);
            // Marks the transaction to commit. If insert throws, this line is skipped and the
            // finally block rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing it only if it was marked successful, so no
            // transaction is left open after an exception.
            db.endTransaction();
        }
    }

    // Inserts one entity and returns the rowid of the new row. For example, an entity with uid 0
    // is written with a NULL key through nullif, and the id that SQLite assigns for it is what
    // comes back.
    @Override
    public long insert(final BookmarkEntity bookmarkEntity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // insertAndReturnId runs the same INSERT as the batch methods and also returns the
            // rowid of the row it created.
            long _result = insertionAdapterOfBookmarkEntity.insertAndReturnId(bookmarkEntity);
            db.setTransactionSuccessful();
            // The return sits inside try so that the finally block still ends the transaction;
            // setTransactionSuccessful has already run, so the insert is committed.
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    // Same path as insertAll: one transaction for the whole array, and an abort on any element
    // rolls back all of them.
    @Override
    public void insert(final BookmarkEntity... bookmarkEntities) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapterOfBookmarkEntity.insert(bookmarkEntities);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Overwrites every column of the row whose uid equals entity.uid. The count of changed rows is
    // not passed back, so a caller cannot tell whether any row matched.
    @Override
    public void updateBookmark(final BookmarkEntity entity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle binds all seventeen placeholders through the update adapter and runs the
            // statement once.
            updateAdapterOfBookmarkEntity.handle(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Takes the shared statement, binds title and then url, and runs the delete in a transaction.
    // The statement goes back to the shared slot in the finally block, even when the delete
    // throws.
    @Override
    public void deleteBookmark(final String title, final String url) {
        db.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement, so its bindings must be fully reset by
        // the two binds below before each run.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteBookmark.acquire();
        int _argIndex = 1;
        // A null title is bound as NULL. Since title=NULL is never true in SQL, the delete then
        // matches no rows.
        if (title == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, title);
        }
        // url goes to the second placeholder, matching its position after title in the WHERE
        // clause.
        _argIndex = 2;
        if (url == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, url);
        }
        // Binding happens before the transaction opens; only running the delete needs to be inside
        // it.
        db.beginTransaction();
        try {
            // The number of deleted rows is ignored, so matching zero rows is not reported as an
            // error.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released last, inside the finally block, so the cached statement becomes reusable
            // whether the delete commits or fails.
            preparedStmtOfDeleteBookmark.release(_stmt);
        }
    }

    // Removes the row with this uid through the second shared statement. An id that no row has
    // changes nothing.
    @Override
    public void deleteBookmark(final long id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteBookmark1.acquire();
        int _argIndex = 1;
        // The id is a primitive long, so unlike the title and url overload there is no null case
        // to bind.
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released in the finally block, like the title and url overload, so the cached
            // statement is returned even after an exception.
            preparedStmtOfDeleteBookmark1.release(_stmt);
        }
    }

    // Returns every row in the table. Rows with isDeleted set are included because the query has
    // no filter on it, and without ORDER BY the order is whatever SQLite yields. An empty table
    // gives an empty list, never null.
    @Override
    public List<BookmarkEntity> getAll() {
        final String _sql = "SELECT * FROM bookmarkentity";
        // Takes a pooled query object sized for zero bind arguments. It must be released in the
        // finally block so the pool can hand it out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // false asks for the cursor as it is rather than a copied one, and null means the query
        // takes no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here instead of each row being read from a wrong position later.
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
            // Sized to the row count up front, so adding the rows never has to grow the list.
            final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while(_cursor.moveToNext()) {
                final BookmarkEntity _item;
                // A fresh entity for each row, so the returned objects share no state with one
                // another.
                _item = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives
                // false.
                _tmpIsFolder = _tmp != 0;
                _item.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _item.visits = _tmpVisits;
                final long _tmpParent;
                // parent is read as a long, matching the long that the bind methods write and that
                // the parent filters in the other queries compare against.
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _item.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _item.insertAfter = _tmpInsertAfter;
                // isNull is checked before getString, so a SQL NULL becomes a Java null field
                // rather than relying on getString for that case.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _item.sourceId = null;
                } else {
                    _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _item.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _item.favIcon = null;
                } else {
                    _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _item.touchIcon = null;
                } else {
                    _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
                // Rows are added in cursor order, so the list keeps whatever order SQLite
                // returned.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor frees the result rows, and releasing the statement returns it to
            // the pool. Both run even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the row with this uid, or null when no row has it. LIMIT 1 stops the query after the
    // first match.
    @Override
    public BookmarkEntity findBookmarkById(final long id) {
        final String _sql = "SELECT * FROM bookmarkentity WHERE uid = ? LIMIT 1";
        // Pooled query with one bind argument, the id at position 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Same column lookup as getAll: the positions are resolved once and a missing column
            // throws before any field is read.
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
            // moveToFirst returns false on an empty result, which leads to the null return below
            // rather than an exception.
            if(_cursor.moveToFirst()) {
                _result = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _result.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                // Same decoding as in getAll: any nonzero isFolder means a folder.
                _tmpIsFolder = _tmp != 0;
                _result.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _result.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _result.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _result.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _result.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _result.sourceId = null;
                } else {
                    _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _result.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _result.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _result.favIcon = null;
                } else {
                    _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _result.thumbnail = null;
                } else {
                    _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _result.touchIcon = null;
                } else {
                    _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
            } else {
                // No row has this uid, so the caller receives null and has to check for it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and pooled query are freed on every path, including the null result.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns one row whose url equals the argument, or null when there is none. If several rows
    // share the url, LIMIT 1 without ORDER BY leaves the choice of row to SQLite.
    @Override
    public BookmarkEntity findBookmarkByUrl(final String url) {
        final String _sql = "SELECT * FROM bookmarkentity WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url is bound as NULL, and url = NULL matches no row, so the method then returns
        // null even when rows with a null url exist.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        db.assertNotSuspendingTransaction();
        // Runs the bound query on the calling thread; the assertion above has already checked that
        // this is not a suspending transaction.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
            // Only the first row is read; with LIMIT 1 there is at most one.
            if(_cursor.moveToFirst()) {
                _result = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _result.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _tmpIsFolder = _tmp != 0;
                _result.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _result.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _result.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _result.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _result.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    // The url read back equals the argument whenever a row matched, since only
                    // non-null matches can come back.
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _result.sourceId = null;
                } else {
                    _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _result.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _result.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _result.favIcon = null;
                } else {
                    _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _result.thumbnail = null;
                } else {
                    _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _result.touchIcon = null;
                } else {
                    _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
            } else {
                // No row has this url, or the argument was null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the first row whose parent column equals the argument, which is one child of that
    // parent, or null when the parent has no children. The query has neither LIMIT nor ORDER BY,
    // so every child is fetched but only the first one the cursor yields is mapped.
    @Override
    public BookmarkEntity findParentByParentId(final long parent) {
        final String _sql = "SELECT * FROM bookmarkentity WHERE parent = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The parent value is bound as a long and compared with the parent column of each row.
        _statement.bindLong(_argIndex, parent);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
            // Only the first row is turned into an entity; any further children in the result are
            // dropped when the cursor is closed.
            if(_cursor.moveToFirst()) {
                _result = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _result.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _tmpIsFolder = _tmp != 0;
                _result.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _result.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _result.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                // parent of the returned row always equals the argument, because the WHERE clause
                // selected on it.
                _result.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _result.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _result.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _result.sourceId = null;
                } else {
                    _result.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _result.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _result.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _result.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _result.favIcon = null;
                } else {
                    _result.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _result.thumbnail = null;
                } else {
                    _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _result.touchIcon = null;
                } else {
                    _result.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
            } else {
                // The parent has no direct children, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists the folders directly under parent: rows whose parent matches and whose isFolder is
    // stored as 1. Bookmarks and deeper descendants are left out, and an empty list is returned
    // when there are none.
    @Override
    public List<BookmarkEntity> retrieveFolders(final long parent) {
        // isFolder=1 matches the value that the bind methods write for true. A row stored with any
        // other nonzero value would read as a folder but would not be found by this filter.
        final String _sql = "SELECT * FROM bookmarkentity WHERE parent =? AND isFolder=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, parent);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
            // Presized from the count of matching folders only, not of all children.
            final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BookmarkEntity _item;
                _item = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _tmpIsFolder = _tmp != 0;
                // Always true for these rows, because the WHERE clause already required
                // isFolder=1.
                _item.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _item.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _item.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _item.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _item.sourceId = null;
                } else {
                    _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _item.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _item.favIcon = null;
                } else {
                    _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _item.touchIcon = null;
                } else {
                    _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
                _result.add(_item);
            }
            // Holds the matching folders in cursor order; no ORDER BY is applied.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists every direct child of parent with folders first. ORDER BY isFolder DESC puts the rows
    // stored as 1 before those stored as 0, so children [bookmark, folder, bookmark] come back as
    // [folder, bookmark, bookmark]. The order within each group is not fixed by the query.
    @Override
    public List<BookmarkEntity> retrieveBookmarksAndFolders(final long parent) {
        // Only the sort key differs from the two filtered queries: both kinds of rows come back in
        // one list, grouped by the isFolder value.
        final String _sql = "SELECT * FROM bookmarkentity WHERE parent=? ORDER BY isFolder DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, parent);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
            // Sized to the total number of direct children, folders and bookmarks together.
            final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BookmarkEntity _item;
                _item = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _tmpIsFolder = _tmp != 0;
                // Folders come first in the list, so a caller can find the boundary at the first
                // item whose isFolder is false.
                _item.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _item.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _item.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _item.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _item.sourceId = null;
                } else {
                    _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _item.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _item.favIcon = null;
                } else {
                    _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _item.touchIcon = null;
                } else {
                    _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
                _result.add(_item);
            }
            // Rows are added in cursor order, so the folders-first grouping from ORDER BY is kept
            // in the list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Lists the non-folder rows directly inside folderId, that is, rows with isFolder stored as 0.
    // Subfolders and anything inside them are not included.
    @Override
    public List<BookmarkEntity> retrieveBookmarksInFolder(final long folderId) {
        // isFolder=0 is the value written for false, so it picks exactly the rows inserted or
        // updated with isFolder unset.
        final String _sql = "SELECT * FROM bookmarkentity WHERE parent=?  AND isFolder=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, folderId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
            // Presized from the count of bookmarks only, because the folders were already excluded
            // by the query.
            final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BookmarkEntity _item;
                _item = new BookmarkEntity();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.uid = _tmpUid;
                final boolean _tmpIsFolder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _tmpIsFolder = _tmp != 0;
                // Always false for these rows, because the WHERE clause required isFolder=0.
                _item.isFolder = _tmpIsFolder;
                final boolean _tmpIsDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_1 != 0;
                _item.isDeleted = _tmpIsDeleted;
                final int _tmpVisits;
                _tmpVisits = _cursor.getInt(_cursorIndexOfVisits);
                _item.visits = _tmpVisits;
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                _item.parent = _tmpParent;
                final int _tmpPosition;
                _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                _item.position = _tmpPosition;
                final int _tmpInsertAfter;
                _tmpInsertAfter = _cursor.getInt(_cursorIndexOfInsertAfter);
                _item.insertAfter = _tmpInsertAfter;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _item.sourceId = null;
                } else {
                    _item.sourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.version = _tmpVersion;
                final int _tmpDateCreate;
                _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
                _item.dateCreate = _tmpDateCreate;
                final int _tmpDateModified;
                _tmpDateModified = _cursor.getInt(_cursorIndexOfDateModified);
                _item.dateModified = _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfFavIcon)) {
                    _item.favIcon = null;
                } else {
                    _item.favIcon = _cursor.getString(_cursorIndexOfFavIcon);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfTouchIcon)) {
                    _item.touchIcon = null;
                } else {
                    _item.touchIcon = _cursor.getString(_cursorIndexOfTouchIcon);
                }
                _result.add(_item);
            }
            // An empty list means the folder holds no bookmarks, or that no row has this folderId
            // as its parent.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released, as in every other read method.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because every column maps to a long, int, boolean or String that the
    // bind and read code above handles directly, so no type converter is needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
