/*
 * Two upgrade steps, each ending by calling DatabaseHelper.onUpgrade with oldVersion plus one. The
 * first creates the barcode table and its indexes; the second gives every nc_interne entry that
 * lacks a treatment state the A_TRAITER state.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.EnumTreatmentState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class DatabaseUpgradeHelper_v3_0_1 {
     /**
      * Uses IF NOT EXISTS for the table and all of its indexes, so running this step on a database
      * that already has barcode leaves it unchanged. New rows default to barcode_type EAN13.
      */
     static void updateFromVersion163(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {
        //Barcode table creation
         db.execSQL("CREATE TABLE IF NOT EXISTS `barcode` (" +
                 "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, " +
                 "`barcode` VARCHAR NOT NULL," +
                 " `barcode_type` VARCHAR NOT NULL DEFAULT 'EAN13', `supplier_id` BIGINT  , " +
                 "`feedstock_id` BIGINT , `element_id` BIGINT, `meals_id` BIGINT  , `residual_id` BIGINT , " +
                 "`thing_id` BIGINT,`element_type` VARCHAR,  `active` TINYINT NOT NULL, `created_at` VARCHAR NOT NULL, " +
                 "`updated_at` VARCHAR )");
         db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `barcode_idOnServer_idx` ON `barcode` (`idOnServer`)");
         db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `barcode_id_idx` ON `barcode` (`id`)");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_supplier_id_idx` ON `barcode` ( `supplier_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_element_id_idx` ON `barcode` ( `element_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_meals_id_idx` ON `barcode` ( `meals_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_feedstock_id_idx` ON `barcode` ( `feedstock_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_residual_id_idx` ON `barcode` ( `residual_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_thing_id_idx` ON `barcode` ( `thing_id` )");
         db.execSQL("CREATE INDEX IF NOT EXISTS `barcode_active_idx` ON `barcode` ( `active` )");
        dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
     }

     static void updateFromVersion164(DatabaseHelper dh, SQLiteDatabase db,
                                      ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException {

         Cursor cursorProduced = null;
         // Both NULL and empty-string states are selected, since either counts as a missing state.
         cursorProduced = db.rawQuery("SELECT `idOnTablet` FROM `nc_interne` where `treatment_state_id` is null or `treatment_state_id` = ''",null);
         if(cursorProduced.getCount()>0) {
             cursorProduced.moveToFirst();
             while (!cursorProduced.isAfterLast()) {

                 Integer idNcInterne = cursorProduced.getInt(0);
                 ContentValues initialValues = new ContentValues();

                 // Stores the enum constant's name, so the column holds text such as A_TRAITER
                 // rather than an ordinal.
                 initialValues.put("treatment_state_id", EnumTreatmentState.A_TRAITER.name());
                 db.update("nc_interne",initialValues,"idOnTablet=?",new String[]{Integer.toString(idNcInterne)});
                 cursorProduced.moveToNext();
             }
         }
         // Closed before chaining, so the next step starts without this cursor still open.
         cursorProduced.close();
         dh.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
     }
}
