/*
 * Version 48 upgrade empties eezy_error: the DELETE has no WHERE, so every row goes while the
 * table itself is kept, and the chain then continues at the next version.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v2_5_2 {
    static void updateFromVersion48(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        database.execSQL("DELETE FROM `eezy_error`");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
