/*
 * Adds data_time_stamp to core_tablet, seeds it from time_stamp, then hands the next version to
 * the helper's onUpgrade.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_3_1_0 {

	static void updateFromVersion299(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger) throws SQLException {
		db.execSQL("ALTER TABLE `core_tablet` ADD COLUMN `data_time_stamp` BIGINT" );
		// Without this copy, existing rows would keep NULL in the new column; there is no catch,
		// so an error here skips onUpgrade.
		db.execSQL("update `core_tablet` set `data_time_stamp` = `time_stamp` " );
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}	

}
