/*
 * Creates the rel_web_url_series table, whose rows link a web url id to a series id with order and
 * service fields. Besides the current layout it offers a legacy layout and the step that adds the
 * two newer columns to it. Both creation methods build the same index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class RelWebUrlSeriesSchema {
    public static void createTable(SQLiteDatabase db) {
        // app_id defaults to the fixed literal, so rows inserted without an app_id take that
        // value.
        String sql = "CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER " +
                " DEFAULT 1610353812" +
                ")";
        db.execSQL(sql);
        // The index leads with web_url_id and then series_id. A query filtering on series_id alone
        // cannot use it.
        sql = "CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type" +
                ")";
        db.execSQL(sql);
    }

    // Older layout without the app id and secondary status columns.
    public static void createTableLegacy(SQLiteDatabase db) {
        String sql = "CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")";
        db.execSQL(sql);
        sql = "CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +
                "service_id," +
                "service_type" +
                ")";
        db.execSQL(sql);
    }

    /**
     * Only for a table built by createTableLegacy; running it on a createTable table throws on the
     * duplicate column. Here app_id defaults to 0, so pre-upgrade rows and later inserts that omit
     * app_id hold 0. A createTable table supplies the literal instead.
     */
    public static void addAppAndStatusColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
