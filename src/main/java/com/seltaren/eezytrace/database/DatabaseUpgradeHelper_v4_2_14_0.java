/*
 * A single version 281 step. It resets edited_date to date_dlv_calculate on active records of
 * traditional product tracking, marks them updated, then passes currentVersion + 1 back to
 * databaseHelper.onUpgrade.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

/**
 * V4.2.14
 */
final class DatabaseUpgradeHelper_v4_2_14_0 {
	
	static void updateFromVersion281(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger l) {
		
		// reset to traditionnel practise
		String sql = "UPDATE product_tracking_record"
			+ " SET edited_date = date_dlv_calculate, updated = 1"
			+ " where active = 1"
			+ " and product_tracking_id in (SELECT idOnTablet from product_tracking where product_tracking_type = 'TRADITIONNEL')"
			+ " and edited_date <> date_dlv_calculate";
		// Rows where either date is null are not matched, since <> with NULL is never true.
		db.execSQL(sql);
		
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
		
	}
}
