/*
 * Stores and loads per-language translation term sets in Synergy.db through one shared instance.
 * saveTranslations writes the language's Translation row and its Term rows in a single
 * transaction, getTranslation reads them back into a DBTranslation whose term map is keyed by term
 * id, and resetTables rebuilds both tables empty. beginTransaction and endTransaction form a pair:
 * the handle returned by the first must be passed to the second, which commits and closes it.
 */
package com.selvarel.synergy.core.dataaccess.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.dataaccess.datamodel.TranslationData;
import com.selvarel.synergy.core.dataaccess.datamodel.TranslationListData;
import com.selvarel.synergy.core.dataaccess.datamodel.translation.DBTerm;
import com.selvarel.synergy.core.dataaccess.datamodel.translation.DBTranslation;

import java.util.HashMap;

import org.joda.time.DateTime;

public class DataSource {

    /**
     * Created once by getInstance; the Context given on later calls is ignored.
     */
    private static DataSource instance = null;
    private DBHelper dbHelper;

    private DataSource(Context context) {
        dbHelper = new DBHelper(context);
    }

    public static synchronized DataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DataSource(context);
        }

        return instance;
    }

    public SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public void endTransaction(SQLiteDatabase db) {
        // Commits rather than rolls back, since any open transaction is marked successful; does
        // nothing if the handle is closed or no transaction is active.
        if(db.isOpen() && db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public DBTranslation getTranslation(String locale) {
        DBTranslation translationDB = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("Translation", null, "Language =? ", new String[]{locale}, null, null, null);
            // An empty result leaves the cursor after the last row, meaning this language was
            // never saved, so null is returned.
            cursor.moveToFirst();

            if (cursor.isAfterLast()) {
                cursor.close();
                return null;
            }

            translationDB = translationFromCursor(cursor);
            translationDB.setTerms(new HashMap<String, String>());

            cursor.close();

            // Terms are read only once the Translation row exists; a language with a header row
            // but no terms yields an empty map.
            cursor = db.query("Term", null, "Language =? ", new String[]{locale}, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DBTerm termDB = termFromCursor(cursor);
                translationDB.getTerms().put(termDB.getId(), termDB.getTranslation());
                cursor.moveToNext();
            }

            cursor.close();
        }
        catch (Exception ex) {
            // a partial translation is never returned; the caller keeps the terms it has
            ex.printStackTrace();
            translationDB = null;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The database is closed on every path, including the early null return.
            db.close();
        }

        return translationDB;
    }

    private ContentValues buildTermValues(String locale, TranslationData translationData) {
        ContentValues mensValues = new ContentValues();
        mensValues.put("Language", locale);
        mensValues.put("_id", translationData.getTermId());
        mensValues.put("Translation", translationData.getDescription());

        return mensValues;
    }

    private ContentValues buildTranslationValues(String locale, DateTime lastChangeDate) {
        ContentValues mensValues = new ContentValues();
        mensValues.put("Language", locale);
        // Stored as epoch milliseconds; translationFromCursor reads the column back with getLong.
        mensValues.put("LastChangeDate", lastChangeDate.getMillis());

        return mensValues;
    }

    /**
     * False when an SQL error rolled the rows back, so nothing was saved.
     */
    public boolean saveTranslations(TranslationListData translations, String locale) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            ContentValues translationContentValues = buildTranslationValues(locale, DateTime.now());
            // CONFLICT_REPLACE on the Language key overwrites the previous change date when the
            // same locale is saved again.
            db.insertWithOnConflict("Translation", null, translationContentValues, SQLiteDatabase.CONFLICT_REPLACE);

            for (TranslationData t : translations) {
                ContentValues mensValues = buildTermValues(locale, t);
                // Replacement is per (Language, _id); terms saved earlier for this locale but
                // absent from the new list stay in the table.
                db.insertWithOnConflict("Term", null, mensValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
            return true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
        finally {
            // Without setTransactionSuccessful, as on the SQLException path, this rolls back the
            // header and all term inserts together.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Drops and recreates both tables in one transaction that endTransaction commits; the
     * definitions must match DBHelper.onCreate.
     */
    public void resetTables() {
        SQLiteDatabase db = beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS Term");
        db.execSQL("DROP TABLE IF EXISTS Translation");
        db.execSQL("CREATE TABLE Translation (" +
                "Language TEXT PRIMARY KEY," +
                "LastChangeDate TEXT " +
                ")"
        );

        db.execSQL("CREATE TABLE Term (" +
                "_id TEXT," +
                "Language TEXT," +
                "Translation TEXT," +

                "PRIMARY KEY (Language, _id) " +
                ")"
        );
        endTransaction(db);
    }

    private DBTranslation translationFromCursor(Cursor cursor) {
        DBTranslation translation = new DBTranslation();
        // All columns are selected, so index 0 is Language and 1 is LastChangeDate, following
        // table declaration order.
        translation.setLanguage(cursor.getString(0));
        translation.setLastChangeDate(new DateTime(cursor.getLong(1)));
        return translation;
    }

    private DBTerm termFromCursor(Cursor cursor) {
        DBTerm term = new DBTerm();
        term.setId(cursor.getString(0));
        // Index 2 is the Translation column; index 1, Language, is skipped because the caller
        // already filters by it.
        term.setTranslation(cursor.getString(2));
        return term;
    }
}
