/*
 * Upgrade step for database version 65: adds two lookup indexes on control_response, then calls
 * DatabaseHelper.onUpgrade with oldVersion + 1.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final public class DatabaseUpgradeHelper_v2_6_3 {

	private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_6_3.class);



	/**
	 * Update database from version 65
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 */
	static void updateFromVersion65(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion)  {

		// Each CREATE INDEX has its own try block. If the first fails, for example because the
		// index already exists, the second still runs. Failures are only logged, and the method
		// declares no checked exceptions.
		try {
			// add index for surface on response table
			database.execSQL("CREATE INDEX `control_response_surface_idx` ON `control_response` ( `surface_id` )");
		} catch(Exception e) {
			mLogger.debug("control_response_surface_idx already exist on control_response table", new PlatformException(20, "control_response_surface_idx already exist on control_response table", e));

		}

		try {
			// add index for section on response table
			database.execSQL("CREATE INDEX `control_response_section_idx` ON `control_response` ( `section_id` )");
		} catch(Exception e) {
			mLogger.debug("control_response_section_idx already exist on control_response table", new PlatformException(20, "control_response_section_idx already exist on control_response table", e));

		}

		// Reached whether or not the indexes were created.
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}


	
}
