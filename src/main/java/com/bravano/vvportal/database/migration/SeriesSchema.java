/*
 * Creates the series table with two indexes, one on series_id and one on series_page_id. It also
 * supplies ALTER TABLE steps that add later columns to a table built in an older layout.
 * createTable already declares every column these steps add, so they apply only to older tables.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SeriesSchema {
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE series(" +
                "series_id INTEGER DEFAULT 0," +
                "series_app_id INTEGER DEFAULT 0," +
                "series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0," +
                "series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT ''," +
                "series_short_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0," +
                "series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0," +
                "series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "series_valid_period INTEGER DEFAULT 0," +
                "series_intro TEXT DEFAULT ''," +
                "series_page_id INTEGER DEFAULT 0," +
                "secondary_status INTEGER DEFAULT 0," +
                "cover_show_status INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql);
        // tbl_series_si serves lookups by series_id. The page id index is built by
        // createPageIdIndex so an upgrade can also call it on its own.
        sql = "CREATE INDEX tbl_series_si ON series(series_id)";
        db.execSQL(sql);
        createPageIdIndex(db);
    }

    /**
     * Needs the series_page_id column to exist, so on an older table it must run after
     * addIntroAndPageIdColumns. It throws if tbl_series_pi already exists, since the statement has
     * no IF NOT EXISTS.
     */
    public static void createPageIdIndex(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE INDEX tbl_series_pi ON series(series_page_id)";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Each add method throws if its column already exists, so each must run once, and only on a
     * table that lacks the column. Existing rows take the DEFAULT, 0 or ''.
     */
    public static void addValidPeriodColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addSecondaryStatusColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD secondary_status INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addCoverShowStatusColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD cover_show_status INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds series_page_id, the column that createPageIdIndex indexes, so it must come before that
     * index is created.
     */
    public static void addIntroAndPageIdColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_intro TEXT DEFAULT ''";
        db.execSQL(sql);
        sql = "ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addShortNameColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_short_name TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Unlike the other add methods, existing rows get the fixed literal as series_app_id rather
     * than 0. A table from createTable defaults this column to 0.
     */
    public static void addAppIdColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE series ADD series_app_id INTEGER " +
                " DEFAULT 1610353812";
        db.execSQL(sql);
    }
}
