package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Holds only static steps and one logger and keeps no per-call state, so each step depends only on
 * its arguments and the current schema.
 */
public final class DatabaseUpgradeHelper_v3_2_1 {

	private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_2_1.class);


	/**
	 * Adds custom_name to instance and indexes it and uniq_code. The ALTER has no existence guard,
	 * so running it on a table that already has custom_name throws and stops the step before
	 * onUpgrade is reached, while the two index statements are harmless to repeat.
	 */
	static void updateFromVersion183(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException, PlatformException {

		database.execSQL("ALTER TABLE instance ADD COLUMN `custom_name` VARCHAR ");
		database.execSQL("CREATE INDEX IF NOT EXISTS `instance_custom_name_idx` ON `instance` ( `custom_name` )");
		database.execSQL("CREATE INDEX IF NOT EXISTS `instance_uniq_code_idx` ON `instance` ( `uniq_code` )");

        // Passes the version raised by one back to the helper; for example an upgrade from 183 to
        // 192 calls onUpgrade here with oldVersion 184 and newVersion still 192.
        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
	}

	static void updateFromVersion184(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException, PlatformException {

		database.execSQL(" ALTER TABLE type_control ADD json_param VARCHAR");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
	}

	static void updateFromVersion185(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException, PlatformException {

		// Existing rows read 'SET' for the new operation column because SQLite fills a column
		// added with a DEFAULT from that default, and later inserts that omit the column also get
		// 'SET'.
		database.execSQL(" ALTER TABLE instance_data_type_type_control_type_action ADD operation VARCHAR DEFAULT 'SET'");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
	}

    /**
     * Every listed table must already have both label and label_without_accent columns, otherwise
     * a CREATE INDEX in createIndexLabel throws and the tables after it are left unindexed.
     */
    static void updateFromVersion186(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
                                     int oldVersion, int newVersion) throws SQLException, PlatformException {

        // Create label indexes on the referential tables
        createIndexLabel(database, "element");
        createIndexLabel(database, "meals");
        createIndexLabel(database, "feedstock");
        createIndexLabel(database, "thing");
        createIndexLabel(database, "residual");
        createIndexLabel(database, "supplier");
        createIndexLabel(database, "zone");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
    }

    /**
     * Builds index names from the table name, so for zone it creates zone_label_without_accent_idx
     * and zone_label_idx; the name is spliced into the SQL unquoted and must be a plain
     * identifier, and IF NOT EXISTS keeps a rerun from failing.
     */
    private static void createIndexLabel(SQLiteDatabase database, String tableName) {
        database.execSQL("CREATE INDEX IF NOT EXISTS "+tableName+"_label_without_accent_idx ON "+tableName+"(label_without_accent)");
        database.execSQL("CREATE INDEX IF NOT EXISTS "+tableName+"_label_idx ON "+tableName+"(label)");
    }

    static void updateFromVersion187(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
                                     int oldVersion, int newVersion) throws SQLException, PlatformException {


        // Indexes the control foreign keys and lookup columns; IF NOT EXISTS makes each statement
        // repeatable, but a missing column makes its statement throw and stops the step.
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_element_list_id_idx` ON `control` (`element_list_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_filter_list_id_idx` ON `control` (`filter_list_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` (`idOnServer`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_magic_filter_idx` ON `control` (`magic_filter`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_main_idx` ON `control` (`main`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_record_idx` ON `control` (`record_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_state_idx` ON `control` (`state_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_type_control_idx` ON `control` (`typeCtrl_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_uuid_idx` ON `control` (`uuid`)");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);

    }

    static void updateFromVersion188(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
                                     int oldVersion, int newVersion) throws SQLException, PlatformException {

        // Both ALTERs are unguarded, so a second run throws on type_action before core_tablet is
        // altered.
        database.execSQL(" ALTER TABLE type_action ADD json_param VARCHAR");
        database.execSQL(" ALTER TABLE core_tablet ADD androidId VARCHAR");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
    }

    /**
     * Rebuilds instance_event, instance_relation and instance_data one after another, because
     * SQLite's ALTER TABLE cannot change the type or constraints of an existing column.
     */
    static void updateFromVersion189(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource,
                                              int oldVersion, int newVersion) throws SQLException, PlatformException {

        // InstanceEvent update
        // add column previous_event_timestamp
        try {
            // The column is added to the old table first because the copy below selects
            // previous_event_timestamp from the renamed table; the exception is ignored so an
            // existing column does not abort the step.
            database.execSQL(" ALTER TABLE instance_event ADD previous_event_timestamp VARCHAR");
        } catch (Exception e) { }

        // Renaming frees the name for the new definition; SQLite moves the old indexes with the
        // renamed table, so they vanish at the DROP below and are recreated afterwards.
        database.execSQL("ALTER TABLE `instance_event` RENAME TO `tmp_instance_event`");

        // column previousEvent : add index
        database.execSQL("CREATE TABLE IF NOT EXISTS `instance_event` " +
                " (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL," +
                " `instance_id` BIGINT NOT NULL," +
                " `user_id` INTEGER NOT NULL," +
                " `site_id` INTEGER NOT NULL," +
                " `section_id` BIGINT ," +
                " `tablet_id` INTEGER NOT NULL," +
                " `previous_event` BIGINT," +
                " `previous_event_timestamp` VARCHAR," +
                " `record_id` BIGINT NOT NULL," +
                " `instance_state_id` BIGINT ," +
                " `timestamp` VARCHAR," +
                " `instance_event_type` VARCHAR )");


        // The INSERT and SELECT column lists pair by position. idOnTablet is copied explicitly so
        // row ids stay the same and instance_data.instance_event_id values still point at the same
        // events. Any old row with NULL in a column now declared NOT NULL, such as uuid or
        // record_id, makes this INSERT throw.
        database.execSQL("INSERT INTO `instance_event` " +
                "(`idOnTablet`,`idOnServer`,`uuid`, `instance_id`, `user_id`, `site_id`, `section_id`," +
                " `tablet_id`, `previous_event`, `previous_event_timestamp`, `record_id`, `instance_state_id`," +
                " `timestamp`, `instance_event_type`) " +
                "SELECT `idOnTablet`,`idOnServer`,`uuid`, `instance_id`, `user_id`, `site_id`, `section_id`," +
                " `tablet_id`, `previous_event`, `previous_event_timestamp`, `record_id`, `instance_state_id`," +
                " `timestamp`, `instance_event_type` FROM tmp_instance_event");

        // Dropping only after the copy keeps the rows in tmp_instance_event if the INSERT throws.
        database.execSQL("DROP TABLE `tmp_instance_event`");

        // The freshly created table has no indexes of its own, so every lookup index is rebuilt
        // here.
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_instance_idx` ON `instance_event` ( `instance_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_user_idx` ON `instance_event` ( `user_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_site_idx` ON `instance_event` ( `site_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_section_idx` ON `instance_event` ( `section_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_tablet_idx` ON `instance_event` ( `tablet_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_previous_event_idx` ON `instance_event` ( `previous_event` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_record_idx` ON `instance_event` ( `record_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_instance_state_idx` ON `instance_event` ( `instance_state_id` )");


        // InstanceRelation update
        database.execSQL("ALTER TABLE `instance_relation` RENAME TO `tmp_instance_relation`");

        // Same rebuild as instance_event; timestamp is now INTEGER NOT NULL, so every copied row
        // needs a non-null timestamp or the INSERT below throws.
        database.execSQL("CREATE TABLE IF NOT EXISTS `instance_relation` " +
                " (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT," +
                " `uuid` VARCHAR NOT NULL," +
                " `source_event_id` BIGINT NOT NULL," +
                " `target_event_id` INTEGER NOT NULL," +
                " `timestamp` INTEGER NOT NULL," +
                " `instance_relation_type_id` BIGINT)");

        database.execSQL("INSERT INTO `instance_relation` " +
                "(`idOnTablet`,`idOnServer`,`uuid`, `source_event_id`, `target_event_id`, `timestamp`, `instance_relation_type_id`) " +
                "SELECT `idOnTablet`,`idOnServer`,`uuid`, `source_event_id`, `target_event_id`, `timestamp`, `instance_relation_type_id` " +
                "FROM tmp_instance_relation");

        database.execSQL("DROP TABLE `tmp_instance_relation`");

        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_site_idx` ON `instance_relation` ( `instance_relation_type_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_source_event_idx` ON `instance_relation` ( `source_event_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_target_event_idx` ON `instance_relation` ( `target_event_id` )");


        // InstanceData update
        // add column data_unit
        try {
            // Added before the rename because the copy below reads data_unit from
            // tmp_instance_data; the failure on an existing column is ignored.
            database.execSQL(" ALTER TABLE instance_data ADD data_unit VARCHAR");
        } catch (Exception e) { }

        database.execSQL("ALTER TABLE `instance_data` RENAME TO `tmp_instance_data`");

        database.execSQL("CREATE TABLE IF NOT EXISTS `instance_data` " +
                " (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT," +
                " `uuid` VARCHAR NOT NULL," +
                " `instance_data_type_id` BIGINT NOT NULL," +
                " `instance_event_id` BIGINT NOT NULL," +
                " `control_id` BIGINT NOT NULL," +
                " `data_boolean` SMALLINT ," +
                " `data_number` BIGINT," +
                " `data_float` DOUBLE," +
                " `data_string` VARCHAR," +
                " `data_text` TEXT," +
                " `data_date` VARCHAR," +
                " `data_unit` VARCHAR," +
                " `data_datetime` VARCHAR," +
                " `data_file` BIGINT," +
                " `position` BIGINT," +
                " `timestamp` VARCHAR )");

        // Columns are named explicitly, so their order may differ from the CREATE TABLE (data_unit
        // comes after data_file here); only the INSERT and SELECT lists must keep the same order
        // as each other.
        database.execSQL("INSERT INTO `instance_data` (`idOnTablet`,`idOnServer`,`uuid`, `instance_data_type_id`, " +
                "`instance_event_id`, `control_id`, `data_boolean`, `data_number`, `data_float`, `data_string`, `data_text`, `data_date`," +
                " `data_datetime`, `data_file`,`data_unit`, `position`, `timestamp`) " +
                "SELECT `idOnTablet`,`idOnServer`,`uuid`, `instance_data_type_id`, `instance_event_id`, `control_id`, `data_boolean`, `data_number`, `data_float`," +
                " `data_string`, `data_text`, `data_date`, `data_datetime`, `data_file`,`data_unit`, `position`, `timestamp` FROM tmp_instance_data");

        database.execSQL("DROP TABLE `tmp_instance_data`");

        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_instance_data_type_idx` ON `instance_data` ( `instance_data_type_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_instance_event_idx` ON `instance_data` ( `instance_event_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_control_idx` ON `instance_data` ( `control_id` )");


        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
    }

    static void updateFromVersion190(DatabaseHelper databaseHelper, SQLiteDatabase database,
                                         ConnectionSource connectionSource, int oldVersion, int newVersion)
            throws SQLException, PlatformException {

        // Create purge tables
        database.execSQL("CREATE TABLE IF NOT EXISTS `purge_status` (`idOnTablet` INTEGER PRIMARY " +
                "KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `site_id` BIGINT " +
                "NOT NULL, `tablet_id` BIGINT NOT NULL, `active` TINYINT NOT NULL, `purge_type` " +
                "VARCHAR NOT NULL, `purge_position` INTEGER NOT NULL, `last_run` VARCHAR, " +
                "`next_run` VARCHAR, `updated` TINYINT NOT NULL DEFAULT 0)");

        // The unique indexes on idOnServer and uuid reject duplicate values, while SQLite treats
        // NULLs as distinct, so many rows without an idOnServer can coexist.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `purge_status_idOnServer_idx` ON " +
                "`purge_status` (`idOnServer`)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `purge_status_uuid_idx` ON " +
                "`purge_status` (`uuid`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_status_site_id_idx` ON " +
                "`purge_status` (`site_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_status_tablet_id_idx` ON " +
                "`purge_status` (`tablet_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_status_active_idx` ON " +
                "`purge_status` (`active`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_status_purge_position_idx` ON " +
                "`purge_status` (`purge_position`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_status_updated_idx` ON " +
                "`purge_status` (`updated`)");


        database.execSQL("CREATE TABLE IF NOT EXISTS `purge_event` (`idOnTablet` INTEGER PRIMARY " +
                "KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `purge_status_id` " +
                "BIGINT NOT NULL, `site_id` BIGINT NOT NULL, `tablet_id` BIGINT NOT NULL, " +
                "`execution_datetime` VARCHAR)");

        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `purge_event_idOnServer_idx` ON " +
                "`purge_event` (`idOnServer`)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `purge_event_uuid_idx` ON " +
                "`purge_event` (`uuid`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_event_site_id_idx` ON " +
                "`purge_event` (`site_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_event_tablet_id_idx` ON " +
                "`purge_event` (`tablet_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `purge_event_purge_status_id_idx` ON " +
                "`purge_event` (`purge_status_id`)");


        // Add index to table todo_event
        database.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_start_date_idx` ON " +
                "`todo_event` (`start_date`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `todo_event_end_date_idx` ON " +
                "`todo_event` (`end_date`)");

        databaseHelper.onUpgrade(database, connectionSource, oldVersion+1, newVersion);
    }


    /**
     * Runs its deletes in the order shown because each later statement finds orphans by checking
     * the table cleaned just before it. It is public and calls no onUpgrade, so the caller decides
     * when it runs.
     */
    public static void startFixTodoDataFirstPurge(SQLiteDatabase database){
        // getTime() readings bracket each statement; each logged figure is the difference between
        // two consecutive readings, and the last one spans the whole method.
        Long startTime = TimeHelper.getCurrentLocalDate().getTime();

        database.execSQL("DELETE FROM `todo_event` WHERE `todo_event`.`idOnTablet` IN (" +
                "SELECT DISTINCT `todo_event`.`idOnTablet` FROM `todo_event`" +
                " LEFT JOIN `todo_event_history`" +
                " ON (`todo_event`.`idOnTablet` = `todo_event_history`.`todo_event_id` AND `todo_event_history`.`idOnServer` IS NOT NULL AND `todo_event_history`.`idOnServer` > 0)" +
                " LEFT JOIN `todo_event_profile`" +
                " ON (`todo_event`.`idOnTablet` = `todo_event_profile`.`todo_event_id` AND `todo_event_profile`.`idOnServer` IS NOT NULL AND `todo_event_profile`.`idOnServer` > 0)" +
                " LEFT JOIN `todo_event_profile_history`" +
                " ON (`todo_event_profile`.`idOnTablet` = `todo_event_profile_history`.`todo_event_profile_id` AND `todo_event_profile_history`.`idOnServer` IS NOT NULL AND `todo_event_profile_history`.`idOnServer` > 0)" +
                " LEFT JOIN `todo_event_record`" +
                " ON (`todo_event`.`idOnTablet` = `todo_event_record`.`todo_event_id` AND `todo_event_record`.`idOnServer` IS NOT NULL AND `todo_event_record`.`idOnServer` > 0)" +
                " WHERE (`todo_event`.`idOnServer` IS NOT NULL " +
                "AND `todo_event`.`idOnServer` > 0 AND `todo_event`.`updated` = 0 AND `todo_event`.`active` = 0" +
                " AND `todo_event`.`end_date` < '" + TimeHelper.getCurrentLocalDate().toString() +
                "' AND `todo_event`.`is_deleted` IS NOT NULL)" +
                ")");


        Long todoEventTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TODO EVENT TIME : " + (todoEventTime - startTime));

        // Todo EVENT HISTORY
        database.execSQL("DELETE FROM `todo_event_history` WHERE `todo_event_id` NOT IN " +
                "(SELECT `idOnTablet` FROM `todo_event`)");
        Long historyTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TODO EVENT HISTORY TIME : " + (historyTime - todoEventTime));

        // Todo EVENT RECORD
        database.execSQL("DELETE FROM `todo_event_record` WHERE `todo_event_id` NOT IN " +
                "(SELECT `idOnTablet` FROM `todo_event`)");
        Long recordTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TODO EVENT RECORD TIME : " + (recordTime - historyTime));

        // Todo EVENT PROFILE
        database.execSQL("DELETE FROM `todo_event_profile` WHERE `todo_event_id` NOT IN " +
                "(SELECT `idOnTablet` FROM `todo_event`)");
        // Profiles are trimmed before their history, so the next statement also removes history
        // rows whose profile was deleted just now.
        Long profileTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TODO EVENT PROFILE TIME : " + (profileTime - recordTime));

        // Todo EVENT PROFILE HISTORY
        database.execSQL("DELETE FROM `todo_event_profile_history` WHERE `todo_event_profile_id` NOT IN " +
                "(SELECT `idOnTablet` FROM `todo_event_profile`)");
        Long profileHistoryTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TODO EVENT PROFILE HISTORY TIME : " + (profileHistoryTime - profileTime));

        // InterTablet Sync
        database.execSQL("DELETE FROM `inter_tablet_synchro_data` WHERE `inter_tablet_synchro_data`.`uuid` IN (" +
                "SELECT `inter_tablet_synchro_data`.`uuid` FROM `inter_tablet_synchro_data` " +
                "LEFT JOIN `todo_event_record` ON (`todo_event_record`.`uuid` = `inter_tablet_synchro_data`.`uuid` " +
                "AND (inter_tablet_synchro_data.type_object = 'ID_ON_SERVER_TODO_EVENT' " +
                "OR inter_tablet_synchro_data.type_object = 'TODO_EVENT')) WHERE `todo_event_record`.`uuid` IS NULL)");
        database.execSQL("DELETE FROM `inter_tablet_synchro_data_tablet` WHERE `uuid` NOT IN " +
                "(SELECT `uuid` FROM `inter_tablet_synchro_data`)");

        Long totalTime = TimeHelper.getCurrentLocalDate().getTime();
        mLogger.info("###### TOTAL TIME : " + (totalTime - startTime));
    }

}
