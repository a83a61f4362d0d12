package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite;

import android.content.Context;

/**
 * Used to get in touch with a conflict database
 */
public class ConflictDataSource extends WorkDataSource {
    private static ConflictDataSource instance;

    protected ConflictDataSource(final Context context) {
        super(context);
        transactionOpen = true;
        // Uses FieldServiceConflict.db.
        dbHelper = new FieldServiceDbHelper(context, true);
    }

    /**
     * Synchronized so only one instance exists; only the first call's context is used. Hides
     * WorkDataSource.getInstance, so ConflictDataSource.getInstance gives the conflict database.
     */
    public synchronized static ConflictDataSource getInstance(final Context context) {
        if (instance == null) {
            instance = new ConflictDataSource(context);
        }

        return instance;
    }
}
