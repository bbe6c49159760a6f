/*
 * Two consecutive upgrade steps, each adding one row to the type_response lookup table (id 33,
 * then id 34) and then re-entering the helper's onUpgrade with the old version one higher. A
 * failing insert is logged at debug level and does not stop the chain.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v4_2_15_0 {

	static void updateFromVersion182( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger ) throws SQLException, PlatformException 
	{
		try {
			String sql = "INSERT INTO `type_response` (`label`, `id`) VALUES ('PRODUCT_TRACKING_DEREFERENCEMENT', 33)";
			
			//un type de 33 --> PRODUCT_TRACKING_DEREFERENCEMENT
			kDatabase.execSQL(sql);
		}catch (Exception e) {
			// The error is logged and swallowed, so any insert failure still lets the upgrade
			// reach the onUpgrade call below rather than aborting it.
			kLogger.debug( "insert new type of response", new PlatformException( 20, "insert new type of response", e ) );
		}
		
		// Passing iOldVersion + 1 moves the chain on, e.g. an old version of 182 is passed on as
		// 183.
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}


	static void updateFromVersion183( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger ) throws SQLException, PlatformException 
	{
		try {
			String sql = "INSERT INTO `type_response` (`label`, `id`) VALUES ('PRODUCT_TRACKING_DEREFERENCEMENT_MULTI', 34)";
			
			//un type de 34 --> PRODUCT_TRACKING_DEREFERENCEMENT_MULTI
			kDatabase.execSQL(sql);
		}catch (Exception e) {
			kLogger.debug( "insert new type of response", new PlatformException( 20, "insert new type of response", e ) );
		}
		
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}

	
}
