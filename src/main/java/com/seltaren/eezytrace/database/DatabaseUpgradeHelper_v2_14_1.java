package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v2_14_1 {

    /**
     * ingredient_used gains two VARCHAR columns, NULL in existing rows; the new link table uses IF
     * NOT EXISTS but the ALTERs do not, so this step expects the columns to be absent.
     */
    static void updateFromVersion150(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        database.execSQL("ALTER TABLE `ingredient_used` ADD COLUMN `created_at` VARCHAR");
        database.execSQL("ALTER TABLE `ingredient_used` ADD COLUMN `updated_at` VARCHAR");
        database.execSQL("CREATE TABLE IF NOT EXISTS `ingredient_used_file` (" +
                "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`idOnServer` BIGINT," +
                "`uuid` VARCHAR NOT NULL," +
                "`ingredient_used_id` BIGINT NOT NULL ," +
                "`file_id` BIGINT NOT NULL)");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion151(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        // Rewrites every frequence row whose code is DIXQUOTIDIEN to DECAQUOTIDIEN; rows with
        // other codes are untouched.
        database.execSQL("update `frequence` set code = 'DECAQUOTIDIEN' where code = 'DIXQUOTIDIEN'");

        database.execSQL("ALTER TABLE `core_node` ADD COLUMN `recipe_id` BIGINT");
        database.execSQL("ALTER TABLE `core_node` ADD COLUMN `type` VARCHAR");
        // The two updates together set type on every core_node row, split on whether
        // type_record_id is null, because the column just added starts out NULL everywhere.
        database.execSQL("update `core_node` set type = 'STANDARD' where type_record_id is null");
        database.execSQL("update `core_node` set type = 'HELP_TYPE_RECORD' where type_record_id is not null");
        // No IF NOT EXISTS here, so the index must not already exist when this step runs.
        database.execSQL("CREATE INDEX `core_node_recipe_id_idx` ON `core_node` ( `recipe_id` )");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion152(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        Cursor cursor  = database.rawQuery("select idOnTablet from todo_event te left join type_record tr on tr.id = te.type_record_id where te.active = 1 and tr.id is null", null);
        if(cursor.getCount() > 0) {
            // Walks every returned row; the getCount guard skips the loop entirely on an empty
            // result.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(0);

                // Deactivates the event and sets updated to 1 while keeping is_deleted at 0; the
                // row is matched by its idOnTablet, passed as a string bind argument.
                ContentValues values = new ContentValues();
                values.put("active", 0);
                values.put("updated", 1);
                values.put("is_deleted", 0);
                database.update("todo_event", values, "idOnTablet=?", new String[] {Integer.toString(id)});
            }
        }
        cursor.close();
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion153(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        FixHelper.fixDuplicateElements(database);

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion154(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        // Runs the same routine as version 153, so a database upgraded through both versions
        // passes through it twice.
        FixHelper.fixDuplicateElements(database);

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion155(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        // Gives every feedstock row with a NULL type the value RECEIPT; rows that already have a
        // type keep it.
        database.execSQL("update `feedstock` set type = 'RECEIPT' where type is null");

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion156(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        FixHelper.fixMultiIdOnServerElements(database);

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion157(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        FixHelper.fixAttendance(database);

        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }

    static void updateFromVersion158(DatabaseHelper pDatabaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int currentVersion, int targetVersion) throws SQLException, PlatformException {
        database.execSQL("alter table anomaly_reason add column code VARCHAR");
        // The new table has no IF NOT EXISTS, unlike its indexes; id INTEGER PRIMARY KEY makes id
        // the SQLite rowid, so an insert without an id gets one assigned.
        database.execSQL("" +
                "CREATE TABLE anomaly_reason_section ( " +
                "   anomaly_reason_id BIGINT NOT NULL, " +
                "   section_id   BIGINT   NOT NULL, " +
                "   id           INTEGER PRIMARY KEY, " +
                "   active       SMALLINT NOT NULL" +
                ")");

        // One index per column of the new table, id included, each guarded with IF NOT EXISTS.
        database.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_reason_section_id_idx` ON `anomaly_reason_section` ( `id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_reason_section_anomaly_reason_id_idx` ON `anomaly_reason_section` ( `anomaly_reason_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_reason_section_section_id_idx` ON `anomaly_reason_section` ( `section_id` )");
        database.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_reason_section_active_idx` ON `anomaly_reason_section` ( `active` )");
        // Continue update loop
        pDatabaseHelper.onUpgrade(database, connectionSource, currentVersion + 1, targetVersion);
    }
}
