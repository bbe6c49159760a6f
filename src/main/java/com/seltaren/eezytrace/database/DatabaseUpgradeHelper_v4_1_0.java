/*
 * Four ordered upgrade steps. The first rebuilds two tables to rename `instance_data_type_id` to
 * `data_type_id` and moves `instance_data_type` to `data_type`. It also creates five
 * widget-related tables and links `control_response` to them. Later steps fill missing accent-free
 * recipe labels, merge `core_node` rows that share a uuid while reattaching children of removed
 * folders, and deactivate older downloaded nodes. Each step ends by calling the helper's onUpgrade
 * with oldVersion plus one, so the remaining steps run in order.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.HashMap;
import java.util.Map;

final class DatabaseUpgradeHelper_v4_1_0 {

    /**
     * Cutoff compared as text against `last_modified` in updateFromVersion242. Text comparison
     * orders correctly only for values stored in the same year-month-day form.
     */
    private static final String PROD_V4_DATE = "2019-07-11";

    static void updateFromVersion239(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // rename instance_data_type_type_control_type_action ------------------------------------------------------------
        db.execSQL("ALTER TABLE `instance_data_type_type_control_type_action` " +
                "RENAME TO `tmp_instance_data_type_type_control_type_action`");
        // The rename is done by rebuilding. The old table was moved aside under a tmp_ name; this
        // creates the target table, which is filled from the tmp copy before the copy is dropped.
        db.execSQL("CREATE TABLE `data_type_type_control_type_action` ( `id` BIGINT PRIMARY KEY, `active` TINYINT NOT NULL, `data_type_id` BIGINT NOT NULL, `type_control_id` BIGINT NOT NULL, `type_action_id` BIGINT NOT NULL, `operation` VARCHAR DEFAULT 'SET')");
        // INSERT and SELECT column lists pair by position: `instance_data_type_id` lands in
        // `data_type_id`, and every other column keeps its name and value, ids included.
        db.execSQL("INSERT INTO `data_type_type_control_type_action` " +
                "(`id`, `active`, `data_type_id`, `type_control_id`, `type_action_id`, `operation`) " +
                "SELECT `id`, `active`, `instance_data_type_id`, `type_control_id`, `type_action_id`, `operation` " +
                "FROM `tmp_instance_data_type_type_control_type_action`");
        db.execSQL("DROP TABLE `tmp_instance_data_type_type_control_type_action`");
        // Indexes follow a renamed table and are removed by DROP TABLE, so the new table's indexes
        // are built here, after the drop.
        db.execSQL("CREATE INDEX IF NOT EXISTS `data_type_type_control_type_action_active_idx` ON `data_type_type_control_type_action` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `data_type_type_control_type_action_data_type_id_idx` ON `data_type_type_control_type_action` ( `data_type_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `data_type_type_control_type_action_type_control_id_idx` ON `data_type_type_control_type_action` ( `type_control_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `data_type_type_control_type_action_type_action_id_idx` ON `data_type_type_control_type_action` ( `type_action_id` )");

        // rename instance_data ------------------------------------------------------------------------------------------
        db.execSQL("ALTER TABLE `instance_data` " +
                "RENAME TO `tmp_instance_data`");
        // Recreated under its own name with `idOnTablet` still AUTOINCREMENT. The copy below
        // passes ids explicitly, so local row ids and rows referring to them survive the rebuild.
        db.execSQL("CREATE TABLE `instance_data` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `data_type_id` BIGINT NOT NULL, `instance_event_id` INTEGER NOT NULL, `control_id` INTEGER NOT NULL, `data_boolean` TINYINT, `data_number` BIGINT, `data_float` DOUBLE, `data_string` VARCHAR, `data_text` TEXT, `data_date` VARCHAR, `data_datetime` VARCHAR, `data_unit` VARCHAR, `data_file` INTEGER, `data_instance` INTEGER, `position` INTEGER NOT NULL, `timestamp` VARCHAR NOT NULL)");
        db.execSQL("INSERT INTO `instance_data` " +
                "(`idOnTablet`, `idOnServer`, `uuid`, `data_type_id`," +
                " `instance_event_id`, `control_id`, `data_boolean`, `data_number`, `data_float`, `data_string`, " +
                "`data_text`, `data_date`, `data_datetime`, `data_unit`, `data_file`, `data_instance`, `position`, `timestamp`) " +
                "SELECT `idOnTablet`, `idOnServer`, `uuid`, `instance_data_type_id`, " +
                "`instance_event_id`, `control_id`, `data_boolean`, `data_number`, `data_float`, `data_string`, `data_text`, `data_date`, " +
                "`data_datetime`, `data_unit`, `data_file`, `data_instance`, `position`, `timestamp` " +
                "FROM `tmp_instance_data`");
        db.execSQL("DROP TABLE `tmp_instance_data`");
        // These come after the drop: the tmp table would otherwise still own any index carrying
        // one of these names, and IF NOT EXISTS would then skip it.
        db.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_data_type_id_idx` ON `instance_data` ( `data_type_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_instance_event_id_idx` ON `instance_data` ( `instance_event_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `instance_data_control_id_idx` ON `instance_data` ( `control_id` )");
        // Creation fails if copied rows share a uuid. Rows without a server id can all keep NULL
        // `idOnServer`, because SQLite treats NULLs as distinct in a unique index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `instance_data_uuid_idx` ON `instance_data` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `instance_data_idOnServer_idx` ON `instance_data` (`idOnServer`)");

        // rename instance_data_type -------------------------------------------------------------------------------------
        db.execSQL("ALTER TABLE `instance_data_type` " +
                "RENAME TO `tmp_instance_data_type`");
        // With IF NOT EXISTS an existing `data_type` table is reused. The copied ids must then not
        // already be in it, since `id` is its primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `data_type` (`id` BIGINT PRIMARY KEY, `active` TINYINT NOT NULL, `name` VARCHAR NOT NULL, `type` VARCHAR NOT NULL, `code` VARCHAR)");
        db.execSQL("INSERT INTO `data_type` " +
                "(`id`, `active`, `name`, `type`, `code`) " +
                "SELECT `id`, `active`, `name`, `type`, `code` " +
                "FROM `tmp_instance_data_type`");
        db.execSQL("DROP TABLE `tmp_instance_data_type`");
        db.execSQL("CREATE INDEX IF NOT EXISTS `data_type_active_idx` ON `data_type` ( `active` )");

        // add widget component tables -----------------------------------------------------------------------------------
        db.execSQL("CREATE TABLE `type_widget_component` ( `id` BIGINT PRIMARY KEY, " +
                "`active` TINYINT NOT NULL, `type_control_id` BIGINT NOT NULL, `data_type_id` BIGINT NOT NULL, `label` VARCHAR NOT NULL, " +
                "`mandatory` TINYINT NOT NULL DEFAULT 0, `position` INTEGER NOT NULL, `is_multi` TINYINT NOT NULL, `widget_by_line` INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_component_type_control_id_idx` ON `type_widget_component` ( `type_control_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_component_data_type_id_idx` ON `type_widget_component` ( `data_type_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_component_active_idx` ON `type_widget_component` ( `active` )");
        // Each type_widget row points to its component through `type_widget_component_id`, giving
        // a component → widget → attribute chain.
        db.execSQL("CREATE TABLE `type_widget` ( `id` BIGINT PRIMARY KEY, " +
                "`active` TINYINT NOT NULL, `type_widget_component_id` BIGINT NOT NULL, `type` VARCHAR NOT NULL, `label` VARCHAR NOT NULL, " +
                "`position` INTEGER NOT NULL, `selected_state_id` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_type_widget_component_id_idx` ON `type_widget` ( `type_widget_component_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_selected_state_id_idx` ON `type_widget` ( `selected_state_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_active_idx` ON `type_widget` ( `active` )");
        // Attribute value columns default to NULL, so a row normally fills only the column that
        // fits its `type`.
        db.execSQL("CREATE TABLE `type_widget_attribute` ( `id` BIGINT PRIMARY KEY," +
                " `active` TINYINT NOT NULL, `type_widget_id` BIGINT NOT NULL, `type` VARCHAR NOT NULL, `boolean_value` TINYINT DEFAULT NULL, `string_value` VARCHAR DEFAULT NULL, `icon_id` BIGINT DEFAULT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_attribute_type_widget_id_idx` ON `type_widget_attribute` ( `type_widget_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_attribute_icon_id_idx` ON `type_widget_attribute` ( `icon_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `type_widget_attribute_active_idx` ON `type_widget_attribute` ( `active` )");
        // Mirrors type_widget_component, adding `control_id` and `type_widget_component_id` to tie
        // each instance to a control and to its template.
        db.execSQL("CREATE TABLE `widget_component` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `type_widget_component_id` BIGINT NOT NULL, " +
                "`control_id` BIGINT NOT NULL, `data_type_id` BIGINT NOT NULL, `label` VARCHAR NOT NULL, " +
                "`mandatory` TINYINT NOT NULL, `position` INTEGER NOT NULL, `is_multi` TINYINT NOT NULL, " +
                "`widget_by_line` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_component_type_widget_component_id_idx` ON `widget_component` ( `type_widget_component_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_component_control_id_idx` ON `widget_component` ( `control_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_component_data_type_id_idx` ON `widget_component` ( `data_type_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_component_mandatory_idx` ON `widget_component` ( `mandatory` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_component_position_idx` ON `widget_component` ( `position` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_component_uuid_idx` ON `widget_component` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_component_idOnServer_idx` ON `widget_component` (`idOnServer`)");
        // A widget links to its template (`type_widget_id`) and to the component instance it
        // belongs to (`widget_component_id`).
        db.execSQL("CREATE TABLE `widget` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `type_widget_id` BIGINT NOT NULL, " +
                "`widget_component_id` BIGINT NOT NULL, `type` VARCHAR NOT NULL, `label` VARCHAR NOT NULL, " +
                "`position` INTEGER NOT NULL, `selected_state_id` INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_type_widget_id_idx` ON `widget` ( `type_widget_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_widget_component_id_idx` ON `widget` ( `widget_component_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_position_idx` ON `widget` ( `position` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_selected_state_id_idx` ON `widget` ( `selected_state_id` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_uuid_idx` ON `widget` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_idOnServer_idx` ON `widget` (`idOnServer`)");
        // Attribute instances reference their template attribute and their widget, with the same
        // nullable value columns as the template.
        db.execSQL("CREATE TABLE `widget_attribute` ( `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `idOnServer` BIGINT, `uuid` VARCHAR NOT NULL, `type_widget_attribute_id` BIGINT NOT NULL, " +
                "`widget_id` BIGINT NOT NULL, `type` VARCHAR NOT NULL, `boolean_value` TINYINT DEFAULT NULL, " +
                "`string_value` VARCHAR DEFAULT NULL, `icon_id` BIGINT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_attribute_type_widget_attribute_id_idx` ON `widget_attribute` ( `type_widget_attribute_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `widget_attribute_widget_id_idx` ON `widget_attribute` ( `widget_id` )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_attribute_uuid_idx` ON `widget_attribute` (`uuid`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `widget_attribute_idOnServer_idx` ON `widget_attribute` (`idOnServer`)");

        // add columns data_type_id, widget_component_id and widget_id to control_response --------------------------------------------------------------------
        db.execSQL("ALTER TABLE `control_response` ADD COLUMN `data_type_id` BIGINT");
        db.execSQL("ALTER TABLE `control_response` ADD COLUMN `widget_component_id` BIGINT");
        db.execSQL("ALTER TABLE `control_response` ADD COLUMN `widget_id` BIGINT");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_response_data_type_id_idx` ON `control_response` ( `data_type_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_response_widget_component_id_idx` ON `control_response` ( `widget_component_id` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `control_response_widget_id_idx` ON `control_response` ( `widget_id` )");

        // The large schema change must finish before the next step, which reads `recipe` and
        // `core_node` only.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion240(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only recipes with a NULL `label_without_accent` are selected, so running the step again
        // finds nothing to change.
        Cursor cursor = db.rawQuery(
                "select `id`, `label`, `label_without_accent` "
                        + "from `recipe` where `label_without_accent` is null"
                , null);

        // An empty result skips the loop; the cursor is still closed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                String label = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(label));
                // The label's accent-free form comes from UIHelper.removeAccents. The int id is
                // passed as its decimal string to match the `id=?` placeholder.
                db.update("recipe", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion241(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // remove core_node rows sharing a uuid and re-attach children of removed folders to the kept duplicate
        Map<Integer, Integer> folderId =new HashMap<>();
        // The self-join on equal uuid with t1.id < t2.id gives one row per pair. Example: ids 5
        // and 9 sharing a uuid yield (5, 9), so 5 is deleted and 9 kept.
        Cursor cursor = db.rawQuery(
                "select  t1.id,t2.id,t1.folder  " +
                        "FROM core_node t1 INNER JOIN core_node t2 " +
                        "WHERE t1.id < t2.id AND t1.uuid = t2.uuid"
                , null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                if (!cursor.isNull(0)) {

                    ContentValues values = new ContentValues();
                    Integer id = cursor.getInt(0);

                    Integer idDoubl = cursor.getInt(1);
                    // `folder` is read as an int, and any value above zero counts as a folder.
                    boolean isFolder = cursor.getInt(2) > 0;


                    // Only the lower id of a pair is deleted, so the highest id among copies never
                    // appears in t1 and always survives.
                    db.delete("core_node", "id=?", new String[]{Integer.toString(id)});
                    if(isFolder){
                        folderId.put(id, idDoubl);
                    }
                }

                cursor.moveToNext();
            }
        }
        cursor.close();


        // Built only after duplicates are removed; any duplicate uuid left in `core_node` would
        // make this statement fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `core_node_uuid_idx` ON `core_node` (`uuid`)");

        for(Map.Entry<Integer,Integer> entry : folderId.entrySet()){


            // Children of each deleted folder are found by `parent` equal to the deleted id.
            cursor = db.rawQuery(
                    "select id  " +
                            "FROM core_node WHERE parent="+ entry.getKey()
                    , null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (!cursor.isNull(0)) {

                        Integer id = cursor.getInt(0);

                        ContentValues values = new ContentValues();
                        // Example: entry 5→9 gives every node whose parent was 5 the parent 9.
                        values.put("parent", entry.getValue());
                        db.update("core_node", values, "id=?", new String[]{Long.toString(id)});
                    }

                    cursor.moveToNext();
                }
            }
        }

        cursor.close();

        // Runs only after all children are repointed, so later steps see no node under a deleted
        // folder from this pass.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    static void updateFromVersion242(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Selects active, downloaded nodes whose `last_modified` text sorts before PROD_V4_DATE.
        Cursor cursor = db.rawQuery(
                "select `id`, `active` "
                        + "from `core_node` where `active` = 1 and `downloaded` = 1 and `last_modified` < '" + PROD_V4_DATE + "'"
                , null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                ContentValues values = new ContentValues();
                // ContentValues stores false as a Boolean, which SQLite records as 0. The node is
                // marked inactive and kept, not deleted.
                values.put("active", false);
                db.update("core_node", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Last step in this file; later versions continue through the helper's onUpgrade.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
