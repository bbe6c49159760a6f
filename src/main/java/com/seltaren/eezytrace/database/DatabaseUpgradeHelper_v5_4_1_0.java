/*
 * Adds data_treated_json to purge_event and continues the upgrade at oldVersion + 1.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_4_1_0 {

	static void updateFromVersion300(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger) throws SQLException {
		// There is no catch, so a failing ALTER propagates and the following onUpgrade call never
		// runs.
		db.execSQL("ALTER TABLE `purge_event` ADD COLUMN `data_treated_json` VARCHAR" );
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}	

}
