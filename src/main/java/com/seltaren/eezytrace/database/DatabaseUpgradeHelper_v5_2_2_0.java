/*
 * Adds tag_visible_in_history with default 0 to both type_control and control, then calls
 * helper.onUpgrade with oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_2_2_0 {
    static void updateFromVersion295(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        // If the first ALTER throws, the second is skipped. The exception is logged at debug level
        // and the chain continues either way.
        try{
            db.execSQL("ALTER TABLE `type_control` ADD COLUMN `tag_visible_in_history` SMALLINT DEFAULT 0");
            db.execSQL("ALTER TABLE `control` ADD COLUMN `tag_visible_in_history` SMALLINT DEFAULT 0");
        }catch (Exception e){
            log.debug("add column updated on table type_control", new PlatformException(20,"add column updated on table control",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
