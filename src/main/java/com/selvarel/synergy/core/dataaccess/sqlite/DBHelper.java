/*
 * Creates the Synergy.db schema for cached translations: one Translation row per language with its
 * last change date, and Term rows keyed by language plus term id. DataSource reads these columns
 * by position and resetTables repeats these statements, so column order and definitions must stay
 * in step.
 */
package com.selvarel.synergy.core.dataaccess.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "Synergy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Term (" +
                "_id TEXT," +
                "Language TEXT," +
                "Translation TEXT," +

                "PRIMARY KEY (Language, _id) " +
                ")"
        );
        db.execSQL("CREATE TABLE Translation (" +
                "Language TEXT PRIMARY KEY," +
                "LastChangeDate TEXT " +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
}
