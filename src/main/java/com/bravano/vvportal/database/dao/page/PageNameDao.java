package com.bravano.vvportal.database.dao.page;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.connection.DatabaseConnection;

/**
 * Page names in series_channel_name, one row per (page_id, target_app_id).
 */
public class PageNameDao {

    /**
     * Updates the row of this page and app, or inserts it when there is none. A failure throws, so
     * the caller can keep what it was migrating.
     */
    public static void savePageName(DatabaseConnection conn, int pageId, int targetAppId, String name) {
        SQLiteDatabase db = conn.getDatabase();
        ContentValues values = new ContentValues();
        values.put("name_text", name);
        String[] args = {String.valueOf(pageId), String.valueOf(targetAppId)};
        if (db.update("series_channel_name", values, "page_id=? AND target_app_id=?", args) == 0) {
            values.put("page_id", pageId);
            values.put("target_app_id", targetAppId);
            db.insertOrThrow("series_channel_name", null, values);
        }
    }
}
