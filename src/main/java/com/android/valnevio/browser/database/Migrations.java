/*
 * Moves the tab table from schema version 1 to 2 by rebuilding it with uid as its primary key,
 * since SQLite can't change an existing table's key in place.
 */
package com.android.valnevio.browser.database;

import android.text.TextUtils;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class Migrations {

    private static final String TAG = "Migrations";

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        private final String createTable = "CREATE TABLE IF NOT EXISTS `TabEntity_new` (`uid` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `closeOnBack` INTEGER NOT NULL, `incognito` INTEGER NOT NULL, `userAgent` INTEGER NOT NULL, `isCurrent` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `appId` TEXT, PRIMARY KEY(`uid`))";
        // One list serves both the insert and the select, so each value lands in the column of the
        // same name; the new table must keep these nine columns.
        private final String[] columns = new String[]{"uid", "parentId", "closeOnBack", "incognito", "userAgent", "isCurrent", "title", "url", "appId"};
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // create tab table
            database.execSQL(createTable);

            // copy the data
            String sql = "INSERT INTO TabEntity_new (" + TextUtils.join(", ", columns) + ") SELECT " + TextUtils.join(", ", columns) + " FROM TabEntity";

            // The copy must finish before the drop, and the drop before the rename, because
            // TabEntity_new can only take the TabEntity name once that name is free.
            database.execSQL(sql);

            // remove the old table
            database.execSQL("DROP TABLE TabEntity");

            // change the table name to the correct one
            database.execSQL("ALTER TABLE TabEntity_new RENAME TO TabEntity");
        }
    };
}
