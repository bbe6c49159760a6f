/*
 * Adds the dlc_secondaire, dlc_secondaire_time and tag columns to recipe, then calls
 * helper.onUpgrade with oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_0_1_0 {
    static void updateFromVersion290(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) throws SQLException,  PlatformException {
        // If one ALTER throws, for example because its column exists from an earlier run, the
        // remaining ALTERs are skipped and the error is only logged at debug level.
        try{
            db.execSQL("ALTER TABLE `recipe` ADD COLUMN `dlc_secondaire` BIGINT ");
            db.execSQL("ALTER TABLE `recipe` ADD COLUMN `dlc_secondaire_time` BIGINT ");
            db.execSQL("ALTER TABLE `recipe` ADD COLUMN `tag` VARCHAR ");
        }catch (Exception e){
            log.debug("insert new type of response", new PlatformException(20,"insert new type of response",e));
        }
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }
}
