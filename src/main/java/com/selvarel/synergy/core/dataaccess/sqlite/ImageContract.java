/*
 * Holds three empty table-contract classes that only inherit the _ID and _COUNT name constants
 * from BaseColumns; ImageDbHelper's SQL uses literal table names instead.
 */
package com.selvarel.synergy.core.dataaccess.sqlite;

import android.provider.BaseColumns;

final public class ImageContract {
    public ImageContract() {}

    public static abstract class EmployeeImage implements BaseColumns {
    }

    public static abstract class TwitterImage implements BaseColumns {
    }

    public static abstract class TwitterAccount implements BaseColumns {
    }
}
