/*
 * Opens the local "ExactSynergy" SQLite database at schema version 46 and creates the Term and
 * Translation tables when the file is first made. Upgrade and downgrade do nothing, so an existing
 * file keeps whatever tables it already has.
 */
package com.selvarel.synergy.core.dataaccess.sqlite.contracts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldDBHelper extends SQLiteOpenHelper
{
	public OldDBHelper(Context context)
	{
		super(context, "ExactSynergy", null, 46);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Create TERMTABLE on Local DB
		db.execSQL(         
			"CREATE TABLE " + DataContract.Term.T + " (" +
			DataContract.Term.ID + " TEXT," +
			DataContract.Term.Language + " TEXT," +
			DataContract.Term.Translation + " TEXT," +
			"PRIMARY KEY (" + DataContract.Term.Language + ", " + DataContract.Term.ID + ") " +
		")");
		
		// Create table for writing information about the latest update of translations locally
		db.execSQL(         
			"CREATE TABLE " + DataContract.Translation.T + " (" +
			DataContract.Translation.Language + " TEXT PRIMARY KEY," +
			DataContract.Translation.LastChangeDate + " TEXT " +
		")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		return;
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An empty override stops SQLiteOpenHelper's default downgrade from throwing when the file
		// carries a newer version.
		return;
	}
}
