/*
 * Adds an updated column with default 0 to recipe_produced, indexes it, then calls
 * helper.onUpgrade with oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_1_4_0 {

    static void updateFromVersion293(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        // If the ALTER fails, for example because the column already exists, the index statement
        // is skipped as well. The error is only logged at debug level and the upgrade still
        // continues.
        try{
            db.execSQL("ALTER TABLE `recipe_produced` ADD COLUMN `updated` SMALLINT NOT NULL DEFAULT 0");
            db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_updated_idx` ON `recipe_produced` ( `updated` )");
        }catch (Exception e){
            log.debug("add column updated on table recipe_produced", new PlatformException(20,"add column updated on table recipe_produced",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
