/*
 * Two steps of the chained upgrade: step 213 lets ORMLite create the IngredientUsedElement table
 * if it is missing, and step 214 adds a nullable icon_id column to element_attribute. Each then
 * calls thiz.onUpgrade with oldVersion + 1.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v3_5_1 {

    static void updateFromVersion213(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, IngredientUsedElement.class);
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion214(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
        try {
            // SQLite rejects a column name that already exists; the empty catch swallows that, so
            // rerunning the step keeps going.
            db.execSQL("ALTER TABLE `element_attribute` ADD COLUMN `icon_id` BIGINT");
        } catch (Exception e) {
            //Failure is ignored
        }
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

}
