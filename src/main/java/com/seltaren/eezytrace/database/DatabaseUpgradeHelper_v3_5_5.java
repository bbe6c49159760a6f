/*
 * One migration step that closes product tracking rows whose record was deleted, then hands on to
 * DatabaseHelper.onUpgrade with the next version.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper pour la gestion des migrations de la base de données
 */
final class DatabaseUpgradeHelper_v3_5_5 {
    static void updateFromVersion229(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {

        // Close the active product trackings whose record no longer exists
        Cursor cursorNcProductTracking = null;
        // The NOT IN subquery selects tracking rows whose record_id matches no record.idOnTablet.
        cursorNcProductTracking = sqLiteDatabase.rawQuery("select idOnTablet, active,updatedDate,state,product_record_type from product_tracking_record where record_id not in (select idOnTablet from record)", null);

        if (cursorNcProductTracking.getCount() > 0) {
            cursorNcProductTracking.moveToFirst();
            while (!cursorNcProductTracking.isAfterLast()) {
                int prodotracId = cursorNcProductTracking.getInt(0);
                int prodTrackActive = cursorNcProductTracking.getInt(1);

                // Locale.US keeps the yyyy-MM-dd date in ASCII digits, whatever the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                ContentValues contentValues = new ContentValues();

                // Only rows that are still active (1) are changed; inactive orphans are left as
                // they are. Each changed row is set inactive, flagged as updated, set to SOLD with
                // a CLOSE record type, and stamped with today's date.
                if (prodTrackActive == 1) {
                    contentValues.put("active", 0); // false
                    contentValues.put("updatedDate", dateFormat.format(new Date()));
                    contentValues.put("updated", 1); // true
                    contentValues.put("state", EnumProductTrackingState.SOLD.name());
                    contentValues.put("product_record_type", EnumRecordProductTrackingType.CLOSE.name());
                    sqLiteDatabase.update("product_tracking_record", contentValues, "idOnTablet=?", new String[]{Long.toString(prodotracId)});

                }
                cursorNcProductTracking.moveToNext();
            }
        }
        cursorNcProductTracking.close();
        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);

    }

}
