/*
 * Steps for versions 247 and 248. The first adds a nullable template_key column to
 * printer_template. The second trims stored date strings in several tracking tables to their first
 * ten characters. Each then passes currentVersion + 1 back to databaseHelper.onUpgrade.
 */
package com.seltaren.eezytrace.database;

import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * v4.1.2
 */
final class DatabaseUpgradeHelper_v4_1_2 {
	
	static void updateFromVersion247(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) throws SQLException, PlatformException  {
        String sql = "";
        // The column is nullable with a NULL default, so existing rows need no value.
        sql = "ALTER TABLE printer_template ADD COLUMN `template_key` BIGINT DEFAULT NULL ";
        db.execSQL(sql);
        
        databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	static void updateFromVersion248(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) throws SQLException, PlatformException  {
        //Removing Hours and Minutes from All dates
        String sql = "";
        // substr(x, 1, 10) keeps characters 1 to 10, so a value of the form YYYY-MM-DD HH:MM:SS
        // becomes YYYY-MM-DD. Values ten characters or shorter are left as they are, so running
        // the step again changes nothing.
        sql = "update product_tracking_record SET date_dlc_supplier = substr ( date_dlc_supplier ,1 , 10 ) where LENGTH(date_dlc_supplier)>10 and date_dlc_supplier is NOT NULL";
        db.execSQL(sql);
        sql = "update product_tracking_record SET date_open = substr ( date_open ,1 , 10 ) where LENGTH(date_open)>10 and date_open is NOT NULL";
        db.execSQL(sql);
        sql = "update product_tracking_record SET date_dlv_calculate = substr ( date_dlv_calculate ,1 , 10 ) where LENGTH(date_dlv_calculate)>10 and date_dlv_calculate is NOT NULL";
        db.execSQL(sql);
        sql = "update product_tracking_record SET date_dlv_category = substr ( date_dlv_category ,1 , 10 ) where LENGTH(date_dlv_category)>10 and date_dlv_category is NOT NULL";
        db.execSQL(sql);
        sql = "update recipe_produced SET recipe_dlc = substr ( recipe_dlc ,1 , 10 ) where LENGTH(recipe_dlc)>10 and recipe_dlc is NOT NULL";
        db.execSQL(sql);
        sql = "update ingredient_used SET dlc = substr ( dlc ,1 , 10 ) where LENGTH(dlc)>10 and dlc is NOT NULL";
        db.execSQL(sql);
        sql = "update product_tracking SET creationDate = substr ( creationDate ,1 , 10 ) where LENGTH(creationDate)>10 and creationDate is NOT NULL";
        db.execSQL(sql);

        databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}
}
