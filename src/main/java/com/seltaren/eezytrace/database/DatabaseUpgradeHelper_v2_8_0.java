/*
 * Upgrade steps for database versions 66 to 71. Versions 66 and 67 add columns with unguarded
 * ALTER TABLE statements. Version 68 repeats the conformity_level columns of 66 inside try blocks,
 * so a column that already exists is logged and skipped. Versions 69 to 71 rewrite data in place.
 * Each step ends by calling DatabaseHelper.onUpgrade with oldVersion + 1 and the same newVersion.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final public class DatabaseUpgradeHelper_v2_8_0 {

	/**
	 * Used only by the guarded ALTERs of version 68.
	 */
	private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_8_0.class);



	/**
	 * Update database from version 66
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion66(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new field conformity
		database.execSQL("ALTER TABLE `type_control` ADD COLUMN `conformity_level` VARCHAR");
		// The column is added to both type_control and control, as the earlier steps did with
		// their per-control columns.
		database.execSQL("ALTER TABLE `control` ADD COLUMN `conformity_level` VARCHAR");
		
		// These statements are unguarded, so if the column already exists, the exception leaves
		// the method and onUpgrade is not called.
		database.execSQL("ALTER TABLE `type_record_actions_correctives` ADD COLUMN `conformity_level` VARCHAR NOT NULL DEFAULT `NC_MAJOR`");
		database.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `conformity_level` VARCHAR NOT NULL DEFAULT `NC_MAJOR`");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Adds nullable columns with no default, so rows already present read NULL for them. Meals,
	 * residual and thing each get min_value, max_value, tolerance and dlc_secondaire; feedstock
	 * gets only dlc_secondaire.
	 */
	static void updateFromVersion67(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new field at meals

		database.execSQL("ALTER TABLE `meals` ADD COLUMN `min_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `meals` ADD COLUMN `max_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `meals` ADD COLUMN `tolerance` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `meals` ADD COLUMN `dlc_secondaire` INTEGER NULL");

		// field at residual

		database.execSQL("ALTER TABLE `residual` ADD COLUMN `min_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `residual` ADD COLUMN `max_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `residual` ADD COLUMN `tolerance` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `residual` ADD COLUMN `dlc_secondaire` INTEGER NULL");

		// field at thing

		database.execSQL("ALTER TABLE `thing` ADD COLUMN `min_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `thing` ADD COLUMN `max_value` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `thing` ADD COLUMN `tolerance` DOUBLE PRECISION NULL");

		database.execSQL("ALTER TABLE `thing` ADD COLUMN `dlc_secondaire` INTEGER NULL");

		// field at  feedstock

		database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `dlc_secondaire` INTEGER NULL");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	/**
	 * Repeats the four ALTERs of version 66, each in its own try. On a database that already went
	 * through 66, they fail as duplicate columns and are only logged; a database that lacks one of
	 * the columns gets it.
	 */
	static void updateFromVersion68(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
		// add new field conformity
		try {
			database.execSQL("ALTER TABLE `type_control` ADD COLUMN `conformity_level` VARCHAR");
		} catch (Exception e) {
			mLogger.debug("conformity_level already exist on type_control table", new PlatformException(20, "conformity_level already exist on type_control table", e));
		}
		try {
			database.execSQL("ALTER TABLE `control` ADD COLUMN `conformity_level` VARCHAR");
		} catch (Exception e) {
			mLogger.debug("conformity_level already exist on control table", new PlatformException(20, "conformity_level already exist on control table", e));
		}
		
		try{
			database.execSQL("ALTER TABLE `type_record_actions_correctives` ADD COLUMN `conformity_level` VARCHAR NOT NULL DEFAULT `NC_MAJOR`");
		} catch (Exception e) {
			mLogger.debug("conformity_level already exist on type_record_actions_correctives table", new PlatformException(20, "conformity_level already exist on type_record_actions_correctives table", e));
		}
		
		try{
			database.execSQL("ALTER TABLE `nc_interne` ADD COLUMN `conformity_level` VARCHAR NOT NULL DEFAULT `NC_MAJOR`");
		} catch (Exception e) {
			mLogger.debug("conformity_level already exist on nc_interne table", new PlatformException(20, "conformity_level already exist on nc_interne table", e));
		}
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);

		
	}
	
	/**
	 * Replaces one format value in type_control. Rows with any other format are left alone, and if
	 * no row matches, the step simply passes through.
	 */
	static void updateFromVersion69(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		database.execSQL("UPDATE `type_control` SET `format` = 'CALENDAR_DLV_RETAIL_SECONDAIRE' where `format` = 'DLV_RETAIL_SECONDAIRE'");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	/**
	 * Sets conformity_level to NC_MAJOR on type_control rows whose format is HEURE_TEMP or
	 * TEMPERATURE, replacing any level they already had.
	 */
	static void updateFromVersion70(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		database.execSQL("UPDATE `type_control` SET `conformity_level` = 'NC_MAJOR' where `format` = 'HEURE_TEMP' OR `format`= 'TEMPERATURE'");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	
	
	/**
	 * Applies the same level to control rows through typeCtrl_id. The rows are chosen by their
	 * type_control's format, not by its conformity_level, so the result does not depend on version
	 * 70. For example, a control whose typeCtrl_id points at a TEMPERATURE type_control becomes
	 * NC_MAJOR.
	 */
	static void updateFromVersion71(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		database.execSQL("UPDATE `control` SET `conformity_level` = 'NC_MAJOR' WHERE `typeCtrl_id` IN ( SELECT `id` FROM `type_control` WHERE `format` = 'HEURE_TEMP' OR `format`= 'TEMPERATURE')");
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	
}
