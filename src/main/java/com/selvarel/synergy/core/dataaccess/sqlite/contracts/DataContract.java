/*
 * Table and column names for the local translation tables: in each nested class, T names the table
 * and the other constants name its columns, so SQL built from them uses matching names.
 */
package com.selvarel.synergy.core.dataaccess.sqlite.contracts;

public class DataContract
{
	// Record used for local translations
	public static abstract class Translation
	{
		public static final String 		T = "Translation";
		public static final String 		Language = "Language";				//01
		public static final String 		LastChangeDate = "LastChangeDate";	//02
	}
	
	// Record used for persisting translations locally
	public static abstract class Term
	{
		public static final String 		T = "Term";
		public static final String 		Language = "Language";		//01
		public static final String 		ID = "_id";					//02
		public static final String 		Translation = "Translation";//03
	}
}
