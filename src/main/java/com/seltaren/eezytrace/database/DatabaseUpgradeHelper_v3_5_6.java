/*
 * Migration step that adds a nullable json_param text column to core_site, so existing rows read
 * NULL there, then passes on to DatabaseHelper.onUpgrade with oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Helper pour la gestion des migrations de la base de données
 */
final class DatabaseUpgradeHelper_v3_5_6 {
    static void updateFromVersion230(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL(" ALTER TABLE `core_site` ADD `json_param` VARCHAR");
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

}
