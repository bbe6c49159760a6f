/*
 * Schema and data steps for database versions 243 to 246. Each step is a static method that runs
 * its SQL on the open SQLiteDatabase and then calls databaseHelper.onUpgrade with currentVersion +
 * 1, passing the same db and connection source on to the next step. Two of the steps rebuild a
 * table: they rename it, create the new shape, copy the rows across and drop the old copy, because
 * SQLite cannot change a column's key or NULL rules in place. The other two steps add indexes or
 * mark rows for sync.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * V4.1.1
 */
final class DatabaseUpgradeHelper_v4_1_1 {
	
	static void updateFromVersion243(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion)  {
        //Rebuild element_attribute, the former id becomes idOnServer
        String sql = "";
		sql = "ALTER TABLE `element_attribute` RENAME TO `tmp_element_attribute`";
        db.execSQL(sql);
        sql = "CREATE TABLE `element_attribute` ("
        		+ "  `id` INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "  `idOnServer` BIGINT,"
        		+ "  `element_id` BIGINT NOT NULL,"
        		+ "  `attribute_id` BIGINT NOT NULL,"
        		+ "  `type` VARCHAR NOT NULL,"
        		+ "  `boolean_value` TINYINT NULL,"
        		+ "  `string_value` VARCHAR NULL,"
        		+ "  `text_value` TEXT NULL,"
        		+ "  `date_value` VARCHAR NULL,"
        		+ "  `datetime_value` VARCHAR NULL,"
        		+ "  `int_value` BIGINT NULL,"
        		+ "  `float_value` DOUBLE NULL,"
        		+ "  `icon_id` BIGINT NULL,"
        		+ "  `active` TINYINT NOT NULL"
        		+ ")";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `element_attribute_icon_id_idx` ON `element_attribute` ( `icon_id` )";
        db.execSQL(sql);
        // The unique index is built before the copy. This holds because the old ids were primary
        // keys and so never repeat.
        sql = "CREATE UNIQUE INDEX IF NOT EXISTS `element_attribute_idOnServer_idx` ON `element_attribute` (`idOnServer`)";
        db.execSQL(sql);
        // The column list leaves out id, so AUTOINCREMENT gives every copied row a fresh local id.
        // A row whose id was 7 comes out with idOnServer 7.
        sql  = "INSERT INTO `element_attribute` (`idOnServer`, `element_id`, `attribute_id`, `type`, `boolean_value`, "
        	  + "`string_value`, `text_value`, `date_value`, `datetime_value`, `int_value`, `float_value`, `icon_id`, `active`) "
        	  + "SELECT `id`, `element_id`, `attribute_id`, `type`, `boolean_value`, `string_value`, `text_value`, `date_value`, `datetime_value`, `int_value`, `float_value`, `icon_id`, `active` FROM `tmp_element_attribute`";
        db.execSQL(sql);
        sql = "DROP TABLE `tmp_element_attribute`";
        db.execSQL(sql);
        // These indexes are made after the drop. The renamed table keeps its indexes under their
        // old names until it is dropped, so IF NOT EXISTS would otherwise skip them.
        sql = "CREATE INDEX IF NOT EXISTS `element_attribute_element_id_idx` ON `element_attribute` ( `element_id` )";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `element_attribute_attribute_id_idx` ON `element_attribute` ( `attribute_id` )";
        db.execSQL(sql);
        
        databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}
	
	/**
	 * Builds composite indexes that lead with active and type, so lookups by those two columns can
	 * use an index, with or without date_value and with or without element_id. IF NOT EXISTS lets
	 * the step run again without error.
	 */
	static void updateFromVersion244(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion)  {
        String sql = "";
        sql = "CREATE INDEX IF NOT EXISTS `element_attribute_active_type_idx` ON `element_attribute` (`active`, `type`)";
        db.execSQL(sql);
        sql  = "CREATE INDEX IF NOT EXISTS `element_attribute_active_type_datevalue_idx` ON `element_attribute` (`active`, `type`, `date_value`)";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `element_attribute_elt_active_type_datevalue_idx` ON `element_attribute` (`element_id`, `active`, `type`, `date_value`)";
        db.execSQL(sql);
        
        databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}
	
	static void updateFromVersion245(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion)  {
        //Rebuild core_user_section with NOT NULL user and section
        String sql = "";
        // Rows with a null user or section are deleted first, because copying them into the
        // rebuilt NOT NULL columns would make the INSERT fail.
        sql = "DELETE FROM core_user_section where user_id is null or section_id is null ";
        db.execSQL(sql);
        sql = "ALTER TABLE `core_user_section` RENAME TO `tmp_user_section`";
        db.execSQL(sql);
        sql = "CREATE TABLE `core_user_section` ("
                + "  `id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  `user_id` BIGINT NOT NULL,"
                + "  `section_id` BIGINT NOT NULL,"
                + "  `active` SMALLINT NOT NULL default 1"
                + ")";
        db.execSQL(sql);
        
        // Ids are copied unchanged, so rows elsewhere that hold a user_section id still match
        // after the rebuild.
        sql  = "INSERT INTO `core_user_section` (`id`, `user_id`, `section_id`, `active`) "
               + "SELECT `id`, `user_id`, `section_id`, `active` FROM `tmp_user_section`";
        db.execSQL(sql);
        
        sql = "DROP TABLE `tmp_user_section`";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `user_section_id_idx` ON `core_user_section` ( `id` )";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `user_section_user_idx` ON `core_user_section` ( `user_id` )";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `user_section_section_idx` ON `core_user_section` ( `section_id` )";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `user_section_active_idx` ON `core_user_section` ( `active` )";
        db.execSQL(sql);
        
        databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	static void updateFromVersion246(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion)  {
		//SET attendance updated = 1 for synced attendance
		String sql = "";
		// Only rows already known on the server are marked updated. consommation_date is compared
		// as text, so the lower bound works only for dates stored in year-month-day form.
		sql = "UPDATE attendance "
				+ "SET updated = 1 "
				+ "WHERE idOnServer IS NOT NULL "
				+ "AND consommation_date >= '2019-10-01'";
		db.execSQL(sql);

		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}
}
