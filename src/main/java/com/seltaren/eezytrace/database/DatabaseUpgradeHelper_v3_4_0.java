/*
 * Holds data and schema migration steps named for versions 194 to 199. Each step is a static
 * method that takes the helper, the open SQLiteDatabase, the ORMLite ConnectionSource and the
 * version pair. Each step reads rows with rawQuery, writes changes through ContentValues updates
 * or execSQL, closes its cursor, and then calls databaseHelper.onUpgrade with oldVersion + 1 so
 * the next step can run. The steps share no state beyond the database itself.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class DatabaseUpgradeHelper_v3_4_0 {

	/**
	 * IF NOT EXISTS makes a repeat run harmless. SQLite refuses to build a unique index over
	 * existing duplicate record_id values, and execSQL then throws.
	 */
	public static void updateFromVersion194(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		String createInternSynchroParamRecordIdIdx = "CREATE UNIQUE INDEX IF NOT EXISTS intern_synchro_param_record_id_idx ON " + "intern_synchro_param" + " (" + "record_id" + ")";
		database.execSQL(createInternSynchroParamRecordIdIdx);
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

	public static void updateFromVersion195(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		// Pairs an older record r that already has a server id with each newer record r2 that has
		// the same ingredient_id and parent_record_id but no server id. NULL never matches under
		// =, so rows missing either key are never paired.
		String query = "select r.idOnTablet, r.idOnServer, r.ingredient_id, r.parent_record_id, "
		             + "r2.idOnTablet, r2.idOnServer, r2.ingredient_id, r2.parent_record_id, r2.creationDate, "
		             + "r2.uuid, r.uuid  from record r, record r2  where r.ingredient_id = r2.ingredient_id  "
		             + "and r.parent_record_id = r2.parent_record_id  "
		             + "and r.idOnServer is not null and r2.idOnServer " +
				       "is null  and r.idOnTablet < r2.idOnTablet order by r.idOnTablet, r2.idOnTablet;";
		
		Cursor cursor = database.rawQuery(query, null);
		
		// Both maps are keyed by the older record's idOnTablet. Rows arrive ordered by
		// r2.idOnTablet, so a later put overwrites an earlier one. For example, r=10 paired with
		// 12 and 15 leaves 10→15, keeping only the newest duplicate.
		Map<Integer, Long> idOnTabletMap = new HashMap<Integer, Long>();
		Map<Integer, Integer> duplicatesMap = new HashMap<Integer, Integer>();
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				int idOnTablet = cursor.getInt(0);
				long idOnServer = cursor.getLong(1);
				int duplicateIdOnTablet = cursor.getInt(4);
				
				idOnTabletMap.put(idOnTablet, idOnServer);
				duplicatesMap.put(idOnTablet, duplicateIdOnTablet);
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		if(duplicatesMap.size()>0){
			for(Integer idOnTablet : duplicatesMap.keySet()){
				// The value is non-null because the query requires r.idOnServer is not null.
				long idOnServer = idOnTabletMap.get(idOnTablet).longValue();
				Integer duplicateIdOnTablet = duplicatesMap.get(idOnTablet);
				
				// fix tablet records (first record or duplicate)
				query = "select * from ingredient_used where parent_record_id = ?";
				// The server id moves only when the older record has no ingredient_used children
				// and the newest duplicate has some. Otherwise both rows stay as they are.
				cursor = database.rawQuery(query, new String[]{Integer.toString(idOnTablet.intValue())});
				if(cursor.getCount()==0){
					// The first cursor is closed before the variable is reused, and the close
					// after the if handles whichever cursor is open last.
					cursor.close();
					query = "select * from ingredient_used where parent_record_id = ?";
					cursor = database.rawQuery(query, new String[]{Integer.toString(duplicateIdOnTablet.intValue())});
					
					if(cursor.getCount()>0){
						// clear idOnServer on the older record
						ContentValues values = new ContentValues();
						values.putNull("idOnServer");
						database.update("record", values, "idOnTablet" + "=?", new String[]{Long.toString(idOnTablet.intValue())});
						
						// move idOnServer to the newest record
						values = new ContentValues();
						values.put("idOnServer", idOnServer);
						database.update("record", values, "idOnTablet" + "=?", new String[]{Long.toString(duplicateIdOnTablet.intValue())});
					}	
					
				}
				
				cursor.close();
			}
		}
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}
	
	public static void updateFromVersion196(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		// Only active meals without a server id are touched: label_without_accent is rewritten
		// through UIHelper.removeAccents, and NULL values are left unchanged.
		String query = "select m.id, m.idOnServer, m.label_without_accent "
		             + " from meals m where m.idOnServer is null "
		             + " and m.active = 1;";
		
		Cursor cursor = database.rawQuery(query, null);
		ContentValues values;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				int idOnTablet = cursor.getInt(0);
				String labelWithoutAccent = cursor.getString(2);
				values = new ContentValues();
				if(labelWithoutAccent != null){
					labelWithoutAccent = UIHelper.removeAccents(labelWithoutAccent);
					values.put("label_without_accent", labelWithoutAccent);
					database.update("meals", values, "id" + "=?", new String[]{Long.toString(idOnTablet)});
				}
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
		
	}
	
	public static void updateFromVersion197(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		// Selects type-4 text answers on CASH_BALANCING controls, along with the record that owns
		// each control.
		String query = "select cr.textResponse,"
	                 + " cr.idOnTablet"
	                 + ",c.record_id"
		             + " from control c join control_response cr on c.idOnTablet"
		             + "=cr.control_id"
		             + " where c.format='CASH_BALANCING'"
		             + " and cr.type_response_id=4 ";
		
		Cursor cursor = database.rawQuery(query, null);
		ContentValues values;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				String textResponseJson = cursor.getString(0);
				int idOnTablet = cursor.getInt(1);
				values = new ContentValues();
				if(textResponseJson != null){
					// The answer moves to jsonResponse and textResponse is cleared in the same
					// update.
					values.put("jsonResponse", textResponseJson);
					values.putNull("textResponse");
					database.update("control_response", values, "idOnTablet" + "=?", new String[]{Long.toString(idOnTablet)});
					
					Integer controlRecordId = cursor.getInt(2);
					
					// The owning record is flagged updated only for a positive record_id; a value
					// of 0 or below leaves it unchanged.
					if(controlRecordId > 0){
						values = new ContentValues();
						values.put("updated",true);
						database.update("record", values, "idOnTablet" + "=?", new String[]{Long.toString(controlRecordId)});
					}
				}
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
		
	}
	
	public static void updateFromVersion198(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		// Each active FAILURE record is deactivated by its own update, keyed on idOnTablet.
		String query = "select idOnTablet "
		             + " from product_tracking_record where state='FAILURE' and " +
		             		" active=1 ";
		
		Cursor cursor = database.rawQuery(query, null);
		ContentValues values;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				int idOnTablet = cursor.getInt(0);
				
				values = new ContentValues();

					values.put("active", false);
					database.update("product_tracking_record", values, "idOnTablet" + "=?", new String[]{Long.toString(idOnTablet)});
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
		
	}
	static void updateFromVersion199(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, PlatformException{
		// Covers every meal without a server id, active or not, whereas updateFromVersion196 only
		// touches active ones.
		String query = "select id, label, label_without_accent from meals where idOnserver is null";
		
		Cursor cursor = database.rawQuery(query, null);
		ContentValues values;
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				Integer idOnTablet = cursor.getInt(0);
		
				// A NULL label or label_without_accent is kept as NULL.
				String label = cursor.isNull(1) ? null : cursor.getString(1).trim();
				String labelWithoutAccent = cursor.isNull(2) ? null : cursor.getString(2).trim();
				
				values = new ContentValues();
				values.put("label", label);
				values.put("label_without_accent", labelWithoutAccent);				
				
				// Both columns are written back even when trimming changes nothing, e.g. "  Soup "
				// becomes "Soup" and "Soup" stays "Soup".
				database.update("meals", values, "id" + "=?", new String[]{Integer.toString(idOnTablet)});
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
		
	}
}
