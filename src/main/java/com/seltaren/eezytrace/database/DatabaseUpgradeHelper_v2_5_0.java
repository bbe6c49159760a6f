/*
 * Version 47 upgrade: adds a passwordTablet_id column to user and creates the PasswordInfo table
 * from its ORMLite mapping, then calls onUpgrade with the version raised by one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.models.core.PasswordInfo;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v2_5_0 {
    static void updateFromVersion47(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException {
        database.execSQL("ALTER TABLE `user` ADD COLUMN `passwordTablet_id` INTEGER");
        // createTableIfNotExists leaves an existing table untouched, so on a rerun only the ALTER
        // above can fail.
        TableUtils.createTableIfNotExists(connectionSource, PasswordInfo.class);
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
