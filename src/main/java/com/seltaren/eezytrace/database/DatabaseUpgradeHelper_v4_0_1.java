/*
 * Schema steps for three consecutive database versions: one adds a nullable integer `dlc_time`
 * column to six item tables, and two add composite indexes on `element_attribute`. Each step runs
 * its SQL on the open database passed in. It then calls the helper's onUpgrade with oldVersion
 * raised by one, handing the rest of the upgrade range back to the helper.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v4_0_1 {

    static void updateFromVersion234(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // No default is given, so every existing row in these six tables holds NULL in the new
        // column.
        db.execSQL("ALTER TABLE `element` ADD COLUMN `dlc_time` INTEGER");
        db.execSQL("ALTER TABLE `feedstock` ADD COLUMN `dlc_time` INTEGER");
        db.execSQL("ALTER TABLE `meals` ADD COLUMN `dlc_time` INTEGER");
        db.execSQL("ALTER TABLE `residual` ADD COLUMN `dlc_time` INTEGER");
        db.execSQL("ALTER TABLE `thing` ADD COLUMN `dlc_time` INTEGER");
        db.execSQL("ALTER TABLE `recipe` ADD COLUMN `dlc_time` INTEGER");

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion235(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes each index statement a no-op when an index of that name is already
        // present.
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_active_type_idx` ON `element_attribute` (`active`, `type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_active_type_datevalue_idx` ON `element_attribute` (`active`, `type`, `date_value`)");

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion236(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Leading with element_id lets lookups for one element's attributes use the same index as
        // the active/type/date filter.
        db.execSQL("CREATE INDEX IF NOT EXISTS `element_attribute_elt_active_type_datevalue_idx` ON `element_attribute` (`element_id`, `active`, `type`, `date_value`)");
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
