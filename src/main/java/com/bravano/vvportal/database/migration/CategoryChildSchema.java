/*
 * Builds and upgrades the category_child_new SQLite table with raw SQL passed to execSQL.
 * createTable makes the full layout, and createTableLegacy makes an older layout without the
 * company and app columns. addCompanyAndAppColumns brings a legacy table up to the full column set
 * with ALTER TABLE. Neither creation method uses IF NOT EXISTS, so each must run on a database
 * that has no category_child_new table or index yet, or SQLite throws.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryChildSchema {
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_child_app_id INTEGER DEFAULT 0," +
                "category_child_app_identifier TEXT DEFAULT ''," +
                "category_child_company_id INTEGER DEFAULT 0," +
                "category_child_company_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";
        db.execSQL(sql);
        // The index lists child id, channel, parent and order in that order. A query that filters
        // on child id, or on child id and then channel, can use it; a query on channel or parent
        // alone cannot.
        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order" +
                ")";
        db.execSQL(sql);
    }

    // Older layout without the company and app columns.
    public static void createTableLegacy(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_child_new(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")";
        db.execSQL(sql);
        // Same index name and columns as createTable, so a table upgraded from this layout ends
        // with the same index as a fresh one.
        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or " +
                "ON category_child_new(" +
                "category_child_id," +
                "category_channel_id," +
                "category_parent_id," +
                "category_order" +
                ")";
        db.execSQL(sql);
    }

    /**
     * Precondition: the table exists and lacks these four columns. SQLite rejects ADD of a column
     * that already exists, so a second call throws on the first statement. Existing rows take the
     * DEFAULT values, which is how old rows get the given company id and identifiers. This method
     * opens no transaction, so unless the caller holds one, a failure midway leaves the earlier
     * columns added.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int cId, String cIdentifier, String aIdentifier) {
        String sql = "ALTER TABLE category_child_new ADD category_child_company_id INTEGER " +
                " DEFAULT " + cId;
        db.execSQL(sql);
        sql = "ALTER TABLE category_child_new ADD category_child_company_identifier TEXT " +
                " DEFAULT " + cIdentifier;
        db.execSQL(sql);
        // The app id default is a fixed integer literal rather than a parameter.
        sql = "ALTER TABLE category_child_new ADD category_child_app_id INTEGER " +
                " DEFAULT 1610353812";
        db.execSQL(sql);
        sql = "ALTER TABLE category_child_new ADD category_child_app_identifier TEXT " +
                " DEFAULT " + aIdentifier;
        db.execSQL(sql);
    }
}
