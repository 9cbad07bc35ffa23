/*
 * Checks the database layer behind DatabaseManager: bookmark seeding and editing, history with its
 * one-hour update rule and paging, tab rows split by incognito flag, and privacy mode, where data
 * stays in memory and is saved to and restored from files. Every read reports through an
 * asynchronous listener, so await passes a setter as the listener and polls the main looper until
 * a value arrives. Each test calls DatabaseManager.init first. tearDown turns privacy mode off and
 * clears the WorkManager instance, so the next test starts from a disk database and a fresh
 * Application.
 */
package com.android.valnevio.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;
import androidx.work.impl.WorkManagerImpl;

import com.android.valnevio.browser.BrowserSettings;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.database.tab.TabEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void tearDown() {
        BrowserSettings.getInstance().enablePrivacyMode(false);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Runs a call whose listener gets one value, waiting for the executor and the main looper. */
    private static <T> T await(Consumer<Consumer<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        // Polls for up to 10 seconds, idling the main looper on each turn so that results posted
        // there are delivered; a listener that gives null fails with "no result".
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no result", result.get() != null);
        return result.get();
    }

    private static List<BookmarkEntity> bookmarks() {
        return await(l -> DatabaseManager.getBookmarksInstance().retrieveBookmarksAndFolders(l::accept));
    }

    /**
     * range is the page size and offset the number of rows skipped; count, when given, receives
     * the total row count reported with the page.
     */
    private static List<HistoryEntity> history(long range, long offset, int[] count) {
        return await(l -> DatabaseManager.getHistoryInstance().retrieveHistoryRange(range, offset, (items, total) -> {
            if (count != null) count[0] = total;
            l.accept(items);
        }));
    }

    private static List<TabEntity> allTabs() {
        return await(l -> DatabaseManager.getTabsInstance().getAllTabs(l::accept));
    }

    private static TabEntity tab(long uid, boolean incognito) {
        TabEntity tab = new TabEntity();
        tab.uid = uid;
        tab.incognito = incognito;
        tab.url = "https://example.com/" + uid;
        return tab;
    }

    @Test
    public void bookmarksSeededInPairsOnlyWhenFileIsCreated() {
        DatabaseManager.getGlobalInstance().isFirstlyCreated(); // clears a flag left by another test
        DatabaseManager.init(context);
        // isFirstlyCreated is true once after the file was created and false afterwards, because
        // reading it clears it.
        assertTrue(DatabaseManager.getGlobalInstance().isFirstlyCreated());
        assertFalse(DatabaseManager.getGlobalInstance().isFirstlyCreated());
        // R.array.bookmarks alternates title and URL, so 2n entries seed n bookmarks, and each URL
        // is the entry after its title.
        String[] pairs = context.getResources().getStringArray(R.array.bookmarks);
        List<BookmarkEntity> seeded = bookmarks();
        assertEquals(pairs.length / 2, seeded.size());
        for (BookmarkEntity b : seeded) {
            int i = java.util.Arrays.asList(pairs).indexOf(b.title);
            assertEquals(pairs[i + 1], b.url);
            assertTrue(b.favIcon.endsWith("/favicon.ico"));
        }

        DatabaseManager.init(context); // file exists: no second seeding
        assertFalse(DatabaseManager.getGlobalInstance().isFirstlyCreated());
        assertEquals(seeded.size(), bookmarks().size());
    }

    @Test
    public void bookmarkInsertUpdateListDelete() {
        DatabaseManager.init(context);
        BookmarkActions actions = DatabaseManager.getBookmarksInstance();
        int seeded = bookmarks().size();
        BookmarkEntity entity = new BookmarkEntity();
        entity.title = "Example";
        entity.url = "https://example.com/";
        AtomicReference<BookmarkEntity> stored = new AtomicReference<>();
        // The insert listener gets the new row id and the stored row; await waits on the id, and
        // the row is kept aside for the checks.
        long id = await(l -> actions.insertBookmark(entity, (newId, row) -> {
            stored.set(row);
            l.accept(newId);
        }));
        assertEquals(id, stored.get().uid);
        assertEquals("Example", stored.get().title);

        BookmarkEntity folder = new BookmarkEntity();
        folder.isFolder = true;
        folder.title = "Folder";
        actions.insertBookmark(folder);
        actions.updateBookmark(id, "Renamed", 0, "https://example.org/");
        actions.updateBookmark(9999, "Nothing", 0, "https://nothing/"); // unknown id is ignored
        List<BookmarkEntity> all = bookmarks();
        // seeded + 2 counts the bookmark and the folder; the update with the unknown id added
        // nothing.
        assertEquals(seeded + 2, all.size());
        assertTrue(all.get(0).isFolder); // folders first
        List<BookmarkEntity> inRoot = await(l -> actions.retrieveBookmarksInFolder(0, l::accept));
        // Folder 0 holds the seeded bookmarks and the new one, but not the folder row, which
        // retrieveFolders returns alone.
        assertEquals(seeded + 1, inRoot.size());
        assertEquals(1, await((Consumer<List<BookmarkEntity>> l) -> actions.retrieveFolders(l::accept)).size());
        BookmarkEntity renamed = null;
        for (BookmarkEntity b : inRoot) if (b.uid == id) renamed = b;
        assertEquals("Renamed", renamed.title);
        assertEquals("https://example.org/", renamed.url);

        actions.deleteBookmark(id);
        actions.deleteBookmark("Folder", null); // title and url must both match: nothing deleted
        assertEquals(seeded + 1, bookmarks().size());
        // first is any row in folder 0 other than the bookmark just deleted; deleting it by
        // matching title and URL brings the count back to seeded.
        BookmarkEntity first = inRoot.get(0).uid == id ? inRoot.get(1) : inRoot.get(0);
        actions.deleteBookmark(first.title, first.url);
        assertEquals(seeded, bookmarks().size());
    }

    @Test
    public void historyAddsOrUpdatesWithinTheHourAndPagesNewestFirst() {
        DatabaseManager.init(context);
        bookmarks(); // seeding done before a second connection writes
        // A visit older than an hour, written straight into the same file.
        BrowserDatabase db = Room.databaseBuilder(context, BrowserDatabase.class, "browserDatabase")
                .allowMainThreadQueries().build();
        HistoryEntity old = new HistoryEntity();
        old.url = "https://a.com/";
        old.title = "Old";
        old.visitedDate = System.currentTimeMillis() - 2 * 3600 * 1000L;
        db.historyDao().insertAll(old);
        db.close();

        HistoryActions actions = DatabaseManager.getHistoryInstance();
        actions.addOrUpdateHistoryItem("https://a.com/", "A"); // old visit is outside the hour: new row
        actions.addOrUpdateHistoryItem("https://b.com/", "B");
        actions.addOrUpdateHistoryItem("https://a.com/", null); // within the hour: update, title kept
        int[] count = new int[1];
        // Page of 2 at offset 0, newest first; the total is 3: old A, new A and B.
        List<HistoryEntity> page = history(2, 0, count);
        assertEquals(3, count[0]);
        assertEquals(2, page.size());
        assertEquals("A", page.get(0).title); // updated last, so newest
        assertEquals("B", page.get(1).title);
        // Offset 2 skips the two newest rows and leaves the old one.
        List<HistoryEntity> rest = history(2, 2, null);
        assertEquals(1, rest.size());
        assertEquals("Old", rest.get(0).title);

        // Deleting B and the old row leaves the new A alone.
        actions.deleteHistoryItems(page.get(1), rest.get(0));
        List<HistoryEntity> left = history(10, 0, count);
        assertEquals(1, count[0]);
        assertEquals("https://a.com/", left.get(0).url);
        actions.deleteAllHistory();
        assertTrue(history(10, 0, count).isEmpty());
        assertEquals(0, count[0]);
    }

    @Test
    public void getAllTabsReadsEveryPageOfTheCurrentMode() {
        DatabaseManager.init(context);
        TabsActions actions = DatabaseManager.getTabsInstance();
        List<TabEntity> tabs = new ArrayList<>();
        // Twenty-three rows in normal mode; allTabs must return all of them.
        for (int i = 1; i <= 23; i++) tabs.add(tab(i, false));
        actions.insertTabs(tabs.toArray(new TabEntity[0]));
        actions.insertTabs(tab(100, true)); // other mode
        Set<Long> ids = new HashSet<>();
        for (TabEntity t : allTabs()) ids.add(t.uid);
        assertEquals(23, ids.size());
        assertFalse(ids.contains(100L));

        // Making 7 current after 5 leaves a single current row, as getCurrentTabEntity shows
        // below.
        actions.makeTabCurrent(5);
        actions.makeTabCurrent(7);
        TabEntity changed = tab(7, false);
        changed.title = "Seven";
        changed.isCurrent = true;
        // Inserting an existing uid replaces that row, so tab 7's title becomes Seven.
        actions.insertOrUpdateTabEntity(changed);
        // removeTabFromDB takes several uids: 23 - 2 = 21 rows remain.
        actions.removeTabFromDB(1, 2);
        List<TabEntity> current = await(l -> DatabaseManager.getTabsInstance().getCurrentTabEntity(l::accept));
        assertEquals(1, current.size());
        assertEquals("Seven", current.get(0).title);
        assertEquals(21, allTabs().size());
    }

    @Test
    public void privacyModeKeepsDataInMemoryAndRoundTripsThroughCacheFiles() {
        BrowserSettings.getInstance().enablePrivacyMode(true);
        DatabaseManager.init(context);
        assertTrue(bookmarks().isEmpty()); // no seeding in memory
        TabEntity current = tab(3, true);
        current.isCurrent = true;
        // Two incognito tabs, with uid 3 current.
        DatabaseManager.getTabsInstance().insertTabs(tab(2, true), current);
        BookmarkEntity b = new BookmarkEntity();
        b.title = "Private";
        b.url = "https://private.com/";
        DatabaseManager.getBookmarksInstance().insertBookmark(b);
        DatabaseManager.getHistoryInstance().addOrUpdateHistoryItem("https://private.com/", "P");

        DatabaseManager.getGlobalInstance().saveInMemoryData();
        assertEquals(2, allTabs().size()); // queued after each write
        assertEquals(1, bookmarks().size());
        assertEquals(1, history(10, 0, null).size());
        // Nothing was written to the on-disk database file, while the tabs file exists in the
        // app's files directory.
        assertFalse(context.getDatabasePath("browserDatabase").exists());
        assertTrue(context.getFileStreamPath("browserDatabaseTabs").exists());

        DatabaseManager.init(context); // a new, empty in-memory database
        // The new database starts empty; the two tabs come back only when getCurrentTabEntity
        // reads the file, and the current one is uid 3.
        assertTrue(allTabs().isEmpty());
        List<TabEntity> restored = await(l -> DatabaseManager.getTabsInstance().getCurrentTabEntity(l::accept));
        assertEquals(3, restored.get(0).uid);
        assertEquals(2, allTabs().size());
        assertEquals("Private", bookmarks().get(0).title);
        assertEquals("P", history(10, 0, null).get(0).title);
        assertFalse(context.getFileStreamPath("browserDatabaseTabs").exists()); // read once

        // A second init finds no tabs file, so no current tab is restored.
        DatabaseManager.init(context);
        assertTrue(await((Consumer<List<TabEntity>> l) -> DatabaseManager.getTabsInstance().getCurrentTabEntity(l::accept)).isEmpty());
    }
}
