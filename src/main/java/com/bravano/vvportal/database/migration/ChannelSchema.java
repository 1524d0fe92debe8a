/*
 * Defines the channel table and the ALTER TABLE steps that grew it, for both the Android SQLite
 * class and the SQLCipher database class. The CREATE TABLE and index text come from two private
 * builders, so createTable and createTableCipher produce the same schema from the same strings.
 * Each add method appends a group of columns to an existing channel table. A table made by
 * createTable already has all of these columns, so the add methods apply only to tables built in
 * an older layout.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelSchema {
    public static void createTable(SQLiteDatabase db) {
        // The table is created first and the index second, because CREATE INDEX on channel fails
        // if the table does not exist yet.
        final String createTableSql = createTableSql();
        db.execSQL(createTableSql);
        final String createLocationIndexSql = createLocationIndexSql();
        db.execSQL(createLocationIndexSql);
    }

    /**
     * Runs the same two statements as createTable. A separate method is needed because the
     * SQLCipher database class is a different type from the Android one.
     */
    public static void createTableCipher(net.sqlcipher.database.SQLiteDatabase db) {
        final String createTableSql = createTableSql();
        db.execSQL(createTableSql);
        final String createLocationIndexSql = createLocationIndexSql();
        db.execSQL(createLocationIndexSql);
    }

    /**
     * The index leads with channel_location and then channel_order, so a query that filters on
     * location and sorts by order can use it.
     */
    private static String createLocationIndexSql() {
        String sql = "CREATE INDEX tbl_channel_l_o_ci ON channel(" +
                "channel_location," +
                "channel_order," +
                "channel_id" +
                ")";
        return sql;
    }

    /**
     * Every column that any add method below introduces is also declared here. As a result, a
     * fresh table and an upgraded table end with the same columns, though in a different physical
     * order. Keep this list and the add methods in step.
     */
    private static String createTableSql() {
        String sql = "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +
                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +
                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +
                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +
                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "picture_position INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT ''," +
                "channel_org_id INTEGER DEFAULT 0," +
                "channel_bg_img TEXT DEFAULT ''," +
                "channel_logo TEXT DEFAULT ''," +
                "channel_bg_color INTEGER DEFAULT 0," +
                "channel_view_style INTEGER DEFAULT 0," +
                "channel_cover_radius INTEGER DEFAULT 0," +
                "channel_slide_style INTEGER DEFAULT 0" +
                ")";
        return sql;
    }

    /**
     * Each add method may run at most once per table, and only on a table that lacks its columns,
     * since SQLite rejects ADD of an existing column. Running one on a table made by createTable
     * throws.
     */
    public static void addPageLineCountColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Six separate ALTER statements run with no transaction here. If one fails, the columns before
     * it remain, and running the method again then fails on in_page.
     */
    public static void addPageLayoutColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD in_page INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD top_split INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    public static void addPicturePositionColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD picture_position INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds the same three columns as addOrgAndImageColumnsCipher, so a change to one should be
     * mirrored in the other.
     */
    public static void addOrgAndImageColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Matches addStyleColumnsCipher statement for statement; all four columns are integers
     * defaulting to 0.
     */
    public static void addStyleColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds channel_inside_split but not its phone, pad and pad_land variants, which come from
     * addInsideSplitColumns. The two methods touch disjoint columns.
     */
    public static void addSplitColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Besides the three inside split variants, also adds view_count, view_count_status and
     * channel_show_style.
     */
    public static void addInsideSplitColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD view_count INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * SQLCipher twin of addOrgAndImageColumns. In this class, only this group and the style group
     * have SQLCipher variants.
     */
    public static void addOrgAndImageColumnsCipher(net.sqlcipher.database.SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_org_id INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_bg_img TEXT DEFAULT ''";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_logo TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * The parameter order differs from the category schema classes: app identifier comes first and
     * company id last, so callers must match this signature. Existing rows get companyId and both
     * identifiers through the DEFAULT clauses. channel_app_id gets the fixed literal instead of a
     * parameter.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        String sql = "ALTER TABLE channel ADD channel_company INTEGER " +
                " DEFAULT " + companyId;
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_company_identifier TEXT " +
                " DEFAULT " + companyIdentifier;
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_app_id INTEGER " +
                " DEFAULT 1610353812";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_app_identifier TEXT " +
                " DEFAULT " + appIdentifier;
        db.execSQL(sql);
    }

    /**
     * Runs the same four statements as addStyleColumns, through the SQLCipher database type.
     */
    public static void addStyleColumnsCipher(net.sqlcipher.database.SQLiteDatabase db) {
        String sql = "ALTER TABLE channel ADD channel_view_style INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_bg_color INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_cover_radius INTEGER DEFAULT 0";
        db.execSQL(sql);
        sql = "ALTER TABLE channel ADD channel_slide_style INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
