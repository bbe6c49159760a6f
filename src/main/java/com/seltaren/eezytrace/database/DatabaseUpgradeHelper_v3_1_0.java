/*
 * Moves the SQLite schema forward one version per method, for the steps named 168 to 175, by
 * running raw SQL and then calling DatabaseHelper.onUpgrade with the old version plus one. The
 * steps create the instance tables and their indexes, add columns to existing tables, seed one
 * type_response row, and rebuild two tables by renaming, recreating, copying and dropping them.
 * Each step ends by calling back into onUpgrade, so the steps nest on the call stack and an
 * exception from a later step unwinds through the earlier ones. Later steps depend on earlier
 * ones: step 175 copies the instance_id column that step 169 creates.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Holds only static upgrade steps, plus a logger used by the two steps that let a failing ALTER
 * pass.
 */
public final class DatabaseUpgradeHelper_v3_1_0
{
    // logging
    private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_1_0.class);

    /**
     * Creates nine tables for instances and their states, events, locations, relations, typed data
     * and site-change notifications, then adds instance_state_id to type_action. Every CREATE uses
     * IF NOT EXISTS and survives a second run, but the final ALTER has no guard and throws if the
     * column is already there.
     */
    static void updateFromVersion168(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        //CREATE NEW TABLES

        //Instance
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, " +
                "`uniq_code` VARCHAR, `meals_id` BIGINT " + ", `feedstock_id` BIGINT " + ", `element_id` BIGINT " + ", `thing_id` BIGINT " +
                ", `residual_id` BIGINT " +  ", `bundle_id` BIGINT " + ", `bundle` SMALLINT NOT NULL DEFAULT 0 " + ", `active` SMALLINT NOT NULL, " +
                "`creationDate` VARCHAR NOT NULL )");

        // Each reference column gets its own index so that lookups by meals, feedstock, element,
        // thing, residual or bundle do not scan the whole table.
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_feedstock_idx` ON `instance` ( `feedstock_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_meals_idx` ON `instance` ( `meals_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_element_idx` ON `instance` ( `element_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_thing_idx` ON `instance` ( `thing_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_residual_idx` ON `instance` ( `residual_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_bundle_idx` ON `instance` ( `bundle_id` )");

        //Instance State
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_state` (" +
                "`id` BIGINT NOT NULL PRIMARY KEY , " +
                "`active` SMALLINT NOT NULL, " +
                "`name` VARCHAR NOT NULL )");

        //Instance Event

        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_event` (`idOnTablet` INTEGER PRIMARY KEY , " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`active` SMALLINT NOT NULL, " +
                "`instance_id` BIGINT NOT NULL, " +
                "`user_id` INTEGER NOT NULL, " +
                "`site_id` INTEGER NOT NULL, " +
                "`section_id` BIGINT , " +
                "`tablet_id` INTEGER NOT NULL, " +
                "`previous_event` BIGINT, " +
                "`record_id` BIGINT NOT NULL, " +
                "`instance_state_id` BIGINT , " +
                "`timestamp` VARCHAR, " +
                "`instance_event_type` VARCHAR )");

        // The instance_event table created above declares idOnTablet as INTEGER PRIMARY KEY
        // without AUTOINCREMENT, unlike the other instance tables, so SQLite may reuse the id of a
        // deleted highest row.
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_instance_idx` ON `instance_event` ( `instance_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_user_idx` ON `instance_event` ( `user_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_site_idx` ON `instance_event` ( `site_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_section_idx` ON `instance_event` ( `section_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_tablet_idx` ON `instance_event` ( `tablet_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_previous_event_idx` ON `instance_event` ( `previous_event` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_record_idx` ON `instance_event` ( `record_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_event_instance_state_idx` ON `instance_event` ( `instance_state_id` )");


        //Instance Location
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_location` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`site_id` INTEGER NOT NULL, " +
                "`section_id` BIGINT , " +
                "`instance_event_id` BIGINT NOT NULL )");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_location_site_idx` ON `instance_location` ( `site_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_location_section_idx` ON `instance_location` ( `section_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_location_instance_event_idx` ON `instance_location` ( `instance_event_id` )");

        //Instance Relation Type
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_relation_type` (`id` BIGINT NOT NULL PRIMARY KEY , `active` SMALLINT NOT NULL, `name` VARCHAR NOT NULL )");

        //Instance Relation
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_relation` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`active` SMALLINT NOT NULL, " +
                "`source_event_id` BIGINT NOT NULL, " +
                "`target_event_id` BIGINT NOT NULL, " +
                "`timestamp` VARCHAR, " +
                "`instance_relation_type_id` BIGINT NOT NULL )");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_site_idx` ON `instance_relation` ( `instance_relation_type_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_source_event_idx` ON `instance_relation` ( `source_event_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_relation_target_event_idx` ON `instance_relation` ( `target_event_id` )");


        //Instance data type
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_data_type` (`id` BIGINT NOT NULL PRIMARY KEY , `active` SMALLINT NOT NULL, `type` VARCHAR NOT NULL, `code` VARCHAR , `name` VARCHAR NOT NULL )");

        //Instance data
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_data` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`active` SMALLINT NOT NULL, " +
                "`instance_data_type_id` BIGINT NOT NULL, " +
                "`instance_event_id` BIGINT NOT NULL, " +
                "`control_id` BIGINT NOT NULL, " +
                "`data_boolean` SMALLINT , " +
                "`data_number` BIGINT, " +
                "`data_float` DOUBLE, " +
                "`data_string` VARCHAR, " +
                "`data_text` TEXT, " +
                "`data_date` VARCHAR, " +
                "`data_datetime` VARCHAR, " +
                "`data_file` BIGINT, " +
                "`position` BIGINT, " +
                "`timestamp` VARCHAR )");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_instance_data_type_idx` ON `instance_data` ( `instance_data_type_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_instance_event_idx` ON `instance_data` ( `instance_event_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_control_idx` ON `instance_data` ( `control_id` )");


        // Instance Change location notification
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_change_location_notification` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, " +
                "`uuid` VARCHAR NOT NULL, " +
                "`active` SMALLINT NOT NULL, " +
                "`source_site_id` INTEGER NOT NULL, " +
                "`target_site_id` INTEGER NOT NULL, " +
                "`timestamp` VARCHAR, " +
                "`instance_id` BIGINT NOT NULL )");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_change_location_notification_instance_source_site_idx` ON `instance_change_location_notification` ( `source_site_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_change_location_notification_target_site_idx` ON `instance_change_location_notification` ( `target_site_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_change_location_notification_instance_idx` ON `instance_change_location_notification` ( `instance_id` )");


        //ADD INSTANCE_STATE COLUMN ON TYPE_ACTION TABLE
        pDataBase.execSQL("ALTER TABLE `type_action` ADD COLUMN `instance_state_id` BIGINT");
        // The index is built right after the ALTER because the column must exist before it can be
        // indexed.
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `type_action_instance_state_idx` ON `type_action` ( `instance_state_id` )");

        // The old version is advanced by one so the upgrade resumes at the next step; for example,
        // a call with 168 and target 175 passes 169 and 175.
        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Rebuilds intern_synchro_param with an extra instance_id column by renaming the old table,
     * creating the new one, copying the shared columns and dropping the old table.
     */
    static void updateFromVersion169(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        // The rename must come first because it frees the name; while the old table still holds
        // it, the IF NOT EXISTS create below would silently do nothing.
        pDataBase.execSQL("ALTER TABLE `intern_synchro_param` RENAME TO `tmp_intern_synchro_param`");

        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `intern_synchro_param` " +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`param_id` BIGINT," +
                "`param_type` VARCHAR NOT NULL," +
                "`record_id` BIGINT " +
                ",`instance_id` BIGINT" + ")");

        // Only param_id, param_type and record_id are copied, so every copied row has a null
        // instance_id, and id is left out so that AUTOINCREMENT gives each row a new key.
        pDataBase.execSQL("INSERT INTO `intern_synchro_param` (`param_id`,`param_type`,`record_id`) SELECT `param_id`,`param_type`,`record_id` FROM tmp_intern_synchro_param");

        // Dropping the renamed table also drops the indexes that moved with it and frees their
        // names. Created before this drop, the IF NOT EXISTS indexes below would find those names
        // taken and be skipped.
        pDataBase.execSQL("DROP TABLE `tmp_intern_synchro_param`");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_param_id_idx` ON `intern_synchro_param` ( `param_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_record_id_idx` ON `intern_synchro_param` ( `param_type` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_record_id_idx` ON `intern_synchro_param` ( `record_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_instance_id_idx` ON `intern_synchro_param` ( `instance_id` )");

        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Creates the link table that joins an instance_data_type, a type_control and a type_action in
     * each row, and indexes all three references. No data is moved, and IF NOT EXISTS lets a rerun
     * pass.
     */
    static void updateFromVersion170(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_data_type_type_control_type_action` " +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`active` SMALLINT NOT NULL, " +
                "`instance_data_type_id` BIGINT NOT NULL, " +
                "`type_control_id` INTEGER NOT NULL, " +
                "`type_action_id` BIGINT NOT NULL" + ")");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_instance_data_type_id_idx` ON `instance_data_type_type_control_type_action` ( `instance_data_type_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_type_control_id_idx` ON `instance_data_type_type_control_type_action` ( `type_control_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_type_action_id_idx` ON `instance_data_type_type_control_type_action` ( `type_action_id` )");

        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Adds instance_id to record and control_response, indexes both, and seeds the INSTANCE
     * response type with id 30.
     */
    static void updateFromVersion171(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        pDataBase.execSQL("ALTER TABLE `record` ADD COLUMN `instance_id` BIGINT");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `record_instance_id_idx` ON `record` ( `instance_id` )");

        pDataBase.execSQL("ALTER TABLE `control_response` ADD COLUMN `instance_id` INTEGER NULL");
        pDataBase.execSQL("CREATE INDEX `control_response_instance_idx` ON `control_response` ( `instance_id` )");

        // The SELECT yields a row only when no type_response row has both id 30 and label
        // INSTANCE, so running the step again does not insert a second copy.
        pDataBase.execSQL("INSERT INTO `type_response` (`label`, `id`) SELECT 'INSTANCE', 30 "
                + "WHERE NOT EXISTS(SELECT 1 FROM `type_response` WHERE id = 30 AND label = 'INSTANCE')");

        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Reapplies the pre_checked change that the version-167 step already makes, so a database that
     * went through that step must not fail on the duplicate column.
     */
    static void updateFromVersion172(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        try
        {
            // Any exception from this ALTER, not only a duplicate-column error, is caught, logged
            // at debug level with a wrapped PlatformException, and the step goes on.
            pDataBase.execSQL("ALTER TABLE `attendance` add column `pre_checked` TINYINT NOT NULL DEFAULT 0");
        }
        catch(Exception pException)
        {
            mLogger.debug("pre_checked already exists on table attendance", new PlatformException(20, "pre_checked already exists on table attendance", pException));
        }
        // The index and the update are both safe to repeat: IF NOT EXISTS skips an existing index,
        // and setting 1 again on rows that already hold 1 changes nothing.
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `attendance_pre_checked_idx` ON `attendance` ( `pre_checked` )");
        // Rows whose state is PRE_ATTENDANCE get 1. All other rows keep their current value, which
        // is the default 0 when the column has just been added.
        pDataBase.execSQL("update attendance set pre_checked = 1 where state = 'PRE_ATTENDANCE'");

        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Adds deactivation_date to core_tablet. As in step 172, a failing ALTER is logged at debug
     * level and the upgrade still continues.
     */
    static void updateFromVersion173(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        try
        {
            pDataBase.execSQL("ALTER TABLE `core_tablet` ADD COLUMN `deactivation_date` VARCHAR ");
        }
        catch(Exception pException)
        {
            mLogger.debug("deactivation_date already exists on table core_tablet", new PlatformException(20, "eactivation_date already exists on table core_tablet", pException));
        }
        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Adds label_without_accent to seven lookup tables. None of these ALTERs is guarded, so a
     * column that already exists throws SQLException and stops the chain.
     */
    static void updateFromVersion174(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {
        pDataBase.execSQL("ALTER TABLE `meals` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `feedstock` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `thing` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `residual` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `zone` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `element` ADD COLUMN `label_without_accent` VARCHAR ");
        pDataBase.execSQL("ALTER TABLE `supplier` ADD COLUMN `label_without_accent` VARCHAR ");

        // The fill must run after all seven ALTERs, because it writes into the columns they
        // create.
        pDatabaseHelper.updateLabelWihtoutAccentColumn(pDataBase);
        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }

    /**
     * Rebuilds intern_synchro_param and then instance_data_type_type_control_type_action with the
     * same rename, create, copy and drop sequence, this time keeping every column except id.
     */
    static void updateFromVersion175(DatabaseHelper pDatabaseHelper, SQLiteDatabase pDataBase, ConnectionSource pConnectionSource,int pOldVersion, int pNewVersion) throws SQLException, PlatformException
    {

        // The copy below reads instance_id from the old table, so this step assumes step 169 has
        // already added that column.
        pDataBase.execSQL("ALTER TABLE `intern_synchro_param` RENAME TO `tmp_intern_synchro_param`");

        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `intern_synchro_param` " +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`param_id` BIGINT," +
                "`param_type` VARCHAR NOT NULL," +
                "`record_id` BIGINT " +
                ",`instance_id` BIGINT" + ")");

        // Unlike step 169, this copy carries instance_id across, so links set since that step are
        // kept; id is still left out and gets fresh values.
        pDataBase.execSQL("INSERT INTO `intern_synchro_param` (`param_id`,`param_type`,`record_id`, `instance_id`) SELECT `param_id`,`param_type`,`record_id`, `instance_id` FROM tmp_intern_synchro_param");

        pDataBase.execSQL("DROP TABLE `tmp_intern_synchro_param`");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_param_id_idx` ON `intern_synchro_param` ( `param_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_record_id_idx` ON `intern_synchro_param` ( `param_type` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_record_id_idx` ON `intern_synchro_param` ( `record_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `intern_synchro_param_instance_id_idx` ON `intern_synchro_param` ( `instance_id` )");

        // The same rename-first order frees the link table's name and moves its three indexes to
        // the temporary table until the drop below removes them.
        pDataBase.execSQL("ALTER TABLE `instance_data_type_type_control_type_action` RENAME TO `tmp_instance_data_type_type_control_type_action`");

        pDataBase.execSQL("CREATE TABLE IF NOT EXISTS `instance_data_type_type_control_type_action` " +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`active` SMALLINT NOT NULL, " +
                "`instance_data_type_id` BIGINT NOT NULL, " +
                "`type_control_id` INTEGER NOT NULL, " +
                "`type_action_id` BIGINT NOT NULL" + ")");

        // The four data columns are copied unchanged and id is left out, so every row gets a new
        // AUTOINCREMENT key.
        pDataBase.execSQL("INSERT INTO `instance_data_type_type_control_type_action` (`active`,`instance_data_type_id`,`type_control_id`, `type_action_id`) SELECT `active`,`instance_data_type_id`,`type_control_id`, `type_action_id` FROM tmp_instance_data_type_type_control_type_action");

        pDataBase.execSQL("DROP TABLE `tmp_instance_data_type_type_control_type_action`");

        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_instance_data_type_id_idx` ON `instance_data_type_type_control_type_action` ( `instance_data_type_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_type_control_id_idx` ON `instance_data_type_type_control_type_action` ( `type_control_id` )");
        pDataBase.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_type_type_control_type_action_type_action_id_idx` ON `instance_data_type_type_control_type_action` ( `type_action_id` )");

        // As the last step shown here, a call with old version 175 hands 176 back to onUpgrade.
        pDatabaseHelper.onUpgrade(pDataBase, pConnectionSource, pOldVersion + 1, pNewVersion);
    }
}
