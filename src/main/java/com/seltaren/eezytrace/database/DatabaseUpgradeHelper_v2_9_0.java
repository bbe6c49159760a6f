/*
 * Upgrade steps for database versions 72 to 76. They cover one data rewrite that needs the
 * application's Context, ORMLite table creation, a type_action table and its indexes written by
 * hand, and new calendar_id columns. Each step ends by calling DatabaseHelper.onUpgrade with
 * oldVersion + 1 and the same newVersion.
 */
package com.seltaren.eezytrace.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

final public class DatabaseUpgradeHelper_v2_9_0 {

	/**
	 * Update database from version 72
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion72(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		
		// EezyTraceApplication must already hold a context when this step runs. The unit string is
		// read from resources, so the stored text follows the current locale configuration.
		Context currentContext = EezyTraceApplication.getInstance().getContext();
		// Overwrites textResponse on every control_response row whose type_response_id is 8, 18 or
		// 21. Ids 18 and 21 are the start and stop temperature response types inserted by version
		// 54.
		database.execSQL("UPDATE `control_response` SET `textResponse` = '" + currentContext.getString(R.string.temperature_unit) 
				+ "' WHERE `type_response_id` IN ('8','18','21')");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	static void updateFromVersion73(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
				
		// table ged
		TableUtils.createTableIfNotExists(connectionSource, Node.class);
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	static void updateFromVersion74(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new field phase
		database.execSQL("ALTER TABLE `type_control` ADD COLUMN `phase` VARCHAR NOT NULL DEFAULT `CONTROL`");
		database.execSQL("ALTER TABLE `control` ADD COLUMN `phase` VARCHAR NOT NULL DEFAULT `CONTROL`");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	static void updateFromVersion75(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new table type action on type record
		TableUtils.dropTable(connectionSource,TypeAction.class,true);
		
		// The ORMLite drop above ignores errors, so a missing table does not stop the step. Any
		// type_action rows that existed before this step are gone once the table is rebuilt here.
		database.execSQL("CREATE TABLE `type_action` (`id` BIGINT PRIMARY KEY, `action_type` VARCHAR NOT NULL, `position` INTEGER NOT NULL, `phase` VARCHAR NOT NULL, `moment_phase` VARCHAR NOT NULL, `type_record_id` INTEGER NOT NULL, `active` TINYINT NOT NULL)");
			
		// SQLite drops a table's indexes along with the table, so these index names are free again
		// when they are created.
		database.execSQL("CREATE INDEX `type_action_id_idx` ON `type_action` ( `id` )");
		
		database.execSQL("CREATE INDEX `type_action_type_record_id_idx` ON `type_action` ( `type_record_id` )");
		
		database.execSQL("CREATE INDEX `type_action_active_idx` ON `type_action` ( `active` )");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	static void updateFromVersion76(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new table workcalendar workingday event on site or section
				
		TableUtils.createTableIfNotExists(connectionSource, WorkCalendar.class);
		TableUtils.createTableIfNotExists(connectionSource, WorkCalendarException.class);
		TableUtils.createTableIfNotExists(connectionSource, WorkingDay.class);
		
		// Both columns are nullable with no default, so existing sites and sections start with a
		// NULL calendar_id.
		database.execSQL("ALTER TABLE `site` ADD COLUMN `calendar_id` BIGINT ");
		database.execSQL("ALTER TABLE `section` ADD COLUMN `calendar_id` BIGINT ");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
}
