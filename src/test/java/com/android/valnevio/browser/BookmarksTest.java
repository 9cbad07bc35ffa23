/*
 * Robolectric tests of bookmarking: saving the current page through AddBookmarkPage, listing
 * bookmarks in ComboViewActivity, deleting a row there and opening another in a tab, and saving
 * one URL twice. The database answers through callbacks, so helpers wait with Idle.until. stored()
 * collects bookmarks and folders, urls() sorts their URLs for a stable comparison, and save()
 * opens AddBookmarkPage, presses save and waits for it to finish. Activities are built one by one,
 * so the test hands each result back to the browser with callOnActivityResult itself.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.valnevio.browser.activity.ComboViewActivity;
import com.android.valnevio.browser.activity.NewBrowserActivity;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.tabs.TabControl;
import com.android.valnevio.browser.tabs.TabModel;
import com.android.valnevio.browser.util.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    static List<BookmarkEntity> stored() {
        // Stays null until the callback delivers the list, which is what the wait below checks.
        AtomicReference<List<BookmarkEntity>> bookmarks = new AtomicReference<>();
        DatabaseManager.getBookmarksInstance().retrieveBookmarksAndFolders(bookmarks::set);
        Idle.until(() -> bookmarks.get() != null);
        return bookmarks.get();
    }

    static List<String> urls(List<BookmarkEntity> bookmarks) {
        return bookmarks.stream().map(b -> b.url).sorted().collect(Collectors.toList());
    }

    /** The context menu's delete item for a row of the combo view's list. */
    public static RoboMenuItem deleteRow(int position) {
        return new RoboMenuItem(R.id.combo_delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Carries the row position the way a long press on that row would.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    static AddBookmarkPage save(Intent intent) {
        AddBookmarkPage page = Robolectric.buildActivity(AddBookmarkPage.class, intent).setup().get();
        page.findViewById(R.id.bookmark_save).performClick();
        // Waits until the page has finished, so its result code and intent are set.
        Idle.until(page::isFinishing);
        return page;
    }

    @Test
    public void addTheCurrentPageListOpenAndDeleteIt() {
        NewBrowserActivity browser = Robolectric.buildActivity(NewBrowserActivity.class).setup().get();
        TabControl tabs = TabControl.getInstance();
        // Waits for the first tab before another is opened on top.
        Idle.until(() -> tabs.getCurrentTab() != null);
        // A new install has the seeded bookmarks.
        assertEquals("[https://news.ycombinator.com/, https://weather.com/, https://www.wikipedia.org/]",
                urls(stored()).toString());
        tabs.openNewTab("https://example.com/page", -1);
        ((TabModel) tabs.getCurrentTab()).onReceivedTitle("Example page");

        shadowOf(browser).clickMenuItem(R.id.add_bookmark_menu_id);
        ShadowActivity.IntentForResult add = shadowOf(browser).getNextStartedActivityForResult();
        // The later callOnActivityResult reuses this request code to hand the page's result to the
        // browser.
        assertEquals(3321, add.requestCode);
        AddBookmarkPage page = save(add.intent);
        shadowOf(browser).callOnActivityResult(3321, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The toast shows the title set on the tab above.
        assertEquals("Saved to bookmarks: Example page", ShadowToast.getTextOfLatestToast());

        // The list first deletes what the build names in bookmarks_to_remove.
        BrowserSdk.Companion.getInstance().setBookmarksToRemove(
                Collections.singletonList(new Pair<>("Weather", "https://weather.com/")));
        shadowOf(browser).clickMenuItem(R.id.bookmarks_menu_id);
        ShadowActivity.IntentForResult combo = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ActivityResult.COMBO_VIEW, combo.requestCode);
        ComboViewActivity list = Robolectric.buildActivity(ComboViewActivity.class, combo.intent).setup().get();
        ListView rows = list.findViewById(R.id.combo_list);
        // Three seeded bookmarks plus the added page make four; the list first removes the named
        // seeded one, leaving three rows.
        Idle.until(() -> rows.getAdapter().getCount() == 3);
        // Cleared at once, so no later step or test drops more bookmarks.
        BrowserSdk.Companion.getInstance().setBookmarksToRemove(Collections.emptyList());
        int added = -1;
        for (int i = 0; i < 3; i++) {
            if ("https://example.com/page".equals(((BookmarkEntity) rows.getAdapter().getItem(i)).url)) added = i;
        }
        assertTrue(added >= 0);

        list.onContextItemSelected(deleteRow(added));
        // The row leaves the list at once, but the database delete finishes later, hence the wait:
        // four stored minus the two deleted leaves two.
        assertEquals(2, rows.getAdapter().getCount());
        Idle.until(() -> stored().size() == 2);

        // Picking a row returns its URL as a VIEW intent, which the browser then loads in the
        // current tab.
        shadowOf(rows).performItemClick(0);
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(Intent.ACTION_VIEW, chosen.getAction());
        String url = chosen.getDataString();
        shadowOf(browser).callOnActivityResult(ActivityResult.COMBO_VIEW, Activity.RESULT_OK, chosen);
        Idle.until(() -> url.equals(tabs.getCurrentTab().getUrl()));
    }

    @Test
    public void savingAStoredPageAgainUpdatesItsBookmark() {
        // No browser activity starts in this test, so the database is set up directly.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBookmarkPage.class)
                .putExtra("url", "https://example.com/a").putExtra("title", "First");
        save(intent);
        // A copy of the first intent with only the title changed.
        AddBookmarkPage again = save(new Intent(intent).putExtra("title", "Second"));
        assertEquals("Second", shadowOf(again).getResultIntent().getStringExtra("savedBookmark"));

        Idle.until(() -> stored().stream().anyMatch(b -> "Second".equals(b.title)));
        List<BookmarkEntity> pages = stored().stream()
                .filter(b -> b.url.equals("https://example.com/a")).collect(Collectors.toList());
        // One row for the URL and four in all (three seeded plus this page) show that the second
        // save updated rather than inserted.
        assertEquals(1, pages.size());
        assertEquals(4, stored().size());
    }
}
