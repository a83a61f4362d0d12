package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sqlite database helper class for the field service application.
 */
public class FieldServiceDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "FieldService.db";
    private static final int DATABASE_VERSION = 2;

    /**
     * Constructs a SQLiteOpenHelper.
     *
     * @param context to use to open or create the database
     */
    public FieldServiceDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public FieldServiceDbHelper(final Context context, final boolean isConflict) {
        // The conflict flag only switches the file name; both files get the same schema and
        // version.
        super(context, isConflict ? "FieldServiceConflict.db" : DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so schema changes need a new version
        // and upgrade steps.
        String sql = "CREATE TABLE Job (_id TEXT PRIMARY KEY,RequestDescription TEXT,ConfigurationHeaderDescription TEXT,ProblemCode TEXT,ProblemDescription TEXT,AccountName TEXT,AddressLine1 TEXT,ZipCode TEXT,City TEXT,RequestColor TEXT,StartDate INTEGER,EndDate INTEGER,Division TEXT,ActivityTypeDescription TEXT,ConfigurationDescription TEXT,ContactPersonName TEXT,ContactPersonTelephone TEXT,Realized INTEGER,OfflineNextAction INTEGER,ConfigurationHeaderId TEXT,AccountID TEXT,WarehouseCode TEXT,ContactID TEXT,ProblemID TEXT,SolutionID TEXT,OfflineProblemSolutionChanged INTEGER,JobHeaderId TEXT,ServiceActivityId TEXT,ServiceActivityRemarks TEXT,JobDetailRemarks TEXT,RequestRemarks TEXT,OfflineConfigurationChanged INTEGER,SignId INTEGER,RequestId TEXT,ConfigurationId TEXT,ConfigurationAddressId TEXT, ResourceId INTEGER,ResourceName TEXT,RelatedJobsCount INTEGER, ConfigurationLocation TEXT, RequestNumber INT )";
        db.execSQL(sql);
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    /**
     * Version 1 created only the Job table. Version 2 creates every work and master table that
     * WorkDataSource and MasterDataSource query, in both files; an upgrade rebuilds them the way a
     * change of credentials does, so their rows are not kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WorkDataSource.recreateTables(db);
        MasterDataSource.recreateAllTables(db);
    }

    /**
     * Overridden so that opening a file with a higher stored version does not throw, as the
     * default onDowngrade does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
