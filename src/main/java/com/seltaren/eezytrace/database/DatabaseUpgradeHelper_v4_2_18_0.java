/*
 * Upgrade step that adds two TINYINT flag columns, print_extra_data and print_day_letter, both
 * defaulting to 0, to type_control and control. It also adds three TEXT columns
 * (ingredient_extra_data, allergens_extra_data and nutritive_extra_data) to each of seven item
 * tables, from meals to thing. All twenty-five ALTERs run in one try block, so the first one that
 * throws skips the rest. That error is logged at debug level, and the method still re-enters
 * onUpgrade one version higher.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v4_2_18_0 {

	static void updateFromVersion287( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger ) throws SQLException, PlatformException 
	{
		// Order matters on partial failure: columns added before a failing statement remain and
		// those after it are not added. SQLite rejects adding a column that already exists, so a
		// rerun over a partly upgraded table stops at the first existing column.
		try {
			// ADD COLUMN with a DEFAULT gives every existing row 0 in the new column.
			kDatabase.execSQL("ALTER TABLE `type_control` ADD COLUMN `print_extra_data` TINYINT DEFAULT 0");
			kDatabase.execSQL("ALTER TABLE `control` ADD COLUMN `print_extra_data` TINYINT DEFAULT 0");
			
			kDatabase.execSQL("ALTER TABLE `type_control` ADD COLUMN `print_day_letter` TINYINT DEFAULT 0");
			kDatabase.execSQL("ALTER TABLE `control` ADD COLUMN `print_day_letter` TINYINT DEFAULT 0");
			
			
			// No DEFAULT clause here, so these columns are NULL in every existing row.
			kDatabase.execSQL("ALTER TABLE `meals` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `meals` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `meals` ADD COLUMN `nutritive_extra_data` TEXT ");

			kDatabase.execSQL("ALTER TABLE `feedstock` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `feedstock` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `feedstock` ADD COLUMN `nutritive_extra_data` TEXT ");

			kDatabase.execSQL("ALTER TABLE `ingredient` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `ingredient` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `ingredient` ADD COLUMN `nutritive_extra_data` TEXT ");

			kDatabase.execSQL("ALTER TABLE `recipe` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `recipe` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `recipe` ADD COLUMN `nutritive_extra_data` TEXT ");
			
			kDatabase.execSQL("ALTER TABLE `element` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `element` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `element` ADD COLUMN `nutritive_extra_data` TEXT ");

			kDatabase.execSQL("ALTER TABLE `residual` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `residual` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `residual` ADD COLUMN `nutritive_extra_data` TEXT ");

			kDatabase.execSQL("ALTER TABLE `thing` ADD COLUMN `ingredient_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `thing` ADD COLUMN `allergens_extra_data` TEXT ");
			kDatabase.execSQL("ALTER TABLE `thing` ADD COLUMN `nutritive_extra_data` TEXT ");

		}catch (Exception e) {
			// The exception is logged and swallowed, so the upgrade goes on even when some columns
			// were not created.
			kLogger.debug( "insert new type of response", new PlatformException( 20, "insert new type of response", e ) );
		}
		
		// Continues the chain with the old version one higher, e.g. 287 becomes 288.
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}

}
