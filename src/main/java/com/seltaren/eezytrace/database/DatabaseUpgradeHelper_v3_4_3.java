/*
 * Applies schema steps 204 to 206 to the local SQLite database with raw SQL, each step ending by
 * calling the helper's onUpgrade with the old version raised by one. Step 204 rebuilds
 * element_relation and attendance, renaming each table, creating the new layout, copying rows
 * across, indexing and dropping the renamed copy. It also gives element a uuid column. Step 205
 * adds accent-free label columns to recipe and ingredient and fills them row by row, and step 206
 * adds a composite index on element_relation.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * @Description para la adaptacion de la base de datos para la versioni 3.4
 */
public final class DatabaseUpgradeHelper_v3_4_3 {
    /**
     * The rename, create, copy, drop order is needed because SQLite's ALTER TABLE cannot change a
     * primary key. The old table must be renamed before the new one can take its name, and it can
     * only be dropped after the INSERT ... SELECT has read it.
     */
    static void updateFromVersion204(DatabaseHelper pHelper, SQLiteDatabase pDb,
                                     ConnectionSource pConnectionSource,
                                     int pOldVersion, int pNewVersion){

        pDb.execSQL("ALTER TABLE `element_relation` RENAME TO `tmp_element_relation`");

        // The new element_relation gets its own local autoincrement id, while idOnServer holds the
        // value that used to be in id.
        pDb.execSQL("CREATE TABLE `element_relation` (" +
                " `id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                " `idOnServer` BIGINT, " +
                " `src_id` BIGINT NOT NULL, " +
                " `dst_id` BIGINT NOT NULL, " +
                " `relation_id` BIGINT NOT NULL, " +
                " `display` TINYINT NOT NULL, " +
                " `active` TINYINT NOT NULL)");

        pDb.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_src_id_idx` ON `element_relation` ( `src_id` )");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_dst_id_idx` ON `element_relation` ( `dst_id` )");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_relation_id_idx` ON `element_relation` ( `relation_id` )");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_idOnServer_idx` ON `element_relation` (`idOnServer`)");

        // Old id is copied into idOnServer and the new id is left to AUTOINCREMENT, so a row whose
        // old id was 42 keeps 42 in idOnServer and gets a fresh local id.
        pDb.execSQL("INSERT INTO `element_relation` " +
                "(`idOnServer`, `src_id`, `dst_id`, `relation_id`, `display`, `active`)" +
                " SELECT `id`, `src_id`, `dst_id`, `relation_id`, `display`, `active` " +
                "FROM `tmp_element_relation`");

        pDb.execSQL("DROP TABLE `tmp_element_relation`");
        // uuid is added with no value, so existing elements hold NULL; SQLite counts NULLs as
        // distinct, which lets the unique index below be built over them.
        pDb.execSQL("ALTER TABLE `element` ADD COLUMN `uuid` VARCHAR");

        pDb.execSQL("CREATE UNIQUE INDEX `element_uuid_idx` ON `element` (`uuid`)");

        pDb.execSQL("ALTER TABLE `attendance` RENAME TO `tmp_attendance`");
        // Columns are declared NOT NULL with defaults, but the SELECT below supplies every column
        // explicitly, so any copied row with NULL in a NOT NULL column makes the INSERT fail.
        pDb.execSQL("CREATE TABLE IF NOT EXISTS `attendance` (" +
                    "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`idOnServer` BIGINT, " +
                    "`uuid` VARCHAR NOT NULL, " +
                    "`consommation_date` VARCHAR NOT NULL, " +
                    "`institution_id` BIGINT NOT NULL, " +
                    "`prestation_id` BIGINT, " +
                    "`attendance_id` BIGINT, " +
                    "`guest_id` BIGINT NOT NULL, " +
                    "`variant_id` BIGINT, " +
                    "`reservation_id` BIGINT, " +
                    "`checked` TINYINT NOT NULL DEFAULT 0, " +
                    "`client_id` BIGINT NOT NULL, " +
                    "`updated` TINYINT NOT NULL DEFAULT 0, " +
                    "`site_id` BIGINT NOT NULL, " +
                    "`tablet_id` BIGINT NOT NULL, " +
                    "`section_id` BIGINT, " +
                    "`state` VARCHAR NOT NULL, " +
                    "`last_modified_date` VARCHAR NOT NULL, " +
                    "`pre_checked` TINYINT NOT NULL DEFAULT 0" +
                    ")");
        // idOnTablet is copied too, so local keys survive the rebuild, and SQLite's AUTOINCREMENT
        // counter moves past the largest key inserted.
        pDb.execSQL("INSERT INTO `attendance` (" +
                    "`idOnTablet`, " +
                    "`idOnServer`, " +
                    "`uuid`, " +
                    "`consommation_date`, " +
                    "`institution_id`, " +
                    "`prestation_id`, " +
                    "`attendance_id`, " +
                    "`guest_id`, " +
                    "`variant_id`, " +
                    "`reservation_id`, " +
                    "`checked`, " +
                    "`client_id`, " +
                    "`updated`, " +
                    "`site_id`, " +
                    "`tablet_id`, " +
                    "`section_id`, " +
                    "`state`, " +
                    "`last_modified_date`, " +
                    "`pre_checked`" +
                    ") " +
                    "SELECT " +
                    "`idOnTablet`, " +
                    "`idOnServer`, " +
                    "`uuid`, " +
                    "`consommation_date`, " +
                    "`institution_id`, " +
                    "`prestation_id`, " +
                    "`attendance_id`, " +
                    "`guest_id`, " +
                    "`variant_id`, " +
                    "`reservation_id`, " +
                    "`checked`, " +
                    "`client_id`, " +
                    "`updated`, " +
                    "`site_id`, " +
                    "`tablet_id`, " +
                    "`section_id`, " +
                    "`state`, " +
                    "`last_modified_date`, " +
                    "`pre_checked` " +
                    "FROM tmp_attendance");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_institution_id_idx` ON `attendance` (`institution_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_state_idx` ON `attendance` (`state`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_attendance_id_idx` ON `attendance` (`attendance_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_section_id_idx` ON `attendance` (`section_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_reservation_id_idx` ON `attendance` (`reservation_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_variant_id_idx` ON `attendance` (`variant_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_prestation_id_idx` ON `attendance` (`prestation_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_guest_id_idx` ON `attendance` (`guest_id`)");
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `attendance_updated_idx` ON `attendance` (`updated`)");
        // Unique indexes are built after the copy, so existing rows must already be distinct on
        // idOnServer and uuid, apart from repeated NULL idOnServer values, or index creation
        // fails.
        pDb.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_idOnServer_idx` ON `attendance` (`idOnServer`)");
        pDb.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `attendance_uuid_idx` ON `attendance` (`uuid`)");

        // Dropped last, once every row has been copied into the new attendance table.
        pDb.execSQL("DROP TABLE `tmp_attendance`");

        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion+1, pNewVersion);
    }

    /**
     * Adds label_without_accent to recipe and ingredient and fills it from label through
     * UIHelper.removeAccents. Each row gets its own UPDATE keyed by id.
     */
    static void updateFromVersion205(DatabaseHelper pHelper, SQLiteDatabase pDb,
                                       ConnectionSource pConnectionSource,
                                       int pOldVersion, int pNewVersion) {
        //RECIPE

        pDb.execSQL("ALTER TABLE `recipe` ADD COLUMN `label_without_accent` VARCHAR");

        Cursor cursor = pDb.rawQuery("Select id, label,label_without_accent from `recipe`", null);
        // With an empty table the loop is skipped and the new column simply stays NULL.
        if (cursor.getCount() > 0) {


            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int recipeId = cursor.getInt(0);
                String recipeLabel = cursor.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(recipeLabel));
                pDb.update("recipe", values, "id=?", new String[]
                        {
                                Long.toString(recipeId)
                        });

                //next iteration
                cursor.moveToNext();
            }

        }
        cursor.close();
        //INGREDIENT
        pDb.execSQL("ALTER TABLE `ingredient` ADD COLUMN `label_without_accent` VARCHAR");

        // Same pass as for recipes, run with its own cursor, which is closed before the chain
        // continues.
        Cursor cursorIng = pDb.rawQuery("Select id, label,label_without_accent from `ingredient`", null);
        if (cursorIng.getCount() > 0) {
            cursorIng.moveToFirst();
            while (!cursorIng.isAfterLast()) {
                int ingredientId = cursorIng.getInt(0);
                String ingredientLabel = cursorIng.getString(1);
                ContentValues values = new ContentValues();
                values.put("label_without_accent", UIHelper.removeAccents(ingredientLabel));
                pDb.update("ingredient", values, "id=?", new String[]
                        {
                                Long.toString(ingredientId)
                        });

                //next iteration
                cursorIng.moveToNext();
            }

        }
        cursorIng.close();

        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion + 1, pNewVersion);

    }
    static void updateFromVersion206(DatabaseHelper pHelper, SQLiteDatabase pDb,
                                     ConnectionSource pConnectionSource,
                                     int pOldVersion, int pNewVersion) {
        // Column order matters: the index serves lookups that fix active first, then relation_id,
        // dst_id and src_id, using any leftmost prefix of this list.
        pDb.execSQL("CREATE INDEX IF NOT EXISTS `element_relation_ards_idx` ON `element_relation` (`active`, `relation_id`, `dst_id`, `src_id`)");
        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion + 1, pNewVersion);
    }
}
