/*
 * Adds an in_internal_app column to five tables (core_file, core_node, printer_template, core_icon
 * and eezy_flag), then calls helper.onUpgrade with oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_0_7_1 {
    static void updateFromVersion292(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        try{
            // The new column defaults to 1, so rows inserted later without a value get 1. The
            // UPDATE statements below set every existing row to 0.
            db.execSQL("ALTER TABLE `core_file` ADD COLUMN `in_internal_app` VARCHAR NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE `core_node` ADD COLUMN `in_internal_app` VARCHAR NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE `printer_template` ADD COLUMN `in_internal_app` VARCHAR NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE `core_icon` ADD COLUMN `in_internal_app` VARCHAR NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE `eezy_flag` ADD COLUMN `in_internal_app` VARCHAR NOT NULL DEFAULT 1");
            // The updates run only after all five ALTERs succeed. If any ALTER throws, for example
            // on a rerun, the block stops there and no row is set to 0.
            db.execSQL("update `core_file` set in_internal_app = 0");
            db.execSQL("update `core_node` set in_internal_app = 0");
            db.execSQL("update `printer_template` set in_internal_app = 0");
            db.execSQL("update `core_icon` set in_internal_app = 0");
            db.execSQL("update `eezy_flag` set in_internal_app = 0");

        }catch (Exception e){
            log.debug("add column in_internal_app on tables with an binary on fileSystem ", new PlatformException(20,"add column in_internal_app on tables with an binary on fileSystem ",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
