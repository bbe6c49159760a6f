package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Holds no state: every method is static and works only on the db and helper passed in by the
 * caller.
 */
final class DatabaseUpgradeHelper_v3_4_4 {

    /**
     * Drops every index that SQLite stored with a CREATE statement on the given table. Indexes
     * that SQLite builds itself for PRIMARY KEY or UNIQUE constraints have a NULL sql column in
     * sqlite_master, so the filter skips them; they go away when the table is dropped.
     */
    private static void dropIndexes(final SQLiteDatabase db, final String table){
        final List<String> names = new ArrayList<String>();
        // The table name is bound as a parameter, so a name containing quotes still matches
        // exactly.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND tbl_name=? AND sql IS NOT NULL", new String[]{table});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        // The names are collected and the cursor is closed before any DROP runs, so the loop never
        // changes sqlite_master while it is still reading from it.
        cursor.close();
        for (String name : names) {
            // Backticks quote the name, so an index name with mixed case or odd characters is
            // dropped as written.
            db.execSQL("DROP INDEX IF EXISTS `" + name + "`");
        }
    }

    /**
     * Rewrites action types row by row through the cursor; if no row matches, nothing is updated
     * and the step still hands on to onUpgrade.
     */
    static void updateFromVersion207(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion){
        //type_action: replace the QR code print actions with PRINT
        Cursor cursor = db.rawQuery("select id , action_type from `type_action` WHERE action_type ='PRINT_INSTANCE_QR_CODE' or action_type ='PRINT_QR_CODE'", null);
        // An empty result skips the loop entirely, so moveToFirst is never called on an empty
        // cursor.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A row with a NULL id is skipped because it could not be targeted by the id=?
                // update.
                if (!cursor.isNull(0)) {
                    final long recordid = cursor.getLong(0);
                    if(cursor.getString(1).equals("PRINT_INSTANCE_QR_CODE") || cursor.getString(1).equals("PRINT_QR_CODE")){
                        ContentValues cv1 = new ContentValues();
                        cv1.put("action_type", "PRINT");
                        db.update("type_action", cv1, "id=?", new String[]{Long.toString(recordid)});

                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // This runs whether or not any rows changed, so the version always advances past 207 here.
        thiz.onUpgrade(db, connectionSource, oldVersion+1, newVersion);

    }
    /**
     * SQLite cannot change an existing table's column definitions directly, so each table is
     * renamed, recreated with the new schema, filled from the old copy and then dropped.
     */
    static void updateFromVersion208(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion){
        // After the rename, the table's indexes keep their old names but now belong to tmp_record.
        db.execSQL("ALTER TABLE `record` RENAME TO `tmp_record`");
        dropIndexes(db, "tmp_record");
        // Columns in this definition that are missing from the INSERT column list below, such as
        // show_summary or nc_message, have no DEFAULT, so every copied row gets NULL in them.
        db.execSQL("CREATE TABLE `record` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `typeRecord_id` BIGINT NOT NULL, `updated` TINYINT NOT NULL, `title` VARCHAR NOT NULL, `description` TEXT, `format` VARCHAR NOT NULL, `creationDate` VARCHAR NOT NULL, `endDate` VARCHAR, `record_creation_version` INTEGER NOT NULL, `site_id` BIGINT NOT NULL, `section_id` BIGINT, `tablet_id` BIGINT NOT NULL, `state_id` INTEGER NOT NULL, `element_id` INTEGER, `feedstocks_id` INTEGER, `zone_id` INTEGER, `frequence_id` INTEGER, `ingredient_id` INTEGER, `instance_id` INTEGER, `meals_id` INTEGER, `recipe_id` INTEGER, `residual_id` INTEGER, `thing_id` INTEGER, `supplier_id` INTEGER, `filter_id` BIGINT, `filter_supplier_id` BIGINT, `controllable` TINYINT NOT NULL, `parent_record_id` INTEGER, `parent_record_uuid` VARCHAR, `control_time` BIGINT, `start_temperature` DOUBLE, `stop_temperature` DOUBLE, `timezone` VARCHAR, `validate_by` BIGINT, `visa` BIGINT, `show_summary` TINYINT, `printable` TINYINT, `anomaly_sheet` TINYINT, `show_action_corrective_in_tab` TINYINT, `nc_message` VARCHAR, `to_validate_on_nc` TINYINT)");
        // The indexes that moved with the renamed table were dropped above, so these names are
        // free again.
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_recipe_id_idx` ON `record` (`recipe_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_type_record_idx` ON `record` (`typeRecord_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_ingredient_id_idx` ON `record` (`ingredient_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_instance_id_idx` ON `record` (`instance_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_record_creation_version_idx` ON `record` (`record_creation_version`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_section_idx` ON `record` (`section_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_element_idx` ON `record` (`element_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_record_state_idx` ON `record` (`state_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_updated_idx` ON `record` (`updated`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_parent_record_id_idx` ON `record` (`parent_record_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_zone_idx` ON `record` (`zone_id`)");
        // Both unique indexes exist before the copy, so duplicate idOnServer or uuid values in
        // tmp_record would make the INSERT fail; several NULL idOnServer values are still allowed,
        // because SQLite unique indexes treat NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `record_idOnServer_idx` ON `record` (`idOnServer`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `record_uuid_idx` ON `record` (`uuid`)");
        // idOnTablet is copied explicitly, so each row keeps its old id instead of being
        // renumbered by AUTOINCREMENT.
        db.execSQL("INSERT INTO `record` (`idOnTablet`, `idOnServer`, `uuid`, `typeRecord_id`, `updated`, `title`, `description`, `format`, `creationDate`, `endDate`, `record_creation_version`, `site_id`, `section_id`, `tablet_id`, `state_id`, `element_id`, `feedstocks_id`, `zone_id`, `frequence_id`, `ingredient_id`, `instance_id`, `meals_id`, `recipe_id`, `residual_id`, `thing_id`, `supplier_id`, `filter_id`, `filter_supplier_id`, `controllable`, `parent_record_id`, `parent_record_uuid`, `control_time`, `start_temperature`, `stop_temperature`, `timezone`, `validate_by`, `visa`) SELECT `idOnTablet`, `idOnServer`, `uuid`, `typeRecord_id`, `updated`, `title`, `description`, `format`, `creationDate`, `endDate`, `record_creation_version`, `site_id`, `section_id`, `tablet_id`, `state_id`, `element_id`, `feedstocks_id`, `zone_id`, `frequence_id`, `ingredient_id`, `instance_id`, `meals_id`, `recipe_id`, `residual_id`, `thing_id`, `supplier_id`, `filter_id`, `filter_supplier_id`, `controllable`, `parent_record_id`, `parent_record_uuid`, `control_time`, `start_temperature`, `stop_temperature`, `timezone`, `validate_by`, `visa` FROM `tmp_record`");
        // Dropping tmp_record also removes any index SQLite created automatically for it.
        db.execSQL("DROP TABLE `tmp_record`");

        // Same rebuild as for record; the new control columns mandatory, printable,
        // printable_name, formula, result and comparison are not in the copy list and start as
        // NULL.
        db.execSQL("ALTER TABLE `control` RENAME TO `tmp_control`");
        dropIndexes(db, "tmp_control");
        db.execSQL("CREATE TABLE `control` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `title` VARCHAR NOT NULL, `subtitle` VARCHAR, `description` TEXT, `record_id` INTEGER NOT NULL, `code` TEXT, `format` VARCHAR NOT NULL, `phase` VARCHAR NOT NULL, `state_id` INTEGER NOT NULL, `conformity_level` VARCHAR, `typeCtrl_id` BIGINT NOT NULL, `creationDate` VARCHAR NOT NULL, `endDate` VARCHAR, `element_list_id` BIGINT, `filter_list_id` BIGINT, `control_time` BIGINT, `min_tolerance` DOUBLE, `max_tolerance` DOUBLE, `minValue` DOUBLE, `maxValue` DOUBLE, `tolerance_control_time` BIGINT, `position` INTEGER NOT NULL, `show_all_element` SMALLINT NOT NULL, `init_expression` TEXT, `json_param` VARCHAR, `magic_filter` TINYINT NOT NULL, `main` SMALLINT NOT NULL, `user_id` BIGINT, `visible_in_history` SMALLINT NOT NULL, `warning_time` BIGINT, `mandatory` TINYINT, `printable` TINYINT, `printable_name` VARCHAR, `formula` VARCHAR, `result` VARCHAR, `comparison` VARCHAR)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_filter_list_id_idx` ON `control` (`filter_list_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_main_idx` ON `control` (`main`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_state_idx` ON `control` (`state_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_type_control_idx` ON `control` (`typeCtrl_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_magic_filter_idx` ON `control` (`magic_filter`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_format_idx` ON `control` (`format`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_element_list_id_idx` ON `control` (`element_list_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_record_idx` ON `control` (`record_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_uuid_idx` ON `control` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` (`idOnServer`)");
        // The indexes, including the unique ones on uuid and idOnServer, are created before this
        // copy, so the copied rows are checked against them as they are inserted.
        db.execSQL("INSERT INTO `control` (`idOnTablet`, `idOnServer`, `uuid`, `title`, `subtitle`, `description`, `record_id`, `code`, `format`, `phase`, `state_id`, `conformity_level`, `typeCtrl_id`, `creationDate`, `endDate`, `element_list_id`, `filter_list_id`, `control_time`, `min_tolerance`, `max_tolerance`, `minValue`, `maxValue`, `tolerance_control_time`, `position`, `show_all_element`, `init_expression`, `json_param`, `magic_filter`, `main`, `user_id`, `visible_in_history`, `warning_time`) SELECT `idOnTablet`, `idOnServer`, `uuid`, `title`, `subtitle`, `description`, `record_id`, `code`, `format`, `phase`, `state_id`, `conformity_level`, `typeCtrl_id`, `creationDate`, `endDate`, `element_list_id`, `filter_list_id`, `control_time`, `min_tolerance`, `max_tolerance`, `minValue`, `maxValue`, `tolerance_control_time`, `position`, `show_all_element`, `init_expression`, `json_param`, `magic_filter`, `main`, `user_id`, `visible_in_history`, `warning_time` FROM `tmp_control`");
        db.execSQL("DROP TABLE `tmp_control`");
        thiz.onUpgrade(db, connectionSource, oldVersion+1, newVersion);

    }

    /**
     * Deletes the pending sync entries for records that have an event link; the deletes happen one
     * uuid at a time while the cursor is open.
     */
    static void updateFromVersion209(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion){

        Cursor cursor = db.rawQuery(" select r.uuid from todo_event_record tr join record r on tr.uuid=r.idOntablet where r.uuid\n" +
                "    in (select uuid from  inter_tablet_synchro_data_tablet)", null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!cursor.isNull(0)) {
                    final String recordid = cursor.getString(0);
                    ContentValues cv1 = new ContentValues();
                    cv1.put("action_type", "PRINT");
                    // If the same uuid comes back in several rows, the later deletes find nothing
                    // and change no rows.
                    db.delete("inter_tablet_synchro_data_tablet", "uuid=?", new String[]{recordid});


                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Runs after the cursor is closed, so the next step never sees this cursor open.
        thiz.onUpgrade(db, connectionSource, oldVersion+1, newVersion);

    }
}
