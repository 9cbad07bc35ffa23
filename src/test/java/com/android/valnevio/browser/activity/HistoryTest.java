/*
 * Checks that visited pages reach the history database and that the History view of
 * ComboViewActivity lists, opens, deletes and clears them. visit builds a tab model without an
 * activity and records a visit through the title callback and updateVisitedHistory. historyCount
 * reads the total row count through the history callback and waits for it with Idle.until. The
 * test then opens the History view and drives it through its list rows, context menu and clear
 * button.
 */
package com.android.valnevio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.valnevio.browser.BaseUi;
import com.android.valnevio.browser.BookmarksTest;
import com.android.valnevio.browser.Idle;
import com.android.valnevio.browser.R;
import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.history.HistoryEntity;
import com.android.valnevio.browser.tabs.TabModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static int historyCount() {
        // Starting at -1 makes the wait end only once the callback has stored a total, which may
        // be 0; the limit of 100 does not cap that total.
        AtomicInteger count = new AtomicInteger(-1);
        DatabaseManager.getHistoryInstance().retrieveHistoryRange(100, 0, (items, total) -> count.set(total));
        Idle.until(() -> count.get() >= 0);
        return count.get();
    }

    private static void visit(String url, String title) {
        // The tab has parent -1, and the title received before updateVisitedHistory is the one
        // stored.
        TabModel tab = TabModel.generateTab(url, -1);
        tab.onReceivedTitle(title);
        tab.updateVisitedHistory(false);
    }

    @Test
    public void visitedPagesAreListedOpenedDeletedAndCleared() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        visit("https://a.example/", "A");
        visit("https://b.example/", "B");
        // The same page within the hour updates its entry.
        visit("https://a.example/", "A again");
        // Two rows remain after three visits: B and the updated A.
        Idle.until(() -> historyCount() == 2);

        ComboViewActivity list = Robolectric.buildActivity(ComboViewActivity.class, new Intent()
                .putExtra(ComboViewActivity.EXTRA_INITIAL_VIEW, BaseUi.ComboViews.History.name())).setup().get();
        ListView rows = list.findViewById(R.id.combo_list);
        Idle.until(() -> rows.getAdapter().getCount() == 2);
        // The list's row order is not asserted, so b is the index of B's row and 1 - b that of A.
        int b = "https://b.example/".equals(((HistoryEntity) rows.getAdapter().getItem(0)).url) ? 0 : 1;
        assertEquals("A again", ((HistoryEntity) rows.getAdapter().getItem(1 - b)).title);

        // B's row is deleted through the context-menu item BookmarksTest.deleteRow builds, and the
        // database count drops to 1.
        list.onContextItemSelected(BookmarksTest.deleteRow(b));
        Idle.until(() -> historyCount() == 1);

        shadowOf(rows).performItemClick(0);
        // Clicking the remaining row returns A's URL as the data of the activity's result intent.
        assertEquals("https://a.example/", shadowOf(list).getResultIntent().getDataString());

        list.findViewById(R.id.combo_clear_history).performClick();
        // Clearing empties the adapter at once, while the database reaches zero rows
        // asynchronously.
        assertEquals(0, rows.getAdapter().getCount());
        Idle.until(() -> historyCount() == 0);
    }
}
