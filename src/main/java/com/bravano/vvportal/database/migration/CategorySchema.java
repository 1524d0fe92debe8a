/*
 * Creates and upgrades the category_new table with raw SQL. createTable builds the full column
 * set. createTableLegacy builds the older set, and addCoverPadAndPhoneColumns and
 * addCompanyAndAppColumns extend it until it has the same columns as the full layout. Both
 * creation methods create the same three-column index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategorySchema {
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''," +
                "category_cover_pad TEXT DEFAULT ''," +
                "category_cover_phone TEXT DEFAULT ''" +
                ")";
        db.execSQL(sql);
        // The index leads with category_id and then category_channel_id. Queries on the id, or on
        // the id plus the channel, can use it; a query on the channel alone cannot.
        sql = "CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")";
        db.execSQL(sql);
    }

    // Older layout without the company, app and cover variant columns.
    public static void createTableLegacy(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_new(" +
                "category_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";
        db.execSQL(sql);
        sql = "CREATE INDEX tbl_category_new_id_ci_or " +
                "ON category_new(" +
                "category_id," +
                "category_channel_id," +
                "category_order" +
                ")";
        db.execSQL(sql);
    }

    /**
     * The two upgrade methods add disjoint columns, so either can run first. Each may run only
     * once per table, because SQLite rejects ADD of an existing column.
     */
    public static void addCoverPadAndPhoneColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE category_new ADD category_cover_pad TEXT DEFAULT ''";
        db.execSQL(sql);
        sql = "ALTER TABLE category_new ADD category_cover_phone TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Old rows take the passed company id and identifiers, because SQLite fills a new column in
     * existing rows with its DEFAULT. Later inserts that omit these columns also get these values.
     * A fresh createTable table instead defaults them to 0 and ''.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int cId, String cIdentifier, String aIdentifier) {
        String sql = "ALTER TABLE category_new ADD category_company_id INTEGER " +
                " DEFAULT " + cId;
        db.execSQL(sql);
        sql = "ALTER TABLE category_new ADD category_company_identifier TEXT " +
                " DEFAULT " + cIdentifier;
        db.execSQL(sql);
        // The app id default is the same fixed literal that the other schema classes use.
        sql = "ALTER TABLE category_new ADD category_app_id INTEGER " +
                " DEFAULT 1610353812";
        db.execSQL(sql);
        sql = "ALTER TABLE category_new ADD category_app_identifier TEXT " +
                " DEFAULT " + aIdentifier;
        db.execSQL(sql);
    }
}
