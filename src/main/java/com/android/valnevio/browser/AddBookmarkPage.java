/*
 * Shows an editable title and url prefilled from the launching intent and, on save, gets the
 * stored bookmarks through a callback before deciding between update and insert. The lookup
 * matches on the url the page was opened with, not the edited field. So changing the url text
 * rewrites that bookmark's url rather than adding a second bookmark.
 */
package com.android.valnevio.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.valnevio.browser.database.DatabaseManager;
import com.android.valnevio.browser.database.bookmark.BookmarkEntity;
import com.android.valnevio.browser.util.Utils;

/**
 * Saves the page given by Utils.createBookmarkCurrentPageIntent (extras url, title, gravity) as a
 * bookmark: a bookmark already stored for that url is updated, otherwise a new one is inserted.
 * The result carries the saved title under "savedBookmark" (request code 3321).
 */
public class AddBookmarkPage extends AppCompatActivity {

    public static final String EXTRA_SAVED_BOOKMARK = "savedBookmark";

    private EditText titleView;
    private EditText urlView;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bookmark_page);
        getWindow().setGravity(getIntent().getIntExtra("gravity", Gravity.CENTER));
        pageUrl = getIntent().getStringExtra("url");
        titleView = findViewById(R.id.bookmark_title);
        urlView = findViewById(R.id.bookmark_url);
        // Only on a fresh start: after a recreate the EditTexts restore what the user had typed,
        // which these calls would otherwise overwrite.
        if (savedInstanceState == null) {
            titleView.setText(getIntent().getStringExtra("title"));
            urlView.setText(pageUrl);
        }
        findViewById(R.id.bookmark_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.bookmark_save).setOnClickListener(v -> save());
    }

    private void save() {
        String url = urlView.getText().toString().trim();
        // An empty url saves nothing; focus moves to the url field and the page stays open.
        if (url.isEmpty()) {
            urlView.requestFocus();
            return;
        }
        String typedTitle = titleView.getText().toString().trim();
        // A blank title falls back to the url text, so clearing the title field saves the bookmark
        // under its own url.
        String title = typedTitle.isEmpty() ? url : typedTitle;
        DatabaseManager.getBookmarksInstance().retrieveBookmarksAndFolders(bookmarks -> {
            BookmarkEntity existing = null;
            for (BookmarkEntity bookmark : bookmarks) {
                // Folders are skipped, and only the first bookmark whose url equals the original
                // pageUrl matches; a null pageUrl matches nothing, so a new bookmark is inserted.
                if (!bookmark.isFolder && bookmark.url != null && bookmark.url.equals(pageUrl)) {
                    existing = bookmark;
                    break;
                }
            }
            if (existing != null) {
                // The update keeps the existing parent folder, while a new bookmark leaves parent
                // at BookmarkEntity's default.
                DatabaseManager.getBookmarksInstance().updateBookmark(existing.uid, title, existing.parent, url);
            } else {
                BookmarkEntity bookmark = new BookmarkEntity();
                bookmark.title = title;
                bookmark.url = url;
                bookmark.favIcon = Utils.getFavIconForUrl(url);
                DatabaseManager.getBookmarksInstance().insertBookmark(bookmark);
            }
            // The result is set and the page finished inside the callback, so neither happens
            // until the database hands back the list.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_SAVED_BOOKMARK, title));
            finish();
        });
    }
}
