/*
 * Version 159 makes no change to the database: its only step calls the helper's onUpgrade with the
 * version raised by one, so the chain passes straight on.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v2_14_2 {

    static void updateFromVersion159(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
