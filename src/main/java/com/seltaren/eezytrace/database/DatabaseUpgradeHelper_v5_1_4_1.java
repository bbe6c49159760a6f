/*
 * Adds a nullable display_name column to type_record, then calls helper.onUpgrade with oldVersion
 * plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_1_4_1 {

    static void updateFromVersion294(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        // If the ALTER throws, for example because the column exists already, the error is logged
        // at debug level and the upgrade still moves on.
        try{
            db.execSQL("ALTER TABLE `type_record` ADD COLUMN `display_name` VARCHAR");
        }catch (Exception e){
            log.debug("add column updated on table recipe_produced", new PlatformException(20,"add column updated on table recipe_produced",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
