/*
 * Caches employee images, entity images and account deep links in Images.db through one shared
 * helper. Each save method first tries an UPDATE on the table's key and inserts only when no row
 * changed, keeping one row per key; each get method returns a value only when exactly one row
 * matches, otherwise null. Any version change, up or down, drops all three tables and recreates
 * them empty, so the cached data is disposable.
 */
package com.selvarel.synergy.core.dataaccess.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvarel.synergy.core.helpers.Utilities;

import java.util.Date;

public class ImageDbHelper extends SQLiteOpenHelper {
    /**
     * Shared by every caller; the Context passed after the first getInstance call is not used.
     */
    private static ImageDbHelper instance = null;

    private ImageDbHelper(Context c) {
        // Raising this version number makes onUpgrade discard every cached row.
        super(c, "Images.db", null, 2);
    }

    public synchronized static ImageDbHelper getInstance(Context c) {
        if (instance == null)
            instance = new ImageDbHelper(c);
        return instance;
    }

    /**
     * Returns the number of rows changed; saveEmployeeImage treats 0 as a missing row and inserts.
     */
    private int updateEmployeeImage(final SQLiteDatabase db, final int resid, final ContentValues values) {
        return db.update("employeeimage", values, "resid = ?", new String[]{String.valueOf(resid)});
    }

    private int updateTwitterImage(SQLiteDatabase db, String entityType, String entityId, ContentValues contentValues) {
        String[] whereArgs = new String[] {entityType, entityId};
        return db.update("twitterimage", contentValues, "entitytype = ? AND entityid = ?", whereArgs);
    }

    private int updateTwitterAccount(SQLiteDatabase db, String accName, ContentValues contentValues) {
        String[] whereArgs = new String[] {accName};
        return db.update("twitteraccount", contentValues, "twitteraccount = ?", whereArgs);
    }

    /**
     * Used only by trimEmployeeImages to decide whether trimming is needed.
     */
    private int countEmployeeImages() {
        final SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM employeeimage", null);
        cursor.moveToFirst();

        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE employeeimage (resid TEXT PRIMARY KEY,retrievedate TEXT,image BLOB )");
        db.execSQL("CREATE TABLE twitterimage (entitytype TEXT NOT NULL,entityid TEXT NOT NULL,retrievedate TEXT,image BLOB, PRIMARY KEY ( entitytype, entityid))");
        db.execSQL("CREATE TABLE twitteraccount (twitteraccount TEXT PRIMARY KEY,deeplink TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTables(db);
    }

    /**
     * A null db opens a writable handle here; onUpgrade and onDowngrade pass the handle they were
     * given instead.
     */
    public void recreateTables(SQLiteDatabase db) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.execSQL("DROP TABLE IF EXISTS employeeimage");
        db.execSQL("DROP TABLE IF EXISTS twitterimage");
        db.execSQL("DROP TABLE IF EXISTS twitteraccount");
        // onCreate runs the same three CREATE statements used for a new database file.
        onCreate(db);

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTables(db);
    }

    public Bitmap getEmployeeImage(final int resid) {
        final SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("employeeimage", new String[] {"resid", "image"}, "resid=?", new String[] {String.valueOf(resid)}, null, null, null, null);

        byte[] data = null;
        // Anything other than exactly one row leaves data null, so the method returns null.
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();

            int dataCol = cursor.getColumnIndexOrThrow("image");
            data = cursor.getBlob(dataCol);
        }
        if (cursor != null)
            cursor.close();

        Bitmap bitmap = null;
        if (data != null) {
           // decodeByteArray returns null for bytes it cannot decode, so callers must handle a
           // null Bitmap even when a row exists.
           bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return bitmap;
    }

    public void trimEmployeeImages() {
        // Example: with 301 rows, the subquery orders by retrievedate newest first, skips the 200
        // newest and deletes the other 101; at most 500 rows are removed per call.
        if (this.countEmployeeImages() > 300) {
            final SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(String.format("DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s DESC LIMIT 500 OFFSET 200)", "employeeimage", "resid", "resid", "employeeimage", "retrievedate"));
        }
    }

    public void saveEmployeeImage(int resid, Bitmap image) {
        byte [] data = Utilities.toPngBytes(image);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("resid", resid);
        values.put("image", data);
        // Epoch milliseconds at save time; trimEmployeeImages orders rows by this value.
        values.put("retrievedate", new Date().getTime());

        // Update-then-insert keeps one row per resid and refreshes retrievedate on every save, so
        // a re-saved image counts as recent when trimming.
        if(this.updateEmployeeImage(db, resid, values) == 0)
            db.insert("employeeimage", null, values);
    }

    public void saveTwitterImage(String entityType, String entityId, Bitmap image) {
        byte [] data = Utilities.toPngBytes(image);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("entitytype", entityType);
        values.put("entityid", entityId);
        values.put("image", data);
        values.put("retrievedate", new Date().getTime());

        // Same update-then-insert, keyed on the (entitytype, entityid) pair.
        if(this.updateTwitterImage(db, entityType, entityId, values) == 0)
            db.insert("twitterimage", null, values);
    }

    /**
     * Clears only twitterimage and twitteraccount, leaving employeeimage rows intact; these CREATE
     * statements duplicate onCreate and must change with it.
     */
    public void recreateTwitterTables(SQLiteDatabase db) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.execSQL("DROP TABLE IF EXISTS twitterimage");
        db.execSQL("DROP TABLE IF EXISTS twitteraccount");

        db.execSQL("CREATE TABLE twitterimage (entitytype TEXT NOT NULL,entityid TEXT NOT NULL,retrievedate TEXT,image BLOB, PRIMARY KEY ( entitytype, entityid))");
        db.execSQL("CREATE TABLE twitteraccount (twitteraccount TEXT PRIMARY KEY,deeplink TEXT )");
    }

    public void saveTwitterAccount(String accName, String deeplink) {
        // A null or empty name or link is ignored, so this method never stores an empty deeplink.
        if (Utilities.isNullOrEmpty(accName) || Utilities.isNullOrEmpty(deeplink))
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("twitteraccount", accName);
        values.put("deeplink", deeplink);

        int result = this.updateTwitterAccount(db, accName, values);
        if(result == 0)
            db.insert("twitteraccount", null, values);
    }

    public Bitmap getTwitterImage(String entityType, String entityId) {
        byte[] data = null;
        Bitmap image = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = new String[] {"image"};
        String where = "entitytype = ? AND entityid = ?";

        Cursor cursor = db.query("twitterimage", args, where, new String[] {entityType, entityId}, null, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            int dataCol = cursor.getColumnIndexOrThrow("image");
            data = cursor.getBlob(dataCol);
        }
        if (cursor != null)
            cursor.close();

        if (data != null) {
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return image;
    }

    public  String getTwitterDeepLink(final String twitterHandle) {
        String deepLink = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = new String[] {"deeplink"};
        String where = "twitteraccount = ? ";
        Cursor cursor = db.query("twitteraccount", args, where, new String[] {twitterHandle}, null, null, null, null);

        // twitterHandle must equal the stored account name exactly; no match returns null.
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            int dataCol = cursor.getColumnIndexOrThrow("deeplink");
            deepLink = cursor.getString(dataCol);
        }
        if (cursor != null)
            cursor.close();

        return  deepLink;
    }
}
