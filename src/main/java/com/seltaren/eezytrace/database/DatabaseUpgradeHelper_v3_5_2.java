/*
 * Three data fixes in the chained upgrade, each followed by thiz.onUpgrade with oldVersion + 1.
 * Step 215 appends the EAN13 checksum to 12-character barcodes. Steps 216 and 217 overwrite
 * json_param with a freshly serialized default RecipeListAddElementBean for RECIPE rows, first in
 * type_control (keyed by id) and then in control (keyed by idOnTablet).
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltaren.eezyandroidlib.service.processing.Ean13Processing;
import com.seltaren.eezytrace.beans.jsonparam.RecipeListAddElementBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v3_5_2 {

    /**
     * Errors in this step are logged through the passed logger instead of being thrown, so the
     * upgrade always continues to 216.
     */
    static void updateFromVersion215(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion, com.seltaren.eezytrace.log.Logger logger) throws SQLException {
        Cursor cursor=null;
        try {
            // Only EAN13 codes of exactly 12 characters are chosen, that is codes still missing
            // their check digit.
            cursor = db.rawQuery("Select id, barcode,idOnServer from `barcode` where barcode_type='EAN13' and LENGTH(barcode) =12", null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final int id = cursor.getInt(0);
                    String barcode_original = cursor.getString(1);
                    int idonserver = cursor.getInt(2);
                    // String.valueOf on an int is never empty, so the new code has at least 13
                    // characters and no longer matches LENGTH(barcode)=12 if the query runs again.
                    String barcode_new = barcode_original + String.valueOf(Ean13Processing.checkSum(barcode_original));
                    logger.info("UPDATE BARCODE : with idOnserver + "+ idonserver +" code bare is: " + barcode_original + "---->   " + String.valueOf(Ean13Processing.checkSum(barcode_original)) + " resulte to update -- " + barcode_original + String.valueOf(Ean13Processing.checkSum(barcode_original)));

                    Ean13Processing.checkSum(barcode_original);
                    ContentValues cv = new ContentValues();
                    cv.put("barcode", barcode_new);
                    // Updates the row by its local id column rather than by idOnServer.
                    db.update("barcode", cv, "id=?", new String[]{Long.toString(id)});

                    cursor.moveToNext();

                }

            }
        } catch (Exception e) {
            // Any exception stops the loop; rows updated before it stay changed, and the failure
            // is logged with code 24.
            logger.error("Error during search barcode",new PlatformException(24, e.getMessage()));
        } finally {
            // The finally block closes the cursor whether the loop ends normally or by an
            // exception; cursor is still null if rawQuery itself threw.
            if (cursor!=null) {
                cursor.close();
            }
        }

        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Every RECIPE row in type_control gets the same default json_param; whatever value it had
     * before is overwritten.
     */
    static void updateFromVersion216(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException {
        //Replace json_param with a default RecipeListAddElementBean
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        // In SQLite, == compares the same way as =, so this selects format exactly equal to
        // RECIPE.
        Cursor cursor = db.rawQuery("select tc.id, tc.json_param , tc.format  from type_control tc where (tc.format == 'RECIPE')", null);

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The id is read as an int and passed to the update as decimal text through
                // Long.toString.
                final int id = cursor.getInt(0);

                final ContentValues cv = new ContentValues();
                RecipeListAddElementBean recipeListAddElementBean = new RecipeListAddElementBean();
                try {

                    cv.put("json_param", mapper.writeValueAsString(recipeListAddElementBean));
                } catch (JsonProcessingException de
                ) {
                    // A serialization failure is only logged; the update on the next line still
                    // runs with whatever cv holds.
                    Log.e("TAG", "Error while trying to convert recipeListAddElementBean to String" +recipeListAddElementBean);
                }
                db.update("type_control", cv, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }


    /**
     * Same rewrite as step 216 but on control rows, with serialization errors sent to the passed
     * logger under code 1.
     */
    static void updateFromVersion217(final DatabaseHelper thiz, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion, com.seltaren.eezytrace.log.Logger logger) throws SQLException {
        //Replace json_param with a default RecipeListAddElementBean
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        // control rows are keyed by idOnTablet, so that column is read and used in the update
        // below instead of id.
        Cursor cursor = db.rawQuery("select c.idOnTablet, c.json_param , c.format  from control c where (c.format == 'RECIPE')", null);

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final int id = cursor.getInt(0);

                final ContentValues cv = new ContentValues();
                RecipeListAddElementBean recipeListAddElementBean = new RecipeListAddElementBean();
                try {
                    //add json param
                    cv.put("json_param", mapper.writeValueAsString(recipeListAddElementBean));
                } catch (JsonProcessingException de) {
                    logger.error("Error during json processing ",new PlatformException(1, de.getMessage()));
                }
                // Each matching row is updated while the cursor is still open on the same table.
                db.update("control", cv, "idOnTablet=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The cursor is closed before the call, and the version then advances past 217.
        thiz.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
