/*
 * Adds localisation storage in one guarded block: flag, country and locale tables, locale id
 * columns on core_user and core_site, and a params_trad table of labels with its indexes. It then
 * calls helper.onUpgrade with oldVersion plus one. The statements run in order, and the first one
 * that throws ends the block. That exception is logged at debug level and the upgrade continues,
 * so the statements after the failing one are not run on that pass.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v5_0_0_0 {
    static void updateFromVersion289(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) {
        try{
            // IF NOT EXISTS lets these three tables be created again without error on a rerun. The
            // two ALTER statements that follow have no such guard and throw if their columns
            // already exist.
            db.execSQL("CREATE TABLE IF NOT EXISTS `eezy_flag` (`creation_date` VARCHAR NOT NULL , `downloaded` SMALLINT NOT NULL , `hash` VARCHAR NOT NULL , `mime_type` VARCHAR NOT NULL , `name` VARCHAR NOT NULL , `active` SMALLINT NOT NULL , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )");
            db.execSQL("CREATE TABLE IF NOT EXISTS `eezy_country` (`flag_id` BIGINT NOT NULL , `iso` VARCHAR NOT NULL , `iso3` VARCHAR , `name` VARCHAR NOT NULL , `nicename` VARCHAR , `numcode` VARCHAR , `phonecode` VARCHAR , `active` SMALLINT NOT NULL , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )");
            db.execSQL("CREATE TABLE  IF NOT EXISTS `eezy_local` (`country_id` BIGINT NOT NULL , `language_code` VARCHAR NOT NULL , `lcdi` VARCHAR NOT NULL , `local_name` VARCHAR NOT NULL , `active` SMALLINT NOT NULL , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )");
            db.execSQL(" ALTER TABLE core_user ADD  local_id BIGINT");
            db.execSQL(" ALTER TABLE core_site ADD  default_local_id BIGINT");
            // This table is created without IF NOT EXISTS, so on a database that already has it
            // the statement throws and none of the index statements below run.
            db.execSQL("CREATE TABLE `params_trad` (`entity_id` BIGINT NOT NULL , `entity_name` VARCHAR NOT NULL , `field_name` VARCHAR NOT NULL , `label` VARCHAR NOT NULL , `local_id` BIGINT NOT NULL , `active` SMALLINT NOT NULL , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )");

            db.execSQL("CREATE INDEX IF NOT EXISTS `params_trad_active_idx` ON `params_trad` ( `active` );");
            db.execSQL("CREATE INDEX  IF NOT EXISTS `params_trad_entity_id_idx` ON `params_trad` ( `entity_id` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `params_trad_entity_name_idx` ON `params_trad` ( `entity_name`);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `params_trad_field_name_idx` ON `params_trad` ( `field_name` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `params_trad_local_id_idx` ON `params_trad` ( `local_id` );");
            db.execSQL("CREATE INDEX IF NOT EXISTS `eezy_local_code_ang_idx` ON `eezy_local` ( `language_code` );");

        }catch (Exception e){
            log.debug("alter table already made", new PlatformException(20,"alter table already made",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

}
