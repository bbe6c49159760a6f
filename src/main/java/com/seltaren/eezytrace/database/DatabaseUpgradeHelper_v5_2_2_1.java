/*
 * Provides three upgrade steps, each of which applies one change to the schema or data and then
 * calls the helper's onUpgrade with oldVersion raised by one. The remaining version range is
 * handled from there. Each SQL change is wrapped in a catch that only logs at debug level, so a
 * failed statement never stops the chain.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v5_2_2_1 {

    static void updateFromVersion296(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger)
            throws SQLException, PlatformException {
        // Both inserts share one try block, so if the control_state insert throws, the
        // record_state insert is not attempted.
        try {
            db.execSQL("INSERT INTO `control_state` (`id`, `label`) VALUES (5, 'Non spécifié')");
            db.execSQL("INSERT INTO `record_state` (`id`,`label`) VALUES (16, 'Non spécifié')");

        } catch (Exception e) {
            logger.debug("add row in  control_state and record_state table ", new PlatformException(20,
                    "add column naResponse on table ", e));
        }
        // Runs outside the try, so it happens whether or not the inserts worked; for example,
        // oldVersion 296 passes 297 on.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion297(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger)
            throws SQLException, PlatformException {
        try {
            db.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('NA', 35)");
        } catch (Exception e) {
            logger.debug("insert new type of response", new PlatformException(20,
                    "insert new type of response", e));
        }
        // Reached even when the NA insert failed, since the catch only logs.
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion298(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger logger)
            throws SQLException, PlatformException {
        try {
            // DEFAULT 0 gives every existing control_response row naResponse 0 instead of NULL.
            db.execSQL("ALTER TABLE `control_response` ADD COLUMN `naResponse` bool  DEFAULT 0");
        } catch (Exception e) {
            logger.debug("add column naResponse on table ", new PlatformException(20,
                    "add column naResponse on table ", e));
        }
        helper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

}
