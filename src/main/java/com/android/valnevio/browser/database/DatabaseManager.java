/*
 * Gives the browser one shared Room store for bookmarks, history and tabs, reached through four
 * interface-typed getters that all return the same lazily created singleton. init must run first:
 * it creates three single-thread executors, a main-looper handler, and either the on-disk database
 * or, in privacy mode or when the disk file can't be opened, an in-memory one. Every action queues
 * its DAO work on its domain's executor, so calls within one domain run in submission order, and
 * results reach listeners on the main thread. In-memory contents are written to private JSON files
 * by saveInMemoryData, then read back and deleted the next time the current tab is requested.
 */
package com.android.valnevio.browser.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valnevio.analytics.performance.ValnevioPerformance;
import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.bookmark.BookmarkAddedListener;
import com.android.valnevio.browser.database.bookmark.BookmarkCache;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.database.bookmark.BookmarkRetrievedListener;
import com.android.valnevio.browser.database.history.HistoryCache;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.database.tab.TabCache;
import com.android.valnevio.browser.database.tab.TabEntity;
import com.android.valnevio.browser.database.tab.TabsRetrievedListener;
import com.android.valnevio.browser.history.HistoryRetrievedListener;
import com.android.valnevio.browser.util.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Implementing all four action interfaces on one object lets them share the executors, the handler
 * and the database() choice.
 */
public class DatabaseManager implements BookmarkActions, HistoryActions, TabsActions, GlobalDatabase {

    private static final int TAB_LIMIT = 10; // number of tabs retrieved at once
    private static final String TAG = "DatabaseManager";
    private static final String TAGT = "Database.Tabs";
    private static final String TAGH = "Database.History";
    private static final String TAGB = "Database.Bookmarks";

    //region HELP VARIABLES
    private Context appContext;
    private BrowserDatabase database; // storage to disk representation
    private BrowserDatabase inMemoryDatabase; // storage in memory representation
    /**
     * Listener callbacks are posted through this handler, so they always run on the main thread,
     * never on an executor thread.
     */
    private Handler applicationHandler;
    /**
     * There is one single-thread executor per domain: tasks in one domain run one at a time in
     * submission order, while tab, history and bookmark work can interleave with each other.
     */
    private ExecutorService executorTabs, executorHistory, executorBookmarks;
    /**
     * Set by Room's onCreate callback when the disk file is first created, and cleared by the
     * first isFirstlyCreated call that finds it true.
     */
    private boolean firstlyCreated = false;
    //endregion

    //region Singleton Implementation
    private static volatile DatabaseManager instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    private static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * All four getters return the same singleton, only narrowed to the interface the caller needs;
     * none of them runs init.
     */
    public static BookmarkActions getBookmarksInstance() {
        return getInstance();
    }

    public static HistoryActions getHistoryInstance() {
        return getInstance();
    }

    public static TabsActions getTabsInstance() {
        return getInstance();
    }

    public static GlobalDatabase getGlobalInstance() {
        return getInstance();
    }
    //endregion

    public static void init(Context context) {
        // Must run before any action method, because the executors, handler and databases are
        // created only in internalInit; calling it again replaces all of them.
        getInstance().internalInit(context);
    }

    /**
     * Serializes value to JSON with a fresh Jackson mapper and returns null if serialization
     * throws.
     */
    private static String returnAsString(Object value) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(value);
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * Reads the named private file and maps its JSON to type; any failure, including a missing
     * file or bad JSON, yields null, so callers must expect null.
     */
    private static<T extends Object> T loadFile(Context context, String name, Class<T> type) {
        try {
            String content = getFileContents(context, name);
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(content, type);
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped; the file is deleted once
     * read, so each saved snapshot can be loaded only once.
     */
    private static String getFileContents(Context context, String fileName) throws IOException {
        InputStream in = context.openFileInput(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder text = new StringBuilder();
        String line;
        boolean eof = false;

        while (!eof) {
            line = reader.readLine();
            if (line == null) {
                eof = true;
            } else {
                text.append(line);
            }
        }

        in.close();
        reader.close();
        context.deleteFile(fileName);

        return text.toString();
    }

    private static void writeToFile(Context context, String data, String name) {
        try {
            // MODE_PRIVATE truncates an existing file, so each save fully replaces the previous
            // snapshot; an IOException is only logged and the caller is not told.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(name, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Builds the store for the current privacy setting: in privacy mode no disk database is built
     * and only the in-memory one exists; otherwise the disk database is built and opened, and the
     * in-memory one is built only if opening fails.
     */
    private void internalInit(Context context) {
        Log.d(TAG, "init"); // init should be called once

        ValnevioPerformance.getInstance().startTrace("db_init");

        appContext = context.getApplicationContext();

        executorTabs = Executors.newSingleThreadExecutor();
        executorHistory = Executors.newSingleThreadExecutor();
        executorBookmarks = Executors.newSingleThreadExecutor();

        applicationHandler = new Handler(Looper.getMainLooper()); // this handler is needed to return results on main thread

        // build database
        if (!BrowserSettings.getInstance().isPrivacyModeEnabled()) {
            // we build regular database with name defined
            database = Room
                    .databaseBuilder(context, BrowserDatabase.class, "browserDatabase")
                    .addMigrations(Migrations.MIGRATION_1_2)
                    .addCallback(new RoomDatabase.Callback() {
                        // Room calls this only when it creates the database file. That happens
                        // during the getWritableDatabase call in checkDatabaseInstance, so the
                        // flag and the bookmark seeding are set up during init. On later starts
                        // the db_init trace is stopped at the end of init.
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // The bookmark seeding below only queues a batch insert on
                            // executorBookmarks, so the inserts run after the database has
                            // finished opening, not inside this callback.
                            super.onCreate(db);
                            // mark first start
                            firstlyCreated = true;

                            // only do this on first database creation
                            initBookmarksFromResources(context);

                            // last db trace should be logged here
                            ValnevioPerformance.getInstance().stopTrace("db_init");
                        }
                    })
                    .build();
        }

        // in memory database
        if (BrowserSettings.getInstance().isPrivacyModeEnabled() || !checkDatabaseInstance()) {
            // The order of the condition matters: in privacy mode database is null, and the
            // short-circuit keeps checkDatabaseInstance from touching it. Once this is built,
            // database() routes every action here instead of to disk.
            inMemoryDatabase = Room.inMemoryDatabaseBuilder(context, BrowserDatabase.class)
                    .build();
        }
        // On first creation onCreate has already stopped this trace; on later starts and in
        // privacy mode this is the only stop.
        ValnevioPerformance.getInstance().stopTrace("db_init");
    }

    /**
     * Forces Room to open or create the disk file now, which also runs migrations and onCreate;
     * any exception, such as a failed migration, returns false so that init falls back to memory.
     */
    private boolean checkDatabaseInstance() {
        // try to open the database; an exception means it can't be used
        boolean result = true;

        try {
            database.getOpenHelper().getWritableDatabase();
        } catch (Exception e) {
            // database can't be opened
            result = false;
        }

        return result;
    }

    /**
     * Read-and-clear: it returns true only on the first call after the disk database was created,
     * so three calls in one run give true, false, false.
     */
    @Override
    public boolean isFirstlyCreated() {
        Timber.d("isFirstlyCreated: %s", firstlyCreated);
        boolean old = firstlyCreated;
        if (firstlyCreated) firstlyCreated = false;
        return old;
    }

    //region Help methods
    private BrowserDatabase database() {
        // The in-memory database is used whenever it exists, so in privacy mode or after a failed
        // disk open no action reaches the disk file.
        return inMemoryDatabase != null? inMemoryDatabase: database;
    }

    //endregion

    //region BookmarkActions
    @Override
    public void insertBookmark(BookmarkEntity... bookmarkEntity) {
        Log.d(TAGB, "insertBookmark");
        // The trace records how many entities were passed, e.g. "3" for three; no listener is
        // notified and the generated ids are not returned.
        traceAndInvoke(executorBookmarks, "db_insert_bookmarks", "attr_bookmarks", String.valueOf(bookmarkEntity.length), () -> {
            database().bookmarkDao().insert(bookmarkEntity);
        });
    }

    @Override
    public void insertBookmark(BookmarkEntity bookmarkEntity) {
        // Same as the listener variant, with no callback.
        insertBookmark(bookmarkEntity, null);
    }

    /**
     * Inserts the bookmark, then re-reads the row by its generated id so the listener gets the
     * fields the database filled in; both steps run on the bookmarks executor, and a null listener
     * is simply skipped.
     */
    @Override
    public void insertBookmark(BookmarkEntity bookmarkEntity, BookmarkAddedListener listener) {
        Log.d(TAGB, "insertBookmark: " + bookmarkEntity.title);
        traceAndInvoke(executorBookmarks, "db_insert_bookmark", () -> {
            long id = database().bookmarkDao().insert(bookmarkEntity);
            Log.d(TAGB, "inserted bookmark at: " + id);
            BookmarkEntity bookmarkWithFullData = database().bookmarkDao().findBookmarkById(id);
            if (listener != null) {
                applicationHandler.post(() -> {
                    listener.onBookmarkAdded(id, bookmarkWithFullData);
                });
            }
        });
    }

    @Override
    public void updateBookmark(long id, String title, long parent, String url) {
        Log.d(TAGB, "updateBookmark: " + url);
        traceAndInvoke(executorBookmarks, "db_update_bookmark", () -> {
            // Loads the row first so only title, parent and url change while the other columns
            // keep their stored values; an unknown id does nothing.
            BookmarkEntity bookmarkEntity = database().bookmarkDao().findBookmarkById(id);
            if (bookmarkEntity != null) {
                bookmarkEntity.title = title;
                bookmarkEntity.parent = parent;
                bookmarkEntity.url = url;
                database().bookmarkDao().updateBookmark(bookmarkEntity);
            }
        });
    }

    @Override
    public void retrieveFolders(long folder, BookmarkRetrievedListener listener) {
        Log.d(TAGB, "retrieveFolders: " + folder);
        // A null listener returns before any work is queued, because the query result would have
        // nowhere to go.
        if (listener == null) return;
        traceAndInvoke(executorBookmarks, "db_get_folders", () -> {
            List<BookmarkEntity> folders = database().bookmarkDao().retrieveFolders(folder);
            Log.d(TAGB, "folders returned: " + folders.size());
            applicationHandler.post(() -> {
                listener.onBookmarksRetrieved(folders);
            });
        });
    }

    @Override
    public void retrieveFolders(BookmarkRetrievedListener listener) {
        // Uses folder id 0 when no folder is given.
        retrieveFolders(0, listener);
    }

    @Override
    public void retrieveBookmarksAndFolders(long folder, BookmarkRetrievedListener listener) {
        Log.d(TAGB, "retrieveBookmarksAndFolders: " + folder);
        if (listener == null) return;
        traceAndInvoke(executorBookmarks, "db_get_folders_bookmarks", () -> {
            List<BookmarkEntity> objects = database().bookmarkDao().retrieveBookmarksAndFolders(folder);
            Log.d(TAGB, "retrieveBookmarksAndFolders returned: " + objects.size());
            applicationHandler.post(() -> {
                listener.onBookmarksRetrieved(objects);
            });
        });
    }

    @Override
    public void retrieveBookmarksAndFolders(BookmarkRetrievedListener listener) {
        // Uses folder id 0 when no folder is given.
        retrieveBookmarksAndFolders(0, listener);
    }

    @Override
    public void deleteBookmark(String title, String url) {
        Log.d(TAGB, "deleteBookmark: " + title + " [" + url + "]");
        // Unlike most actions here, bookmark deletion runs without a performance trace.
        executorBookmarks.execute(() -> {
            database().bookmarkDao().deleteBookmark(title, url);
        });
    }

    @Override
    public void deleteBookmark(long id) {
        Log.d(TAGB, "deleteBookmark: " + id);
        executorBookmarks.execute(() -> {
            database().bookmarkDao().deleteBookmark(id);
        });
    }

    @Override
    public void retrieveBookmarksInFolder(long folder, BookmarkRetrievedListener listener) {
        Log.d(TAGB, "retrieveBookmarksInFolder: " + folder);
        if (listener == null) return;
        traceAndInvoke(executorBookmarks, "db_get_bookmark_in_folder", () -> {
            List<BookmarkEntity> bookmarks = database().bookmarkDao().retrieveBookmarksInFolder(folder);
            applicationHandler.post(() -> {
                listener.onBookmarksRetrieved(bookmarks);
            });
        });
    }


    /**
     * Reads a string array whose entries alternate title and url, so it must hold an even number
     * of items; four entries give two bookmarks. It is called only from the onCreate callback, so
     * seeding happens once per disk database.
     */
    private void initBookmarksFromResources(Context context) {
        Log.d(TAGB, "initBookmarksFromResources");
        String[] resources = context.getResources().getStringArray(R.array.bookmarks);
        List<BookmarkEntity> bookmarkEntities = new ArrayList<>();
        for (int i = 0; i < resources.length; i+= 2) {
            BookmarkEntity entity = new BookmarkEntity();
            entity.title = resources[i];
            entity.url = resources[i+1];
            entity.favIcon = Utils.getFavIconForUrl(entity.url);
            bookmarkEntities.add(entity);
        }

        // if we have array with row content then insert it
        if (bookmarkEntities.size() > 0) {
            // All entries are queued as one batch insert; an empty array is skipped.
            this.insertBookmark(bookmarkEntities.toArray(new BookmarkEntity[bookmarkEntities.size()]));
        }
    }
    //endregion

    //region HistoryActions
    @Override
    public void addOrUpdateHistoryItem(String url, String title) {
        Log.d(TAGH, "addOrUpdateHistoryItem " + url);
        traceAndInvoke(executorHistory, "db_add_or_update_history", () -> {
            // Looks for an entry with this url, using the time bound from Utils.getLastHourTime();
            // a match gets the current time and, when title is non-null, the new title, otherwise
            // a new row with a favicon is inserted.
            HistoryEntity entity = database().historyDao().getHistoryItem(url, Utils.getLastHourTime());
            if (entity == null) {
                entity = new HistoryEntity();
                entity.favIcon = Utils.getFavIconForUrl(url);
                entity.title = title;
                entity.url = url;
                entity.visitedDate = Calendar.getInstance().getTimeInMillis();
                database().historyDao().insertAll(entity);
            } else {
                entity.visitedDate = Calendar.getInstance().getTimeInMillis();
                if (title != null) entity.title = title;
                database().historyDao().update(entity);
            }
        });
    }

    @Override
    public void retrieveHistoryRange(long range, long offset, HistoryRetrievedListener listener) {
        Log.d(TAGH, "retrieveHistoryRange");
        traceAndInvoke(executorHistory, "db_load_history_range", "attr_history_tabs", String.valueOf(range), () -> {
            // The null check is inside the task, so the trace still runs for a null listener.
            // count is the total number of history rows, not this page's size: with range 50 and
            // offset 100, items holds at most 50 rows while count holds the full total.
            if (listener != null) {
                List<HistoryEntity> items = database().historyDao().getHistoryRange(range, offset);
                int count = database().historyDao().getHistoryCount(); // total history count
                applicationHandler.post(() -> listener.onHistoryRetrieved(items, count));
            }
        });
    }

    @Override
    public void deleteHistoryItems(HistoryEntity... historyItems) {
        Log.d(TAGH, "deleteHistoryItems");
        traceAndInvoke(executorHistory, "db_delete_history_items", "attr_history_tabs", String.valueOf(historyItems.length), () -> {
            database().historyDao().delete(historyItems);
        });
    }

    @Override
    public void deleteAllHistory() {
        Log.d(TAGH, "deleteAllHistory");
        // Runs after any history work already queued, so items added earlier in the same session
        // are removed too.
        traceAndInvoke(executorHistory, "db_delete_all_history_items", () -> {
            database().historyDao().deleteAll();
        });
    }
    //endregion

    //region TabsActions
    @Override
    public void insertTabs(TabEntity... tabs) {
        Log.d(TAGT, "insertTabs");
        traceAndInvoke(executorTabs, "db_insert_tabs", "attr_tabs", String.valueOf(tabs.length), () -> {
            database().tabDao().insertAll(tabs);
        });
    }

    @Override
    public void insertOrUpdateTabEntity(TabEntity tab) {
        Log.d(TAGT, "insertOrUpdateTabEntity");
        traceAndInvoke(executorTabs, "db_insert_or_update_tab", () -> {
            // Decides by uid: a tab whose id already has a row is updated in place, otherwise it
            // is inserted.
            long count = database().tabDao().getTabsCountWithId(tab.uid);
            if (count != 0) { // tab with this id already exists
                database().tabDao().update(tab);
            } else {
                database().tabDao().insertAll(tab);
            }
        });
    }

    @Override
    public void removeTabFromDB(long... ids) {
        Log.d(TAGT, "removeTabFromDB");
        traceAndInvoke(executorTabs, "db_remove_tab", () -> {
            database().tabDao().deleteById(ids);
        });

    }

    @Override
    public void getCurrentTabEntity(TabsRetrievedListener listener) {
        Log.d(TAGT, "getCurrentTabEntity");

        // Taken on the caller's thread, so the later log shows the time from request to delivery
        // on the main thread, including any restore work.
        long browserActivityTime = SystemClock.uptimeMillis();

        executorTabs.execute(() -> {
            // Restores saved in-memory data before the query so that tabs saved by
            // saveInMemoryData can be found; it does nothing while the disk database is in use.
            // Because this runs on executorTabs, the bookmark and history restores also run here
            // rather than on their own executors.
            loadInMemoryData();

            final TabEntity tab = database().tabDao().getCurrentTab(BrowserSettings.getInstance().isPrivacyModeEnabled());
            applicationHandler.post(() -> {
                Timber.d("getCurrentTabEntity tab: [" + (SystemClock.uptimeMillis() - browserActivityTime) + "]");
                if (listener != null) {
                    if (tab != null) {
                        listener.onTabsRetrieved(Collections.singletonList(tab));
                    } else {
                        // A non-null listener always gets a list, empty when there is no current
                        // tab, never null.
                        listener.onTabsRetrieved(new ArrayList<>()); // return empty list
                    }
                }
            });
        });
    }

    @Override
    public void getAllTabs(TabsRetrievedListener listener) {
        Log.d(TAGT, "getAllTabs");
        executorTabs.execute(() -> {

            int tabsCount = database().tabDao().getTabsCount(BrowserSettings.getInstance().isPrivacyModeEnabled());
            List<TabEntity> loadedTabs = new ArrayList<>();

            // With no tabs, no trace is started and the listener gets an empty list.
            if (tabsCount > 0) {
                ValnevioPerformance.getInstance().startTrace("db_get_all_tabs"); // start all tabs trace

                // Loads in pages of TAB_LIMIT: 23 tabs give ceil(23 / 10) = 3 rounds at offsets 0,
                // 10 and 20, and the last page returns 3 rows.
                int rounds = (int) Math.ceil(tabsCount / ((double) TAB_LIMIT));
                long limit = TAB_LIMIT;
                for (int i = 0; i < rounds; i++) {
                    int offset = i * TAB_LIMIT;
                    List<TabEntity> entities = database().tabDao()
                            .getTabsRange(limit, offset, BrowserSettings.getInstance().isPrivacyModeEnabled());
                    loadedTabs.addAll(entities);
                }
                ValnevioPerformance.getInstance().stopTrace("db_get_all_tabs"); // stop all tabs trace
            }

            applicationHandler.post(() -> {
                if (listener != null) {
                    listener.onTabsRetrieved(loadedTabs);
                }
            });

        });
    }

    @Override
    public void makeTabCurrent(long tabId) {
        Log.d(TAGT, "makeTabCurrent: " + tabId);
        executorTabs.execute(() -> {
            // Clears the current mark from the other tabs before setting it on tabId. Both steps
            // run back to back on executorTabs, so a getCurrentTabEntity queued later sees both
            // changes.
            database().tabDao()
                    .makeNonCurrentAllExceptForId(tabId, BrowserSettings.getInstance().isPrivacyModeEnabled());
            database().tabDao()
                    .selectTabAsCurrent(tabId, BrowserSettings.getInstance().isPrivacyModeEnabled());
        });

    }
    //endregion

    //region DATABASE INIT LOGIC
    private interface ICall {
        /**
         * Work to run inside a performance trace on an executor.
         */
        void invoke();
    }

    private void traceAndInvoke(final Executor executor, String traceName, ICall call) {
        traceAndInvoke(executor, traceName, null, null, call);
    }

    /**
     * Starts the trace on the executor thread, so it measures only the DAO work and not the time
     * spent waiting in the queue; the attribute is set only when both key and val are non-null.
     */
    private void traceAndInvoke(final Executor executor, String traceName, String key, String val, ICall call) {
        executor.execute(() -> {
            ValnevioPerformance.getInstance().startTrace(traceName);
            if (key != null && val != null) {
                ValnevioPerformance.getInstance().putAttribute(traceName, key, val);
            }
            call.invoke();
            ValnevioPerformance.getInstance().stopTrace(traceName);
        });

    }

    /**
     * Private file names for the in-memory snapshot; saveInMemoryData overwrites each one, and
     * getFileContents deletes it after it is read back.
     */
    private static final String TAB_FILE = "browserDatabaseTabs";
    private static final String BOOKMARK_FILE = "browserDatabaseBookmarks";
    private static final String HISTORY_FILE = "browserDatabaseHistory";

    @Override
    public void saveInMemoryData() {
        // Nothing is saved while the disk database is in use, since its data already persists.
        if (inMemoryDatabase == null) return;
        // Each table is dumped on its own domain's executor, so its snapshot reflects all work
        // queued earlier in that domain.
        executorTabs.execute(() -> {
            writeToFile(appContext, returnAsString(new TabCache(database().tabDao().getAll(BrowserSettings.getInstance().isPrivacyModeEnabled()))), TAB_FILE);
        });

        executorBookmarks.execute(() -> {
            writeToFile(appContext, returnAsString(new BookmarkCache(database().bookmarkDao().getAll())), BOOKMARK_FILE);
        });

        executorHistory.execute(() -> {
            writeToFile(appContext, returnAsString(new HistoryCache(database().historyDao().getAll())), HISTORY_FILE);
        });
    }

    private void loadInMemoryData() {
        // Each table is restored in its own try block: a missing or unreadable file makes loadFile
        // return null, the getAll call then throws and is caught, and the other tables still load.
        if (inMemoryDatabase == null) return;

        try {
            TabCache tabs = loadFile(appContext, TAB_FILE, TabCache.class);
            database().tabDao().insertAll(tabs.getAll());
        } catch (Exception ignore) {

        }

        try {
            BookmarkCache bookmarks = loadFile(appContext, BOOKMARK_FILE, BookmarkCache.class);
            database().bookmarkDao().insertAll(bookmarks.getAll());
        } catch (Exception ignore) {

        }

        try {
            HistoryCache historys = loadFile(appContext, HISTORY_FILE, HistoryCache.class);
            database().historyDao().insertAll(historys.getAll());
        } catch (Exception ignore) {

        }

    }

    //endregion
}
