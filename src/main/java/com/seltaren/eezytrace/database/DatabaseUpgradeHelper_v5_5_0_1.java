/*
 * Normalizes product_tracking_record barcodes so that empty strings become NULL, then continues
 * the upgrade at oldVersion + 1.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v5_5_0_1 {

	static void updateFromVersion303(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger) {
		// Only rows whose barcode is exactly the empty string change; rows with NULL or a
		// non-empty value keep their barcode.
		db.execSQL("UPDATE `product_tracking_record` SET `barcode` = NULL where `barcode` = ''" );
		helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
	}
}
