/*
 * Rewrites control responses whose type_response_id equals INGREDIENT to the value 28, in batches
 * of up to 100 that a recursive helper repeats until none match, then re-enters onUpgrade with
 * oldVersion plus one.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Helper class holding database upgrade steps.
 */
final class DatabaseUpgradeHelper_v4_2_6_2 {
	
	/**
	 * update function that allows to update responses with wrong kind ingredient kind
	 */
	public static void updateFromVersion268(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{
		
		// Only the cursor from the top-level call comes back, and it is closed here.
		Cursor cursor = updateWrongControlResponseTypeIngredient(null,db);
		if(cursor!=null){
			cursor.close();
		}
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}
	/**
	 * update function that allows to update wrong type ingredient responses 
	 */
	private static Cursor updateWrongControlResponseTypeIngredient(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		// The offset stays 0 because each updated row no longer equals INGREDIENT and leaves the
		// result, so the next query returns the following batch.
		cursor =  db.rawQuery("select ctrl_resp.idOnTablet from control_response ctrl_resp where ctrl_resp.type_response_id = \"INGREDIENT\"  LIMIT "+batchSize +" offset "+currentOffset, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Long idControlResponseRecord = cursor.getLong(0);

				ContentValues args = new ContentValues();
				args.put("type_response_id", 28);
				db.update("control_response", args, "idOnTablet=?",new String[] { Long.toString(idControlResponseRecord) });
				cursor.moveToNext();

			}

			// Recursion stops at the first query that returns no rows; for example, 230 such
			// responses take batches of 100, 100 and 30.
			updateWrongControlResponseTypeIngredient(cursor,db);

		}

		return cursor;
	}
}
