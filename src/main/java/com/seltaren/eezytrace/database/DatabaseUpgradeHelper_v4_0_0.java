/*
 * Three migration steps, each ending with DatabaseHelper.onUpgrade at oldVersion plus one. One
 * adds a time_stamp column to core_tablet. One rebuilds core_rights with id as its primary key and
 * copies the old rows across. One clears numResponse on control responses picked out by their
 * text. The two data steps share the class logger, catch any exception, log it at debug level, and
 * still move on to the next version.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Helper pour la gestion des migrations de la base de données
 */
final class DatabaseUpgradeHelper_v4_0_0 {

    private final static Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v4_0_0.class);

    static void updateFromVersion231(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        sqLiteDatabase.execSQL("ALTER TABLE `core_tablet` ADD COLUMN `time_stamp` BIGINT");
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion232(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // Renaming first frees the name core_rights for the new definition; after that the renamed
        // table is only read from.
        sqLiteDatabase.execSQL("ALTER TABLE `core_rights` RENAME TO `core_rights_tmp`;");

        // Recreate core_rights with `id` as primary key and copy the old rows
        Cursor cursorNc = null;
        try {

            String migrationScript = "CREATE TABLE IF NOT EXISTS `core_rights` (`code` VARCHAR NOT NULL , `label` VARCHAR , `active` SMALLINT NOT NULL , `id` BIGINT NOT NULL , PRIMARY KEY (`id`) )";
            sqLiteDatabase.execSQL(migrationScript);
            String selectQuery = " SELECT " +
                    " `id`, `code`, `label`, `active` from `core_rights_tmp`";

            cursorNc = sqLiteDatabase.rawQuery(selectQuery, null);

            if (cursorNc.getCount() > 0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    // Rows with a NULL id are skipped, because id is NOT NULL and the primary key
                    // in the new table.
                    if (!cursorNc.isNull(0)) {
                        ContentValues contentValues = new ContentValues();
                        Integer id = cursorNc.getInt(0);
                        String code = cursorNc.getString(1);
                        String label = cursorNc.getString(2);
                        // Only 1 maps to true; 0, 2 or any other value becomes false, and
                        // ContentValues stores the boolean in SQLite as 1 or 0.
                        boolean active = cursorNc.getInt(3) == 1 ? true : false;

                        contentValues.put("id", id);
                        contentValues.put("code", code);
                        contentValues.put("label", label);
                        contentValues.put("active", active);

                        // insert() returns -1 instead of throwing when a constraint fails, so when
                        // two old rows share an id only the first one inserted is kept and the
                        // loop goes on.
                        sqLiteDatabase.insert("core_rights", null, contentValues);
                    }
                    cursorNc.moveToNext();
                }
            }

        } catch (Exception ex) {
            mLogger.debug("cursorNc Exception, " + ex.getMessage());
        } finally {
            if (cursorNc != null) {
                cursorNc.close();
            }
        }
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
    }

    static void updateFromVersion233(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Clear numResponse for responses whose text contains a "/0.0" value
        Cursor cursorNc = null;
        try {
            // The LIKE pattern matches '/0.0' anywhere in textResponse, for example '12/0.0' or
            // '3/0.05'; only rows that still have a numResponse are selected.
            String selectQuery = " SELECT " +
                    " `idOnTablet`, `numResponse` from control_response WHERE `textResponse` like '%/0.0%' and `numResponse` is not null ";

            cursorNc = sqLiteDatabase.rawQuery(selectQuery, null);

            if (cursorNc.getCount() > 0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    if (!cursorNc.isNull(0)) {
                        ContentValues contentValues = new ContentValues();
                        int contResponseId = cursorNc.getInt(0);
                        // putNull writes SQL NULL into numResponse, and textResponse is left
                        // unchanged.
                        contentValues.putNull("numResponse");
                        sqLiteDatabase.update("control_response", contentValues, "idOnTablet=?", new String[]{Integer.toString(contResponseId)});
                    }
                    cursorNc.moveToNext();
                }
            }

        } catch (Exception ex) {
            mLogger.debug("cursorNc Exception, " + ex.getMessage());
        } finally {
            if (cursorNc != null) {
                cursorNc.close();
            }
        }
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

}
