/*
 * Tests that opening the app database through DatabaseManager builds version 2 with exactly the
 * tables, columns and indexes that each schema's createTable produces on an empty in-memory
 * database. It also checks that a hand-built version 1 file is upgraded to that same shape while
 * keeping its rows, and that ThemePreferences.migratePageNames moves page_name keys into
 * series_channel_name. schema() reduces a database to sorted sets per table and per index, so the
 * comparisons ignore column order and creation order. Each test starts with no database file.
 */
package com.bravano.vvportal.database.access.connection;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.migration.CategoryChildSchema;
import com.bravano.vvportal.database.migration.CategorySchema;
import com.bravano.vvportal.database.migration.ChannelSchema;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesSchema;
import com.bravano.vvportal.database.migration.SeriesChannelNameSchema;
import com.bravano.vvportal.database.migration.SeriesSchema;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.prefs.ThemePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    /**
     * The app id expected in migrated rows and in the upgraded channel_app_id column.
     */
    private static final int APP_ID = 1610353812;

    /**
     * BaseApplication starts the page name migration on an IO thread; wait until it has created the
     * database and released it, then start each test from no database.
     */
    @Before
    public void awaitStartupMigrationAndDropDatabase() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (BaseApplication.instance.getDatabasePath("vvportal.db").exists()) {
                // Opening and then closing at once should close the database only when no one else
                // holds it; while isOpen stays true the startup migration still has it, so the
                // loop waits before deleting the file.
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
                DatabaseManager.getInstance().closeDatabase();
                if (!db.isOpen()) {
                    BaseApplication.instance.deleteDatabase("vvportal.db");
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("the startup migration did not release the database");
    }

    @Test
    public void firstOpenCreatesEveryTableAndIndexOfTheSchemas() {
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        try {
            // A newly created file is at version 2.
            assertEquals(2, connection.getDatabase().getVersion());
            assertEquals(schema(freshReference()), schema(connection.getDatabase()));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void version1DatabaseIsBroughtUpToTheFreshColumnSets() {
        // The identity contains a quote, so the upgrade must escape it to store "app'is" intact.
        AppPreferences.saveAppIdentity("app'is", "ts", "tstd");
        // The version 1 file uses the legacy create methods plus hand-written channel and series
        // tables, holds one channel row with id 8, and is closed so that the manager's own open
        // performs the upgrade.
        SQLiteDatabase v1 = BaseApplication.instance.openOrCreateDatabase("vvportal.db", 0, null);
        CategorySchema.createTableLegacy(v1);
        CategoryChildSchema.createTableLegacy(v1);
        RelWebUrlSeriesSchema.createTableLegacy(v1);
        v1.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0,channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0,channel_show_in_client INTEGER DEFAULT 0,channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0,channel_series_id TEXT DEFAULT '',channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT '')");
        v1.execSQL("CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)");
        v1.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0,series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0,series_company_identifier TEXT DEFAULT '',series_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0,series_cover TEXT DEFAULT '',series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0,series_current_price REAL DEFAULT 0,series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT '',series_channel_cover TEXT DEFAULT '',series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0)");
        v1.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");
        v1.execSQL("INSERT INTO channel(channel_id) VALUES(8)");
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
        try {
            assertEquals(schema(freshReference()), schema(db));
            // The old row keeps id 8 and gets its new columns filled: company 0, an empty company
            // identifier, APP_ID and the saved app identity.
            assertEquals("8|0||1610353812|app'is", DatabaseUtils.stringForQuery(db, "SELECT channel_id||'|'||" +
                    "channel_company||'|'||channel_company_identifier||'|'||channel_app_id||'|'||channel_app_identifier FROM channel", null));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void pageNamesMoveIntoTheTableAndABadKeyStopsTheMigration() throws Exception {
        // themePrefs is private static, so it is read by reflection.
        Field field = ThemePreferences.class.getDeclaredField("themePrefs");
        field.setAccessible(true);
        SharedPreferences theme = (SharedPreferences) field.get(null);
        // The int 5 under page_name7 is expected to come back as the text "5".
        theme.edit().putString("page_name42", "Learn").putInt("page_name7", 5).commit();
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        try {
            ThemePreferences.migratePageNames(connection, APP_ID);
            assertEquals("Learn", name(connection, 42));
            assertEquals("5", name(connection, 7));
            // Migrated keys are removed from the preferences.
            assertTrue(theme.getAll().isEmpty());

            // The second round gives new values for 42 and 7 and adds a key whose suffix X is not
            // a number.
            theme.edit().putString("page_name42", "Study").putString("page_name7", "Shelf").putString("page_nameX", "?").commit();
            assertThrows(NumberFormatException.class, () -> ThemePreferences.migratePageNames(connection, APP_ID));
            // Keys handled before the bad one are migrated (one row each, renamed) and removed; the rest stay.
            assertEquals(theme.contains("page_name42") ? "Learn" : "Study", name(connection, 42));
            assertEquals(theme.contains("page_name7") ? "5" : "Shelf", name(connection, 7));
            assertTrue(theme.contains("page_nameX"));
            // Still two rows, so migrating a page that already has a row replaces it.
            assertEquals(2, DatabaseUtils.queryNumEntries(connection.getDatabase(), "series_channel_name"));
        } finally {
            // Cleared in finally so leftover keys cannot reach later tests.
            theme.edit().clear().commit();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private static String name(DatabaseConnection connection, int pageId) {
        // stringForQuery throws if the page has no row for APP_ID.
        return DatabaseUtils.stringForQuery(connection.getDatabase(), "SELECT name_text FROM series_channel_name " +
                "WHERE page_id=? AND target_app_id=?", new String[]{String.valueOf(pageId), String.valueOf(APP_ID)});
    }

    private static SQLiteDatabase freshReference() {
        // A null path gives an in-memory database, so the reference needs no file.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        CategorySchema.createTable(db);
        CategoryChildSchema.createTable(db);
        ChannelSchema.createTable(db);
        RelWebUrlSeriesSchema.createTable(db);
        SeriesChannelNameSchema.createTable(db);
        SeriesSchema.createTable(db);
        return db;
    }

    /**
     * Each table's columns (name and type, PRAGMA table_info) and each index's columns.
     */
    private static Map<String, Set<String>> schema(SQLiteDatabase db) {
        Map<String, Set<String>> schema = new TreeMap<>();
        // SQLite's own objects and android_metadata are left out, since the file and the in-memory
        // reference may differ in them.
        try (Cursor objects = db.rawQuery("SELECT type, name FROM sqlite_master " +
                "WHERE name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null)) {
            while (objects.moveToNext()) {
                boolean table = objects.getString(0).equals("table");
                Set<String> columns = new TreeSet<>();
                // table_info gives each column's name and type; index_info gives only column
                // names.
                try (Cursor info = db.rawQuery("PRAGMA " + (table ? "table_info(" : "index_info(") + objects.getString(1) + ")", null)) {
                    while (info.moveToNext()) {
                        columns.add(info.getString(info.getColumnIndex("name")) + (table ? " " + info.getString(info.getColumnIndex("type")) : ""));
                    }
                }
                // Keys such as "table channel" or "index tbl_series_si" make a renamed table or
                // index show up as a difference.
                schema.put(objects.getString(0) + " " + objects.getString(1), columns);
            }
        }
        return schema;
    }
}
