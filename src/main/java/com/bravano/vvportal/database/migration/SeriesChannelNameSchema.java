/*
 * Creates the series_channel_name table, keyed by page id and target app id. It also offers a
 * fire-and-forget job that runs ThemePreferences.migratePageNames against the shared database
 * connection on an RxJava IO thread.
 */
package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.connection.DatabaseConnection;
import com.bravano.vvportal.database.access.connection.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.ThemePreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameSchema {
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")";
        db.execSQL(sql);
        // The composite index on page_id and then target_app_id serves lookups by page, or by page
        // and app together.
        sql = "CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)";
        db.execSQL(sql);
    }

    // Runs the page name migration on an IO thread; the connection is always released.
    @SuppressLint("CheckResult")
    public static void refreshSeriesChannelNames() {
        // Returns at once; the work runs later on a Schedulers.io() thread, so callers cannot wait
        // for it to finish. Exceptions from the migration are caught and logged inside the block,
        // so they do not reach the subscribe error handler.
        Completable.create(emitter -> {
            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();
            try {
                ThemePreferences.migratePageNames(databaseConnection, 1610353812);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {}, ErrorLogger::logError);
    }
}
