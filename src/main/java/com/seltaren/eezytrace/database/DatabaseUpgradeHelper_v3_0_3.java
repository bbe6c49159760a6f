/*
 * Two upgrade steps that rebuild recipe_produced and ingredient_used through the rename, create,
 * INSERT ... SELECT, drop sequence and then create their indexes again. Each step ends by calling
 * DatabaseHelper.onUpgrade with oldVersion plus one. The recipe_produced step first gives every
 * row lacking a uuid a random one, because the rebuilt table declares uuid NOT NULL and the bulk
 * copy would otherwise fail on those rows.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.UUID;

public final class DatabaseUpgradeHelper_v3_0_3 {
    /**
     * Logs each generated uuid with its row id at info level, so assignments made during the
     * upgrade can be traced afterwards.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_0_3.class);

     static void updateFromVersion165(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
         //check uuid null values in old version in recipe produced
         Cursor cursorProduced = null;
         // Empty strings are treated like NULL and also replaced, so no row enters the rebuilt
         // table with a blank uuid.
         cursorProduced = db.rawQuery("SELECT `idOnTablet`,`uuid` FROM `recipe_produced` where `uuid` is null or `uuid` = ''",null);
         if(cursorProduced.getCount()>0) {
             cursorProduced.moveToFirst();
             while (!cursorProduced.isAfterLast()) {

                 Integer idProduced = cursorProduced.getInt(0);
                 ContentValues initialValues = new ContentValues();
                 // A fresh random UUID for each row, a 36-character string, keeps the filled
                 // values distinct from one another.
                 String uid = UUID.randomUUID().toString();
                 initialValues.put("uuid", uid);
                 db.update("recipe_produced",initialValues,"idOnTablet=?",new String[]{Integer.toString(idProduced)});
                 mLogger.info("updateFromVersion165 - UUID for recipe_produced  " + idProduced + "  =  "+ uid);
                 cursorProduced.moveToNext();
             }
         }
         cursorProduced.close();

         // Must follow the uuid fill above, because the copy below moves uuid unchanged into a NOT
         // NULL column.
         db.execSQL("ALTER TABLE `recipe_produced` RENAME TO `tmp_recipe_produced`");
         db.execSQL("CREATE TABLE IF NOT EXISTS `recipe_produced` (" +
                 "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                 "`idOnServer` BIGINT," +
                 "`uuid` VARCHAR NOT NULL," +
                 "`label` VARCHAR NOT NULL," +
                 "`recipe_record_id` BIGINT NOT NULL ," +
                 "`recipe_id` BIGINT ," +
                 "`creation_date` VARCHAR NOT NULL," +
                 "`quantity` DOUBLE PRECISION," +
                 "`recipe_dlc` VARCHAR ," +
                 "`section_id` INTEGER," +
                 "`site_id` INTEGER NOT NULL," +
                 "`client_id` INTEGER NOT NULL," +
                 "`tablet_id` INTEGER NOT NULL," +
                 "`user_id` INTEGER NOT NULL)");
         // idOnTablet is copied explicitly, so rows keep their local ids and values such as
         // ingredient_used.recipe_produced_id still match.
         db.execSQL("INSERT INTO `recipe_produced` (`idOnTablet`,`idOnServer`," +
                 "`uuid`,`label`,`recipe_record_id`,`recipe_id`,`creation_date`," +
                 "`quantity`,`recipe_dlc`,`section_id`, `site_id`, `client_id`, " +
                 "`tablet_id`, `user_id`) " +
                 "SELECT `idOnTablet`,`idOnServer`," +
                 "`uuid`,`label`,`recipe_record_id`,`recipe_id`,`creation_date`," +
                 "`quantity`,`recipe_dlc`,`section_id`,`site_id`, `client_id`, " +
                 "`tablet_id`, `user_id` FROM tmp_recipe_produced");
         db.execSQL("DROP TABLE `tmp_recipe_produced`");
         // The old table's indexes were dropped with it, so each one is created again on the new
         // table; none of them is unique.
         db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_idOnServer_idx` ON `recipe_produced` ( `idOnServer` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_recipe_record_id_idx` ON `recipe_produced` ( `recipe_record_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_recipe_id_idx` ON `recipe_produced` ( `recipe_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `recipe_produced_section_id_idx` ON `recipe_produced` ( `section_id` )");

         dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
     }

     static void updateFromVersion166(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

         // Same rebuild sequence. batch_number is new in this definition and is left NULL for
         // copied rows, because the INSERT supplies no value for it.
         db.execSQL("ALTER TABLE `ingredient_used` RENAME TO `tmp_ingredient_used`");
         db.execSQL("CREATE TABLE IF NOT EXISTS `ingredient_used` (" +
                 "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                 "`idOnServer` BIGINT," +
                 "`name` VARCHAR NOT NULL," +
                 "`recipe_produced_id` BIGINT NOT NULL ," +
                 "`ingredient_id` BIGINT NOT NULL ," +
                 "`parent_record_id` BIGINT NOT NULL," +
                 "`quantity` INTEGER NOT NULL," +
                 "`dlc` VARCHAR," +
                 "`quantity_final` DOUBLE PRECISION NOT NULL," +
                 "`batch_number` VARCHAR," +
                 "`percentage` DOUBLE PRECISION," +
                 "`unit` VARCHAR NOT NULL," +
                 "`created_at` VARCHAR," +
                 "`updated_at` VARCHAR)");
         // Both column lists have the same 13 entries in the same order. Adding a column to only
         // one side would shift values into the wrong columns or make the statement fail.
         db.execSQL("INSERT INTO `ingredient_used` (`idOnTablet`,`idOnServer`," +
                 "`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`," +
                 "`dlc`,`quantity_final`,`percentage`, `unit`," +
                 "`created_at`,`updated_at`) " +
                 "SELECT `idOnTablet`,`idOnServer`," +
                 "`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`," +
                 "`dlc`,`quantity_final`,`percentage`, `unit`," +
                 "`created_at`,`updated_at` FROM tmp_ingredient_used");
         db.execSQL("DROP TABLE `tmp_ingredient_used`");
         // The uuid column is added through the helper only after the copy, so the bulk INSERT
         // does not need to supply it.
         dh.addUuidColumn(db, "ingredient_used", true);
         db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_recipe_produced_id_idx` ON `ingredient_used` ( `recipe_produced_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_idOnServer_idx` ON `ingredient_used` ( `idOnServer` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_record_id_idx` ON `ingredient_used` ( `parent_record_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_ingredient_id_idx` ON `ingredient_used` ( `ingredient_id` )");


         dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
     }
}
