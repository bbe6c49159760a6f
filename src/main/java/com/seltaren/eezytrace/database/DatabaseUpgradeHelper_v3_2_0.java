/*
 * Upgrades the app's SQLite schema and data one sub-version at a time, from 176 through 182. Each
 * static step runs raw SQL on the open SQLiteDatabase, then calls databaseHelper.onUpgrade with
 * subVersion + 1 and the same target upgradeVersion. Each step therefore ends by re-entering the
 * helper rather than returning to a loop. The steps share no state except the database, and later
 * steps depend on earlier ones: the 179 step filters on control.format, which the 178 step
 * creates. The ConnectionSource is only passed through to onUpgrade.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.UUID;

/**
 * The class has no fields, so each upgrade step works only from its arguments and the database.
 */
public final class DatabaseUpgradeHelper_v3_2_0 {

    /**
     * Recreates the per-tablet inter-tablet table from scratch. Dropping it first discards every
     * existing row, and the new table starts with downloaded and needs_update set to 0 for each
     * new row.
     */
    static void updateFromVersion176(final DatabaseHelper databaseHelper, final SQLiteDatabase sqliteDatabase, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        sqliteDatabase.execSQL("DROP TABLE `inter_tablet_synchro_data_tablet`");

        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `" + "inter_tablet_synchro_data_tablet" + "` ( " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`uuid` VARCHAR NOT NULL , " +
                "`downloaded` TINYINT  NOT NULL DEFAULT 0, " +
                "`needs_update` TINYINT  NOT NULL DEFAULT 0," +
                "`tablet_id` INTEGER NOT NULL, " +
                "`creationDate` VARCHAR NOT NULL " +
                ")");

        sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_synchro_data_tablet_tablet_id_idx` ON `inter_tablet_synchro_data_tablet` ( `tablet_id` )");

        sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_synchro_data_tablet_uuid_idx` ON `inter_tablet_synchro_data_tablet` ( `uuid` )");

        // This index is on the parent inter_tablet_synchro_data table, which this step does not
        // create, so that table must already exist.
        sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_synchro_data_uuid_idx` ON `inter_tablet_synchro_data` ( `uuid` )");
        // Chains to the next step with the sub-version raised by one; a call made with 176 hands
        // 177 to the helper.
        databaseHelper.onUpgrade(sqliteDatabase, connectionSource, subVersion + 1, upgradeVersion);
    }

    static void updateFromVersion177(final DatabaseHelper databaseHelper, final SQLiteDatabase sqliteDatabase, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        // SQLite refuses to add a NOT NULL column without a non-null default, so the default is
        // what lets existing printer_template rows receive the new column.
        sqliteDatabase.execSQL("ALTER TABLE printer_template ADD COLUMN `cut_print_type` VARCHAR NOT NULL DEFAULT `CUT_EACH_LABEL` ");
        databaseHelper.onUpgrade(sqliteDatabase, connectionSource, subVersion + 1, upgradeVersion);
    }

    /**
     * Adds the redirection relation table, a popin flag on type_action and a controllable flag on
     * record, then rebuilds control so that it carries a format column taken from its control
     * type.
     */
    static void updateFromVersion178(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {

        // table type_action_redirection_relation
        database.execSQL("CREATE TABLE IF NOT EXISTS `type_action_redirection_relation` (`id` BIGINT PRIMARY KEY, `type_action_id` BIGINT NOT NULL, `type_control_src_id` BIGINT NOT NULL, `type_control_dst_id` BIGINT NOT NULL, `active` TINYINT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_action_redirection_relation_type_action_idx` ON `type_action_redirection_relation` ( `type_action_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_action_redirection_relation_type_control_src_idx` ON `type_action_redirection_relation` ( `type_control_src_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_action_redirection_relation_type_control_dst_idx` ON `type_action_redirection_relation` ( `type_control_dst_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `type_action_redirection_relation_active_idx` ON `type_action_redirection_relation` ( `active` )");

        // popin column on type_action
        database.execSQL("ALTER TABLE `type_action` ADD COLUMN `popin` TINYINT NOT NULL DEFAULT 0");

        // controllable flag on records, copied from their record type
        database.execSQL("ALTER TABLE `record` ADD COLUMN `controllable` TINYINT NOT NULL DEFAULT 0");
        // Copies the flag only where the record's type_record row has controllable = 1. A record
        // whose type 5 has controllable 1 becomes 1, while records whose type has 0, or that have
        // no matching type_record row, keep the column default 0.
        database.execSQL("UPDATE `record` SET `controllable` = (SELECT `controllable` FROM `type_record` WHERE `id` = `record`.`typeRecord_id`) WHERE EXISTS (SELECT `controllable` FROM `type_record` WHERE `type_record`.`id` = `record`.`typeRecord_id` AND `type_record`.`controllable` = 1)");

        // Rebuild control table with a format column filled from type_control
        database.execSQL("ALTER TABLE `control` RENAME TO `tmp_control`");

        // format is NOT NULL with no default, so every row copied in must get a value from
        // type_control.
        database.execSQL("CREATE TABLE IF NOT EXISTS `control` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `typeCtrl_id` BIGINT NOT NULL, `record_id` INTEGER NOT NULL, `user_id` BIGINT, `filter_list_id` BIGINT, `element_list_id` BIGINT, `show_all_element` TINYINT NOT NULL DEFAULT 0, `title` VARCHAR NOT NULL, `subtitle` VARCHAR, `description` TEXT, `format` VARCHAR NOT NULL, `state_id` INTEGER NOT NULL, `phase` VARCHAR NOT NULL DEFAULT `CONTROL`, `position` INTEGER NOT NULL, `conformity_level` VARCHAR, `minValue` DOUBLE PRECISION, `maxValue` DOUBLE PRECISION, `min_tolerance` DOUBLE PRECISION, `max_tolerance` DOUBLE PRECISION, `control_time` BIGINT, `tolerance_control_time` BIGINT, `warning_time` BIGINT, `visible_in_history` TINYINT NOT NULL DEFAULT 0, `code` VARCHAR, `init_expression` VARCHAR, `creationDate` VARCHAR NOT NULL, `endDate` VARCHAR, `main` TINYINT NOT NULL DEFAULT 0, `magic_filter` TINYINT NOT NULL DEFAULT 0)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` (`idOnServer`)");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_uuid_idx` ON `control` (`uuid`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_filter_list_id_idx` ON `control` (`filter_list_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_main_idx` ON `control` (`main`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_state_id_idx` ON `control` (`state_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_record_id_idx` ON `control` (`record_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_element_list_id_idx` ON `control` (`element_list_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_type_control_id_idx` ON `control` (`typeCtrl_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_magic_filter_idx` ON `control` (`magic_filter`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `control_format_idx` ON `control` (`format`)");
        // idOnTablet is copied explicitly, so rows that refer to a control by its tablet id still
        // point at the same control. The inner join means a control whose typeCtrl_id has no
        // type_control row is not copied and is lost when tmp_control is dropped. A null
        // type_control.format makes this insert fail on the NOT NULL constraint.
        database.execSQL("INSERT INTO `control` (`idOnTablet`, `idOnServer`, `uuid`, `typeCtrl_id`, `record_id`, `user_id`, `filter_list_id`, `element_list_id`, `show_all_element`, `title`, `subtitle`, `description`, " +
                "`format`, `state_id`, `phase`, `position`, `conformity_level`, `minValue`, `maxValue`, `min_tolerance`, `max_tolerance`, `control_time`, `tolerance_control_time`, `warning_time`, `visible_in_history`, `code`, `init_expression`, " +
                "`creationDate`, `endDate`, `main`, `magic_filter`) " +
                "SELECT `tmp_control`.`idOnTablet`, `tmp_control`.`idOnServer`, `tmp_control`.`uuid`, `tmp_control`.`typeCtrl_id`, `tmp_control`.`record_id`, `tmp_control`.`user_id`, `tmp_control`.`filter_list_id`, `tmp_control`.`element_list_id`, `tmp_control`.`show_all_element`, " +
                "`tmp_control`.`title`, `tmp_control`.`subtitle`, `tmp_control`.`description`, `type_control`.`format`, `tmp_control`.`state_id`, `tmp_control`.`phase`, `tmp_control`.`position`, `tmp_control`.`conformity_level`, " +
                "`tmp_control`.`minValue`, `tmp_control`.`maxValue`, `tmp_control`.`min_tolerance`, `tmp_control`.`max_tolerance`, `tmp_control`.`control_time`, `tmp_control`.`tolerance_control_time`, `tmp_control`.`warning_time`, `tmp_control`.`visible_in_history`, `tmp_control`.`code`, `tmp_control`.`init_expression`, " +
                "`tmp_control`.`creationDate`, `tmp_control`.`endDate`, `tmp_control`.`main`, `tmp_control`.`magic_filter` FROM `tmp_control` JOIN `type_control` ON `type_control`.`id` = `tmp_control`.`typeCtrl_id`");
        // The old copy is dropped only after the insert, so the rows exist in at least one of the
        // two tables throughout the rebuild.
        database.execSQL("DROP TABLE `tmp_control`");

        // Next version
        databaseHelper.onUpgrade(database, connectionSource, subVersion + 1, upgradeVersion);
    }

    /**
     * For each control with the VALIDATION_DURATION_TEMPERATURE_BOOLEAN format and state_id 2, 3
     * or 4, inserts a control_response holding a boolean answer and flags the owning record as
     * updated. It relies on the format column added by the 178 step.
     */
    static void updateFromVersion179(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        // Get controls that need ControlResponse created
        Cursor mCursor = database.rawQuery("select idOnTablet, state_id, record_id from `control` " +
                "where format = 'VALIDATION_DURATION_TEMPERATURE_BOOLEAN' and (state_id = 2 or state_id = 3 or state_id = 4)", null);
        // An empty result skips the loop and goes straight to closing the cursor.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                // Rows with a null control id are skipped entirely: no response is inserted and no
                // record is flagged.
                if (!mCursor.isNull(0)) {
                    int controlOnTabletId = mCursor.getInt(0);
                    int controlStateId = mCursor.getInt(1);
                    int recordOnTabletId = mCursor.getInt(2);

                    ContentValues controlResponseValues = new ContentValues();
                    controlResponseValues.put("control_id", controlOnTabletId);
                    // Each response gets a fresh random UUID, so rerunning this step would insert
                    // a second response per control under a different uuid.
                    controlResponseValues.put("uuid", UUID.randomUUID().toString());
                    // The response type id is the fixed value 7 for every inserted row.
                    controlResponseValues.put("type_response_id", 7);

                    // The query admits only states 2, 3 and 4, so one of these branches always
                    // runs. State 2 stores boolResponse 1, and states 3 and 4 store 0.
                    if (controlStateId == 2) {
                        controlResponseValues.put("boolResponse", 1);
                    } else if (controlStateId == 3 || controlStateId == 4) {
                        controlResponseValues.put("boolResponse", 0);
                    }
                    database.insert("control_response", null, controlResponseValues);
                    // update records
                    ContentValues recordValues = new ContentValues();
                    recordValues.put("updated", 1);
                    // Several matching controls on one record just set the same updated flag
                    // again, leaving it at 1.
                    database.update("record", recordValues, "idOnTablet=?", new String[]{Integer.toString(recordOnTabletId)});
                }
                mCursor.moveToNext();
            }
        }
        // The cursor is closed before chaining, so it is not held open while later steps run.
        mCursor.close();
        // Next version
        databaseHelper.onUpgrade(database, connectionSource, subVersion + 1, upgradeVersion);
    }

    /**
     * Adds a nullable SMALLINT column to core_site. Existing rows take its default of 0.
     */
    static void updateFromVersion180(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        // InterTablet Synchro
        database.execSQL("ALTER TABLE core_site ADD COLUMN `inter_tablet_enabled` SMALLINT  DEFAULT 0 ");
        // Indexes the new column so that sites can be selected by this flag.
        database.execSQL("CREATE INDEX IF NOT EXISTS `inter_tablet_enabled_idx` ON `core_site` ( `inter_tablet_enabled` )");
        // Next version
        databaseHelper.onUpgrade(database, connectionSource, subVersion + 1, upgradeVersion);
    }

    /**
     * Adds target_value to element with no default, so every existing element reads NULL there
     * until it is set.
     */
    static void updateFromVersion181(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        // target_value
        database.execSQL("ALTER TABLE element ADD COLUMN  `target_value` DOUBLE PRECISION ");
        // Next version
        databaseHelper.onUpgrade(database, connectionSource, subVersion + 1, upgradeVersion);
    }

    /**
     * Delegates to the helper's updateLabelWihtoutAccentColumn on the same database, then chains
     * to the next sub-version like the other steps.
     */
    static void updateFromVersion182(final DatabaseHelper databaseHelper, final SQLiteDatabase database, final ConnectionSource connectionSource, final int subVersion, final int upgradeVersion)
            throws java.sql.SQLException, PlatformException {
        // labelWithoutAccent
        databaseHelper.updateLabelWihtoutAccentColumn(database);
        // Next version
        databaseHelper.onUpgrade(database, connectionSource, subVersion + 1, upgradeVersion);
    }
}
