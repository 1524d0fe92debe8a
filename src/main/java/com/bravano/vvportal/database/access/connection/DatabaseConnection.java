package com.bravano.vvportal.database.access.connection;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open app database as handed out by DatabaseManager.openDatabase. DAOs read the database from
 * it; it stays usable until the matching closeDatabase calls bring the open count to 0.
 */
public class DatabaseConnection {
    private final SQLiteDatabase database;

    DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
