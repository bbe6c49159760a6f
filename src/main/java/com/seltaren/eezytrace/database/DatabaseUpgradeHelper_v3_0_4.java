/*
 * Adds a pre_checked flag to the attendance table, indexes it and sets it to 1 on rows in the
 * PRE_ATTENDANCE state, then calls DatabaseHelper.onUpgrade one version further on.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v3_0_4
{
    static void updateFromVersion167(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        // Nothing catches a failure here, so if attendance already has pre_checked, SQLite throws
        // and none of the later statements run.
        pDataBase.execSQL("ALTER TABLE `attendance` add column `pre_checked` TINYINT NOT NULL DEFAULT 0");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `attendance_pre_checked_idx` ON `attendance` ( `pre_checked` )");
        pDataBase.execSQL("update attendance set pre_checked = 1 where state = 'PRE_ATTENDANCE'");

        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }
}
