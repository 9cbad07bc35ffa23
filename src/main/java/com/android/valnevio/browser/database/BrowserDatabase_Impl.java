/*
 * Implements BrowserDatabase for Room: it builds the SQLite open helper, watches the three tables
 * for changes, empties them on request and hands out DAOs. When the database is first opened,
 * RoomOpenHelper runs createAllTables and onCreate for a new file, or a migration followed by
 * onValidateSchema for an older one, then onOpen. Each event is passed on to the callbacks
 * registered on the builder. The SQL table definitions, the validation maps and the entity classes
 * must describe the same columns, or validation fails after a migration.
 */
package com.android.valnevio.browser.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.valnevio.browser.database.bookmark.BookmarkDao;
import com.android.valnevio.browser.database.bookmark.BookmarkDao_Impl;
import com.android.valnevio.browser.database.history.HistoryDao;
import com.android.valnevio.browser.database.history.HistoryDao_Impl;
import com.android.valnevio.browser.database.tab.TabDao;
import com.android.valnevio.browser.database.tab.TabDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of {@link BrowserDatabase}, version 2. Room finds it by name
 * (BrowserDatabase + "_Impl"). The schema below must match the entities and the SQL in the DAOs;
 * the identity hash changes whenever the schema does.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BrowserDatabase_Impl extends BrowserDatabase {
  // Stored in room_master_table when tables are created and given to RoomOpenHelper as both
  // current and legacy hash; opening a file whose stored hash differs fails.
  private static final String IDENTITY_HASH = "a7215b0983fa9ebaddbb3681b2f9aa09";

  // volatile so the unlocked fast path in tabDao() sees a fully built DAO published by another
  // thread.
  private volatile TabDao _tabDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate must equal the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid has no AUTOINCREMENT here, so tab keys come from the entity as set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TabEntity` (`uid` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `closeOnBack` INTEGER NOT NULL, `incognito` INTEGER NOT NULL, `userAgent` INTEGER NOT NULL, `isCurrent` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `appId` TEXT, PRIMARY KEY(`uid`))");
        // uid is AUTOINCREMENT to match autoGenerate on BookmarkEntity; boolean fields are stored
        // as INTEGER 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFolder` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `visits` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `position` INTEGER NOT NULL, `insertAfter` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `sourceId` TEXT, `version` INTEGER NOT NULL, `dateCreate` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `favIcon` TEXT, `thumbnail` TEXT, `touchIcon` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `favIcon` TEXT, `visitedDate` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that RoomOpenHelper compares against on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration; builder callbacks are told afterwards so they can react
        // to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `TabEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmarkEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The builder's callbacks (DatabaseManager's bookmark seeding) run only for a new file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Assigned before the tracker and callbacks run, so they can already query through this
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // After a migration each table must read back exactly as the entities declare it.
        final HashMap<String, TableInfo.Column> _columnsTabEntity = new HashMap<String, TableInfo.Column>(9);
        // The last argument is the position in the primary key: 1 for uid, 0 for columns outside
        // the key.
        column(_columnsTabEntity, "uid", "INTEGER", true, 1);
        column(_columnsTabEntity, "parentId", "INTEGER", true, 0);
        column(_columnsTabEntity, "closeOnBack", "INTEGER", true, 0);
        column(_columnsTabEntity, "incognito", "INTEGER", true, 0);
        column(_columnsTabEntity, "userAgent", "INTEGER", true, 0);
        column(_columnsTabEntity, "isCurrent", "INTEGER", true, 0);
        column(_columnsTabEntity, "title", "TEXT", false, 0);
        column(_columnsTabEntity, "url", "TEXT", false, 0);
        column(_columnsTabEntity, "appId", "TEXT", false, 0);
        // Tables are checked in order and the first mismatch is returned, so later tables are not
        // checked then.
        final RoomOpenHelper.ValidationResult _tab = validate(_db, "TabEntity", _columnsTabEntity);
        if (!_tab.isValid) {
          return _tab;
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarkEntity = new HashMap<String, TableInfo.Column>(16);
        column(_columnsBookmarkEntity, "uid", "INTEGER", true, 1);
        column(_columnsBookmarkEntity, "isFolder", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "isDeleted", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "visits", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "parent", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "position", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "insertAfter", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "title", "TEXT", false, 0);
        column(_columnsBookmarkEntity, "url", "TEXT", false, 0);
        column(_columnsBookmarkEntity, "sourceId", "TEXT", false, 0);
        column(_columnsBookmarkEntity, "version", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "dateCreate", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "dateModified", "INTEGER", true, 0);
        column(_columnsBookmarkEntity, "favIcon", "TEXT", false, 0);
        column(_columnsBookmarkEntity, "thumbnail", "TEXT", false, 0);
        column(_columnsBookmarkEntity, "touchIcon", "TEXT", false, 0);
        final RoomOpenHelper.ValidationResult _bookmark = validate(_db, "BookmarkEntity", _columnsBookmarkEntity);
        if (!_bookmark.isValid) {
          return _bookmark;
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryEntity = new HashMap<String, TableInfo.Column>(5);
        column(_columnsHistoryEntity, "uid", "INTEGER", true, 1);
        column(_columnsHistoryEntity, "title", "TEXT", false, 0);
        column(_columnsHistoryEntity, "url", "TEXT", false, 0);
        column(_columnsHistoryEntity, "favIcon", "TEXT", false, 0);
        column(_columnsHistoryEntity, "visitedDate", "INTEGER", true, 0);
        // The last table's result is returned as the overall result.
        return validate(_db, "HistoryEntity", _columnsHistoryEntity);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  private static void column(Map<String, TableInfo.Column> columns, String name, String type, boolean notNull, int primaryKeyPosition) {
    // No default value is expected for any column.
    columns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
  }

  // Builds the expected definition with no foreign keys or indices, reads the table's actual
  // definition, and fails with both printed when they differ.
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String table, HashMap<String, TableInfo.Column> columns) {
    final TableInfo _info = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(" + table + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker only watches the three tables by name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TabEntity", "BookmarkEntity", "HistoryEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TabEntity`");
      _db.execSQL("DELETE FROM `BookmarkEntity`");
      _db.execSQL("DELETE FROM `HistoryEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log, then reclaims space with VACUUM only when no outer
      // transaction is open, since VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TabDao tabDao() {
    // Double-checked locking: only the first calls lock, and the second null check keeps two
    // threads from each building a DAO.
    if (_tabDao != null) {
      return _tabDao;
    } else {
      synchronized (this) {
        if (_tabDao == null) {
          _tabDao = new TabDao_Impl(this);
        }
        return _tabDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized (this) {
        if (_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized (this) {
        if (_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
