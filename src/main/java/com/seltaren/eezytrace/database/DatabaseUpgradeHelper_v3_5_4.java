/*
 * Migration steps for versions 220 through 228; most of them only forward to
 * DatabaseHelper.onUpgrade with oldVersion plus one, which keeps the chain of steps intact. Step
 * 224 adds a flag column and its index to core_site. Steps 225 and 228 remove local-only records
 * (no idOnServer) that duplicate a record with an idOnServer under the same ingredient_id and
 * parent_record_id, one step for each order of creation. They delete children before parents:
 * control responses, then controls, then used ingredients, then the record. Each level of the
 * cascade uses its own cursor, which is closed once that level is done.
 */
package com.seltaren.eezytrace.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Helper pour la gestion des migrations de la base de données
 */
final class DatabaseUpgradeHelper_v3_5_4 {
    /**
     * Versions 220 to 223 make no schema or data change here; each still calls onUpgrade so the
     * version walk continues past it.
     */
    static void updateFromVersion220(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion221(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion222(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion223(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion224(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // NOT NULL DEFAULT 0 lets SQLite add the column to a table that already has rows; each
        // existing core_site row then reads 0.
        sqLiteDatabase.execSQL("ALTER TABLE core_site ADD COLUMN `auto_update_enabled` SMALLINT NOT NULL DEFAULT 0 ");


        // The index is created after the column because it refers to it.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `auto_update_enabled_idx` ON `core_site` ( `auto_update_enabled` )");

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * The self-join pairs r, a row with idOnServer, with r2, a row without one, when both share
     * ingredient_id and parent_record_id and r has the higher idOnTablet; only r2 is deleted.
     * Example: r has idOnTablet 12 and idOnServer 500, r2 has idOnTablet 9 and idOnServer NULL,
     * both use ingredient 4 under parent 2; record 9 and its children are deleted and record 12
     * stays. Rows with NULL ingredient_id or parent_record_id never pair, since = is never true on
     * NULL.
     */
    static void updateFromVersion225(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // Delete unsynchronized duplicate records (with their controls, responses and used ingredients)
        Cursor cursorNcDuplicatedRecord = null;
        // In the result, columns 0 and 1 are r's idOnTablet and idOnServer and column 4 is r2's
        // idOnTablet; the loop reads only these.
        cursorNcDuplicatedRecord = sqLiteDatabase.rawQuery("select r.idOnTablet, r.idOnServer, r.ingredient_id, r.parent_record_id, r2.idOnTablet, r2.idOnServer, r2.ingredient_id, r2.parent_record_id, r2.creationDate, r2.uuid, r.uuid  from record r, record r2  "
                + "where r.ingredient_id = r2.ingredient_id  "
                + "and r.parent_record_id = r2.parent_record_id  "
                + "and r.idOnServer is not null and r2.idOnServer is null  "
                + "and r.idOnTablet > r2.idOnTablet;", null);

        if (cursorNcDuplicatedRecord.getCount() > 0) {
            cursorNcDuplicatedRecord.moveToFirst();
            while (!cursorNcDuplicatedRecord.isAfterLast()) {
                int idOntabletRecord1 = cursorNcDuplicatedRecord.getInt(0);
                long idOnServerRecord1 = cursorNcDuplicatedRecord.getLong(1);

                int idOntabletRecord2 = cursorNcDuplicatedRecord.getInt(4);

                // Children of r2 go first: each control's responses are deleted, then the control
                // itself, so no response is left pointing at a removed control.
                Cursor cursorNcControl = sqLiteDatabase.rawQuery("select idOnTablet from control where record_id = ?", new String[]{Integer.toString(idOntabletRecord2)});
                if (cursorNcControl.getCount() > 0) {
                    cursorNcControl.moveToFirst();
                    while (!cursorNcControl.isAfterLast()) {
                        int idOnTabletControl = cursorNcControl.getInt(0);
                        // Responses are looked up per control, using the control's idOnTablet as
                        // control_id.
                        Cursor cursorNcSelectControlResponse = sqLiteDatabase.rawQuery("select idOnTablet from control_response where control_id = ?", new String[]{Integer.toString(idOnTabletControl)});
                        if (cursorNcSelectControlResponse.getCount() > 0) {
                            cursorNcSelectControlResponse.moveToFirst();
                            while (!cursorNcSelectControlResponse.isAfterLast()) {

                                sqLiteDatabase.delete("control_response", "idOnTablet=?", new String[]{Integer.toString(cursorNcSelectControlResponse.getInt(0))});
                                cursorNcSelectControlResponse.moveToNext();
                            }
                        }
                        cursorNcSelectControlResponse.close();
                        sqLiteDatabase.delete("control", "idOnTablet=?", new String[]{Integer.toString(idOnTabletControl)});
                        cursorNcControl.moveToNext();
                    }
                }
                cursorNcControl.close();

                // Used ingredients are linked by parent_record_id to the record's idOnTablet, the
                // same key that control uses as record_id.
                Cursor cursorNcIngredientUsed = sqLiteDatabase.rawQuery("select idOnTablet from ingredient_used where parent_record_id = ?", new String[]{Integer.toString(idOntabletRecord2)});
                if (cursorNcIngredientUsed.getCount() > 0) {
                    cursorNcIngredientUsed.moveToFirst();
                    while (!cursorNcIngredientUsed.isAfterLast()) {

                        sqLiteDatabase.delete("ingredient_used", "idOnTablet=?", new String[]{Integer.toString(cursorNcIngredientUsed.getInt(0))});
                        cursorNcIngredientUsed.moveToNext();
                    }
                }

                cursorNcIngredientUsed.close();
                // The record row is deleted last, after its controls, their responses and its used
                // ingredients.
                sqLiteDatabase.delete("record", "idOnTablet=?", new String[]{Integer.toString(idOntabletRecord2)});

                cursorNcDuplicatedRecord.moveToNext();
            }
        }

        cursorNcDuplicatedRecord.close();
        // Runs only after the outer cursor is closed, so the next step starts with none of this
        // step's cursors open.
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion226(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    static void updateFromVersion227(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

    /**
     * Same cascade as step 225 with the comparison turned, so the row without idOnServer is the
     * one with the higher idOnTablet. Example: r has idOnTablet 5 and idOnServer 300, r2 has
     * idOnTablet 8 with no idOnServer, same ingredient and parent; record 8 is deleted. Together
     * the two steps remove each local-only record that shares ingredient_id and parent_record_id
     * with a row that has idOnServer, whichever of the two was created first.
     */
    static void updateFromVersion228(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // Same cleanup as version 225, for duplicates created after the synchronized record
        Cursor cursorNcDuplicatedRecord = null;
        cursorNcDuplicatedRecord = sqLiteDatabase.rawQuery("select r.idOnTablet, r.idOnServer, r.ingredient_id, r.parent_record_id, r2.idOnTablet, r2.idOnServer, r2.ingredient_id, r2.parent_record_id, r2.creationDate, r2.uuid, r.uuid  from record r, record r2  "
                + "where r.ingredient_id = r2.ingredient_id  "
                + "and r.parent_record_id = r2.parent_record_id  "
                + "and r.idOnServer is not null and r2.idOnServer is null  "
                + "and r.idOnTablet < r2.idOnTablet;", null);

        if (cursorNcDuplicatedRecord.getCount() > 0) {
            cursorNcDuplicatedRecord.moveToFirst();
            while (!cursorNcDuplicatedRecord.isAfterLast()) {
                int idOntabletRecord1 = cursorNcDuplicatedRecord.getInt(0);

                int idOntabletRecord2 = cursorNcDuplicatedRecord.getInt(4);

                // Cascade order matches step 225: responses, then control, then used ingredients,
                // then the record.
                Cursor cursorNcControl = sqLiteDatabase.rawQuery("select idOnTablet from control where record_id = ?", new String[]{Integer.toString(idOntabletRecord2)});
                if (cursorNcControl.getCount() > 0) {
                    cursorNcControl.moveToFirst();
                    while (!cursorNcControl.isAfterLast()) {
                        int idOnTabletControl = cursorNcControl.getInt(0);
                        Cursor cursorNcSelectControlResponse = sqLiteDatabase.rawQuery("select idOnTablet from control_response where control_id = ?", new String[]{Integer.toString(idOnTabletControl)});
                        if (cursorNcSelectControlResponse.getCount() > 0) {
                            cursorNcSelectControlResponse.moveToFirst();
                            while (!cursorNcSelectControlResponse.isAfterLast()) {

                                sqLiteDatabase.delete("control_response", "idOnTablet=?", new String[]{Integer.toString(cursorNcSelectControlResponse.getInt(0))});
                                cursorNcSelectControlResponse.moveToNext();
                            }
                        }
                        cursorNcSelectControlResponse.close();
                        sqLiteDatabase.delete("control", "idOnTablet=?", new String[]{Integer.toString(idOnTabletControl)});
                        cursorNcControl.moveToNext();
                    }
                }
                cursorNcControl.close();

                // Used ingredients of the newer duplicate are deleted one by one, each by its own
                // idOnTablet.
                Cursor cursorNcIngredientUsed = sqLiteDatabase.rawQuery("select idOnTablet from ingredient_used where parent_record_id = ?", new String[]{Integer.toString(idOntabletRecord2)});
                if (cursorNcIngredientUsed.getCount() > 0) {
                    cursorNcIngredientUsed.moveToFirst();
                    while (!cursorNcIngredientUsed.isAfterLast()) {

                        sqLiteDatabase.delete("ingredient_used", "idOnTablet=?", new String[]{Integer.toString(cursorNcIngredientUsed.getInt(0))});
                        cursorNcIngredientUsed.moveToNext();
                    }
                }

                cursorNcIngredientUsed.close();
                sqLiteDatabase.delete("record", "idOnTablet=?", new String[]{Integer.toString(idOntabletRecord2)});

                cursorNcDuplicatedRecord.moveToNext();
            }
        }

        cursorNcDuplicatedRecord.close();
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }


}
