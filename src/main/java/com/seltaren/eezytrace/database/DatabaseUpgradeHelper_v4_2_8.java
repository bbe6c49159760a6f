/*
 * Runs four data migrations, each ending with helper.onUpgrade at oldVersion plus one. Three of
 * them work in batches of up to 100 ids through a recursive private method that queries the table
 * again after each batch and returns a cursor for the caller to close. These three trim duplicate
 * responses on validation duration temperature controls, retype satisfaction responses, and cut
 * date responses down to their date part. The fourth is a single UPDATE of record states.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

final class DatabaseUpgradeHelper_v4_2_8 {

    static void updateFromVersion274(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) {

        Cursor cs2 = deleteValidationDurationTemperatureResponses(null, db, 0);
        if(cs2 != null) cs2.close();
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

    // Keeps only the latest response of each response type for validation duration temperature controls
    private static Cursor deleteValidationDurationTemperatureResponses(Cursor cursor, SQLiteDatabase db, int offset){

            cursor = db.rawQuery("select c.idOnTablet " +
                    "from control  c " +
                    "where c.format = \"VALIDATION_DURATION_TEMPERATURE\" " +
                    "OR c.format = \"VALIDATION_DURATION_TEMPERATURE_BOOLEAN\" " +
                    "LIMIT 100 offset "+offset,null);
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    // The map goes from type_response_id to the first response id seen for that
                    // type. It is rebuilt for each control, so types are compared only within one
                    // control.
                    HashMap responses = new HashMap();

                    // Responses are sorted by idOnTablet descending, so the first one met for each
                    // type is the newest and is kept, and every older one of that type is deleted.
                    // For example, with ids 12, 8 and 3 of one type, 12 stays and 8 and 3 are
                    // deleted.
                    Cursor cursor2 = db.rawQuery("Select cr.idOnTablet ,cr.type_response_id from control_response cr where cr.control_id = "+cursor.getString(0)+" ORDER By cr.idOnTablet DESC ", null);
                    if(cursor2.getCount() > 0){
                        cursor2.moveToFirst();
                        while (!cursor2.isAfterLast()){
                            Long idOnTablet = cursor2.getLong(0);
                            Integer type_response_id = cursor2.getInt(1);
                            if(responses.get(type_response_id)==null){
                                responses.put(type_response_id,idOnTablet);
                            }
                            else{
                                db.delete("control_response","idOnTablet=?",
                                        new String[]{Long.toString(idOnTablet)});
                            }
                            cursor2.moveToNext();
                        }
                    }
                    cursor2.close();
                    cursor.moveToNext();
                }
                // The offset grows by 100 here because control rows are only read, never changed,
                // so the same rows would match again. The recursion ends on the first empty page.
                deleteValidationDurationTemperatureResponses(cursor,db,offset+100);
            }
        return cursor;
    }

    static void updateFromVersion275(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger logger) {
        // Rows with state_id 1 that already have an endDate move to state_id 4. Rows without an
        // endDate keep their state.
        db.execSQL("UPDATE record SET state_id = 4 WHERE state_id=1 AND endDate is not null");
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

    static void updateFromVersion276(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger log) {
        Cursor cs2 = updateSatisfactionResponses(null,db,0);
        if(cs2!=null) cs2.close();
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

    private static Cursor updateSatisfactionResponses(Cursor cursor,SQLiteDatabase db,int offset){
        // Picks type 17 responses whose textResponse is not RED, GREEN or YELLOW. A NULL
        // textResponse makes NOT IN yield null, so such rows are not picked.
        cursor = db.rawQuery("select cr.idOnTablet from control_response  cr where cr.type_response_id =17 and cr.textResponse not in (\"RED\",\"GREEN\",\"YELLOW\") LIMIT 100 offset "+offset,null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Long iD = cursor.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("type_response_id",EnumTypeResponse.SATISFACTION.getId());
                db.update("control_response",cv,"idOnTablet=?", new String[]{Long.toString(iD)});
                cursor.moveToNext();
            }
            // The next call keeps the same offset, so each retyped row is expected to drop out of
            // the query result.
            updateSatisfactionResponses(cursor,db,offset);
        }
        return cursor;
    }

    static void updateFromVersion277(DatabaseHelper helper, SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion, Logger logger) {
        // The format keeps only the date part, in Latin digits whatever the device locale. For
        // example, "2020-05-01 10:00" becomes "2020-05-01".
        Cursor cursor = updateDateResponses(null,db,new SimpleDateFormat("yyyy-MM-dd", Locale.US),0,logger);
        if(cursor != null) cursor.close();
        helper.onUpgrade(db,cs,(oldVersion+1),newVersion);
    }

    private static Cursor updateDateResponses(Cursor cursor,SQLiteDatabase db,SimpleDateFormat sdf,int offset,Logger log){
        // LENGTH greater than 10 selects values longer than yyyy-MM-dd, so dates already cut down
        // are not read again.
        cursor = db.rawQuery("select idOnTablet, dateResponse from control_response cr where dateResponse is not null and LENGTH(dateResponse) > 10 LIMIT 100 offset "+offset,null);
        if(cursor.getCount() > 0){
            // Counts the rows in this batch that could not be parsed and stay unchanged. The count
            // is added to the offset so the next page starts past them.
            int failed = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                Long iD = cursor.getLong(0);
                String dateResponse = cursor.getString(1);
                ContentValues cv = new ContentValues();
                try {
                    // parse reads the leading date and ignores trailing text such as a time, and
                    // format writes the date back as ten characters. A value that fails to parse
                    // is logged and counted instead of updated.
                    cv.put("dateResponse",sdf.format(sdf.parse(dateResponse)));
                    db.update("control_response",cv,"idOnTablet=?", new String[]{Long.toString(iD)});
                } catch (ParseException e) {
                    log.error("Error during updateDateResponses",new PlatformException(23, "Error durinng updateDateResponses", e));
                    failed++;
                }

                cursor.moveToNext();
            }
            // Rows that could not be converted still match the query and are skipped
            updateDateResponses(cursor,db,sdf,offset + failed,log);
        }
        return cursor;
    }
}
