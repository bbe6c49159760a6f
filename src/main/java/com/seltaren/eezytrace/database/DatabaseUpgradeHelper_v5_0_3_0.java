/*
 * Rebuilds core_node in four steps: rename it, create a new table with the same eighteen columns,
 * copy the rows, and drop the old copy. It then creates six indexes and calls helper.onUpgrade
 * with oldVersion plus one. The renamed flag records whether core_node_tmp holds the only copy of
 * the data, and the catch block's rollback depends on it.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_0_3_0 {
    static void updateFromVersion291(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        boolean renamed = false;
        try{
            db.execSQL("ALTER TABLE `core_node` RENAME TO `core_node_tmp`");
            // Set right after the rename succeeds. From here until the drop, a failure leaves the
            // data only in core_node_tmp.
            renamed = true;
            db.execSQL("CREATE TABLE `core_node` (`id` BIGINT PRIMARY KEY , `active` SMALLINT NOT NULL , `download_date` VARCHAR NOT NULL , `downloaded` SMALLINT NOT NULL , `download_path` VARCHAR , `folder` SMALLINT NOT NULL , `hash` VARCHAR , `last_modified` VARCHAR , `mime_type` VARCHAR , `name` VARCHAR NOT NULL , `parent` INTEGER , `path` VARCHAR NOT NULL , `public_node` SMALLINT NOT NULL , `recipe_id` INTEGER , `title` VARCHAR NOT NULL , `type` VARCHAR NOT NULL , `type_record_id` BIGINT , `uuid` VARCHAR NOT NULL )");
            db.execSQL("INSERT INTO `core_node` (`id`, `active`, `download_date`, `downloaded`, `download_path`, `folder`, `hash`, `last_modified`, `mime_type`, `name`, `parent`, `path`, `public_node`, `recipe_id`, `title`, `type`, `type_record_id`, `uuid`) SELECT `id`, `active`, `download_date`, `downloaded`, `download_path`, `folder`, `hash`, `last_modified`, `mime_type`, `name`, `parent`, `path`, `public_node`, `recipe_id`, `title`, `type`, `type_record_id`, `uuid` FROM `core_node_tmp`");
            db.execSQL("DROP TABLE `core_node_tmp`");
            // Cleared once the temporary table is gone. The rows in core_node are now the only
            // copy and must not be dropped if an index statement fails.
            renamed = false;
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_active_idx` ON `core_node` ( `active` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_recipe_id_idx` ON `core_node` ( `recipe_id` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_parent_idx` ON `core_node` ( `parent` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_downloaded_idx` ON `core_node` ( `downloaded` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_type_record_id_idx` ON `core_node` ( `type_record_id` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `core_node_uuid_idx` ON `core_node` ( `uuid` );");

        }catch (Exception e){
            log.debug("change core_node table", new PlatformException(20,"change core_node table",e));
            // Drops the half-built core_node if it exists, then renames the temporary table back.
            // This restores the original table with its rows and its indexes, which moved with the
            // rename.
            if (renamed) {
                db.execSQL("DROP TABLE IF EXISTS `core_node`");
                db.execSQL("ALTER TABLE `core_node_tmp` RENAME TO `core_node`");
            }
        }
        // This runs even after a partial failure; a failure after the rename restores the old
        // core_node table first.
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
