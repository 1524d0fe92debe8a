package com.bravano.vvportal.database.access.connection;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.migration.CategoryChildSchema;
import com.bravano.vvportal.database.migration.CategorySchema;
import com.bravano.vvportal.database.migration.ChannelSchema;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesSchema;
import com.bravano.vvportal.database.migration.SeriesChannelNameSchema;
import com.bravano.vvportal.database.migration.SeriesSchema;

/**
 * The app database. Opens are counted: every openDatabase shares one connection, and the
 * database is closed when closeDatabase has been called as often as openDatabase.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "vvportal.db";
    /**
     * Version 1 held the legacy category, category child and rel_web_url_series layouts and the
     * older channel and series tables (without the columns the add methods bring), and no
     * series_channel_name table.
     */
    private static final int DATABASE_VERSION = 2;

    private static DatabaseManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private DatabaseConnection connection;
    private int openCount;

    private DatabaseManager(Context context) {
        this.context = context;
        this.helper = new OpenHelper(context);
    }

    /**
     * One manager per application object; a new application (as each test run starts) gets its
     * own.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null || instance.context != BaseApplication.instance) {
            instance = new DatabaseManager(BaseApplication.instance);
        }
        return instance;
    }

    public synchronized DatabaseConnection openDatabase() {
        if (openCount == 0) {
            connection = new DatabaseConnection(helper.getWritableDatabase());
        }
        openCount++;
        return connection;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            connection = null;
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CategorySchema.createTable(db);
            CategoryChildSchema.createTable(db);
            ChannelSchema.createTable(db);
            RelWebUrlSeriesSchema.createTable(db);
            SeriesChannelNameSchema.createTable(db);
            SeriesSchema.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                upgradeFromVersion1(db);
            }
        }

        private static void upgradeFromVersion1(SQLiteDatabase db) {
            // The add methods put the identifiers into the SQL text as passed, so they get quoted
            // SQL literals. Rows from version 1 belong to this app: the app identifier is
            // appConfig.appIs; no setting holds a company id or identifier, so those take the
            // createTable defaults (0 and '').
            String appIs = BaseApplication.instance.appConfig.appIs;
            String appIdentifier = DatabaseUtils.sqlEscapeString(appIs == null ? "" : appIs);
            String companyIdentifier = "''";
            int companyId = 0;

            CategorySchema.addCoverPadAndPhoneColumns(db);
            CategorySchema.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);
            CategoryChildSchema.addCompanyAndAppColumns(db, companyId, companyIdentifier, appIdentifier);

            ChannelSchema.addPageLineCountColumn(db);
            ChannelSchema.addPageLayoutColumns(db);
            ChannelSchema.addPicturePositionColumn(db);
            ChannelSchema.addOrgAndImageColumns(db);
            ChannelSchema.addStyleColumns(db);
            ChannelSchema.addSplitColumns(db);
            ChannelSchema.addInsideSplitColumns(db);
            ChannelSchema.addCompanyAndAppColumns(db, appIdentifier, companyIdentifier, companyId);

            RelWebUrlSeriesSchema.addAppAndStatusColumns(db);

            SeriesSchema.addValidPeriodColumn(db);
            SeriesSchema.addSecondaryStatusColumn(db);
            SeriesSchema.addCoverShowStatusColumn(db);
            SeriesSchema.addIntroAndPageIdColumns(db);
            SeriesSchema.createPageIdIndex(db);
            SeriesSchema.addShortNameColumn(db);
            SeriesSchema.addAppIdColumn(db);

            SeriesChannelNameSchema.createTable(db);
        }
    }
}
