/*
 * Upgrade step that flags as updated every record owning an anomaly sheet with at least one
 * anomaly_sheet_reason row, then re-enters onUpgrade one version higher.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v4_2_16_0 {

	static void updateFromVersion284( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger ) 
	{
		String strSQL = "UPDATE record" +
						" SET updated = 1" +
						" where idOnTablet in (SELECT record_id from anomaly_sheet where idOnTablet in (select distinct anomaly_sheet_id from anomaly_sheet_reason)) ";
		
		// Not wrapped in a try/catch, so an SQL error here propagates to the caller instead of
		// being logged.
		kDatabase.execSQL(strSQL);
		
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}
}
