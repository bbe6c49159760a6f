/*
 * Upgrade steps that take the database from version 54 to version 58, with one static method per
 * version. Each step changes tables with raw SQL or ORMLite TableUtils, then calls
 * DatabaseHelper.onUpgrade with oldVersion + 1 and the same newVersion. The steps share only the
 * database, so each one expects the schema that the step before it left. A failing statement
 * inside a try block is logged at debug level and skipped. Any other failing statement throws out
 * of the method before onUpgrade is called again.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

final public class DatabaseUpgradeHelper_v2_6_0 {

	/**
	 * Logger for the failures that the steps accept; each failure is wrapped in a
	 * PlatformException with code 20 and the same message text.
	 */
	private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_6_0.class);

	/**
	 * Update database from version 54
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion54(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion) throws SQLException, PlatformException {

		// add new field start time
		database.execSQL("ALTER TABLE `type_control` ADD COLUMN `control_time` VARCHAR");
		database.execSQL("ALTER TABLE `control` ADD COLUMN `control_time` VARCHAR");

		// CHANGE TYPE FIELD
		database.execSQL("ALTER TABLE `type_record` RENAME TO `tmp_type_record`");

		// This call must come after the rename. If the old table still had the name type_record,
		// createTableIfNotExists would do nothing and the copy below would insert the table's rows
		// into itself.
		TableUtils.createTableIfNotExists(connectionSource, TypeRecord.class);

		// Copies the listed columns row by row and keeps every id. Columns of the new table that
		// are not named here get whatever default the TypeRecord mapping gives them, or NULL. Each
		// listed column must exist in the old table. Otherwise this unguarded statement throws,
		// and the step stops before the temporary table is dropped.
		database.execSQL("INSERT INTO `type_record` (`anomalySheet`, `category_id`, `creationDate`, `description`, `element_list_id`, `icon`, `id`, `multiInput`, `name`, `nc_message`, `position`, `printable`, `processus_id`, `showActionCorrectiveInTab`, `showAllElement`, `showSummary`, `showSupplier`, `to_validate_on_nc`, `active`)  SELECT  `anomalySheet`, `category_id`, `creationDate`, `description`, `element_list_id`, `icon`, `id`, `multiInput`, `name`, `nc_message`, `position`, `printable`, `processus_id`, `showActionCorrectiveInTab`, `showAllElement`, `showSummary`, `showSupplier`, `to_validate_on_nc`, `active` FROM tmp_type_record");

		// Runs only after every row has been copied into the rebuilt table.
		database.execSQL("DROP TABLE `tmp_type_record`");

		// All eight inserts share one try block. If one fails, for example because its id is
		// already present, the inserts after it are skipped and the failure is only logged. Ids 18
		// and 21 are two of the response types whose text version 72 later rewrites.
		try {
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_START_TEMPERATURE', 18)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_START_HOUR', 19)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_START_CONFORMITY', 20)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_STOP_TEMPERATURE', 21)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_STOP_HOUR', 22)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_STOP_CONFORMITY', 23)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_RESULT_HOUR', 24)");
			database.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('VALIDATION_RESULT_CONFORMITY', 25)");
		} catch (Exception e) {
			mLogger.debug("insert new type of response", new PlatformException(20, "insert new type of response", e));
		}

		// Example: a call with oldVersion 54 and newVersion 58 hands onUpgrade the range 55 to 58.
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update database from version 55
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion55(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion) throws SQLException, PlatformException {
		// Adds warning_time to both type_control and control, in the same way version 54 added
		// control_time.
		database.execSQL("ALTER TABLE `type_control` ADD COLUMN `warning_time` VARCHAR");
		database.execSQL("ALTER TABLE `control` ADD COLUMN `warning_time` VARCHAR");

		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update database from version 56
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion56(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion) throws SQLException, PlatformException {
		// SQLite needs a default when it adds a NOT NULL column to a table that may already hold
		// rows, so existing rows get 0.
		database.execSQL("ALTER TABLE `type_control` ADD COLUMN `visible_in_history` TINYINT NOT NULL DEFAULT 0");
		database.execSQL("ALTER TABLE `control` ADD COLUMN `visible_in_history` TINYINT NOT NULL DEFAULT 0");
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update database from version 57
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion57(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion) throws SQLException, PlatformException {
		// Each of these tables gets the same pair of columns, code_client and tag. These ALTERs
		// are unguarded, so a column that already exists makes the method throw.
		database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `feedstock` ADD COLUMN `tag` VARCHAR");
		database.execSQL("ALTER TABLE `residual` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `residual` ADD COLUMN `tag` VARCHAR");
		database.execSQL("ALTER TABLE `meals` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `meals` ADD COLUMN `tag` VARCHAR");
		database.execSQL("ALTER TABLE `thing` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `thing` ADD COLUMN `tag` VARCHAR");
		// Only the zone columns are guarded. Both statements share one try, so if the code_client
		// ALTER fails, the tag column is not added either.
		try {
			database.execSQL("ALTER TABLE `zone` ADD COLUMN `code_client` VARCHAR");
			database.execSQL("ALTER TABLE `zone` ADD COLUMN `tag` VARCHAR");
		} catch (Exception e) {
			mLogger.debug("ALTER TABLE `zone` ADD COLUMN `code_client`", new PlatformException(20, "ALTER TABLE `zone` ADD COLUMN `code_client`", e));
		}		
		database.execSQL("ALTER TABLE `frequence` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `frequence` ADD COLUMN `tag` VARCHAR");
		database.execSQL("ALTER TABLE `element` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `element` ADD COLUMN `tag` VARCHAR");

		database.execSQL("ALTER TABLE `supplier` ADD COLUMN `code_client` VARCHAR");
		database.execSQL("ALTER TABLE `supplier` ADD COLUMN `tag` VARCHAR");

		database.execSQL("ALTER TABLE `ctrl_element` ADD COLUMN `value` DOUBLE");

		// filter products category
		TableUtils.createTableIfNotExists(connectionSource, FilterCondition.class);
		// The filter tables are created before type_record and record get the id columns that
		// refer to filter lists and filters.
		TableUtils.createTableIfNotExists(connectionSource, Filter.class);
		TableUtils.createTableIfNotExists(connectionSource, FilterList.class);

		//table product tracking
		TableUtils.createTableIfNotExists(connectionSource, ProductTracking.class);

		// Each type_record column has its own try, so one column that is already present does not
		// stop the other two from being added.
		try {
			database.execSQL("ALTER TABLE `type_record` ADD COLUMN `filter_list_id` BIGINT");
		} catch (Exception e) {
			mLogger.debug("ALTER TABLE `type_record` ADD COLUMN `filter_list_id`", new PlatformException(20, "ALTER TABLE `type_record` ADD COLUMN `filter_list_id`", e));
		}

		try {
			database.execSQL("ALTER TABLE `type_record` ADD COLUMN `filter_supplier_list_id` BIGINT");
		} catch (Exception e) {
			mLogger.debug("ALTER TABLE `type_record` ADD COLUMN `filter_supplier_list_id`", new PlatformException(20, "ALTER TABLE `type_record` ADD COLUMN `filter_supplier_list_id`", e));
		}

		try {
			database.execSQL("ALTER TABLE `type_record` ADD COLUMN `display_format` VARCHAR");
		} catch (Exception e) {
			mLogger.debug("ALTER TABLE `type_record` ADD COLUMN `display_format`", new PlatformException(20, "ALTER TABLE `type_record` ADD COLUMN `display_format`", e));
		}

		database.execSQL("ALTER TABLE `record` ADD COLUMN `filter_id` BIGINT");
		database.execSQL("ALTER TABLE `record` ADD COLUMN `filter_supplier_id` BIGINT");

		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	/**
	 * Update database from version 58
	 * 
	 * @param databaseHelper
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 * @throws SQLException 
	 * @throws PlatformException 
	 */
	static void updateFromVersion58(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, int oldVersion, final int newVersion) throws SQLException, PlatformException {

		// Uses the same rename, recreate, copy and drop sequence as type_record in version 54,
		// this time driven by the ElementList mapping.
		database.execSQL("ALTER TABLE `element_list` RENAME TO `tmp_element_list`");

		TableUtils.createTableIfNotExists(connectionSource, ElementList.class);

		// The old searchable column is copied into the new add_element column, so each list keeps
		// its former value under the new name. The searchable column itself is not carried over.
		database.execSQL("INSERT INTO `element_list` (`code`, `label`, `description`, `dlc_secondaire`, `client_id`, `max_value`, `min_value`, `tolerance`, `add_element`, `id`, `active`)  SELECT  `code`, `label`, `description`, `dlc_secondaire`, `client_id`, `max_value`, `min_value`, `tolerance`, `searchable`, `id`, `active` FROM tmp_element_list");

		database.execSQL("DROP TABLE `tmp_element_list`");

		// Existing ctrl_element_list rows get add_element set to 1.
		database.execSQL("ALTER TABLE `ctrl_element_list` ADD COLUMN `add_element` TINYINT NOT NULL DEFAULT 1");

		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

}
