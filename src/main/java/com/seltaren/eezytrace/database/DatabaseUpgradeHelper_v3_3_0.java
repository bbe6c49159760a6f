/*
 * Migrates product tracking data into two tables. The old product_tracking table is renamed aside.
 * A new product_tracking table holds one row per tracked item, and product_tracking_record holds
 * that item's OPEN and CLOSE events. updateFromVersion193 copies every old row with a non-null
 * idOnTablet into the new tables and links each record to its item through the row id that insert
 * returns. The method closes its cursor and then calls onUpgrade with oldVersion + 1, so it runs
 * as one step in the helper's upgrade chain.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.j256.ormlite.support.ConnectionSource;

import java.util.UUID;

public final class DatabaseUpgradeHelper_v3_3_0 {
	private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v3_3_0.class);

	
	/**
	 * All statements run as raw SQL on the given SQLiteDatabase. connectionSource, oldVersion and
	 * newVersion are only used to continue the chain at the end.
	 */
	public static void updateFromVersion193(DatabaseHelper databaseHelper, SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion){
		// Renaming first keeps the old rows readable as product_tracking_tmp while the new
		// product_tracking table is created under the original name.
		database.execSQL("ALTER TABLE `product_tracking` RENAME TO `product_tracking_tmp`");

		// record_id, product_tracking_id, user_id and uuid are NOT NULL here, so
		// SQLiteDatabase.insert returns -1 for a row that lacks any of them.
		database.execSQL("CREATE TABLE `product_tracking_record` ("
				+ "`active` SMALLINT NOT NULL , `date_dlc_supplier` VARCHAR , `date_dlv_calculate` VARCHAR , "
				+ "`date_dlv_category` VARCHAR , `date_open` VARCHAR NOT NULL , `limit_orange` DOUBLE PRECISION , "
				+ "`limit_red` DOUBLE PRECISION , `product_tracking_id` INTEGER NOT NULL , `record_id` INTEGER NOT NULL , "
				+ "`product_record_type` VARCHAR NOT NULL , `state` VARCHAR NOT NULL , `type_record_id` BIGINT , "
				+ "`updatedDate` VARCHAR , `updated` SMALLINT NOT NULL , `user_id` BIGINT NOT NULL , "
				+ "`idOnServer` BIGINT ," + "`client_id` BIGINT NOT NULL," + "`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT , `uuid` VARCHAR NOT NULL )");
		
		database.execSQL("CREATE TABLE  `product_tracking` ("
				+ "`lot` VARCHAR , `meals_id` INTEGER  , `element_id` INTEGER  , `client_id` BIGINT NOT NULL ,"
				+ "`product_tracking_type` VARCHAR NOT NULL , `section_id` BIGINT , `site_id` BIGINT NOT NULL ,"
				+ "`tablet_id` BIGINT NOT NULL , `creationDate` VARCHAR , `idOnServer` BIGINT , `idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT , `uuid` VARCHAR NOT NULL )");
		
		
		// The getters below index by column position in this select, e.g. 12 is limit_orange and
		// 13 is limit_red, so reordering the select shifts every index.
		String query = "select idOnTablet, idOnServer, record_close_id,record_open_id, date_close," + 
				"date_open,date_dlc_supplier,date_dlv_calculate,date_dlv_category,user_close_id," + 
				"user_open_id,state,limit_orange,limit_red,tablet_id,lot,uuid,client_id,meals_id," + 
				"section_id,site_id,updated from `product_tracking_tmp`";
		
		Cursor cursor = database.rawQuery(query, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				// Rows without an idOnTablet are skipped entirely.
				if(!cursor.isNull(0)){
					Integer idOnServer = !cursor.isNull(1)?cursor.getInt(1):null;
					Integer recordCloseId=!cursor.isNull(2)?cursor.getInt(2):null;
					Integer recordOpenId=!cursor.isNull(3)?cursor.getInt(3):null;
					
					String dateClose=!cursor.isNull(4)?cursor.getString(4):null;
					String dateOpen=cursor.getString(5);
					
					String dateDlcSupplier = !cursor.isNull(6)?cursor.getString(6):null;
					String dateDlvCalculate= !cursor.isNull(7)?cursor.getString(7):null;
					String dateDlvCategory= !cursor.isNull(8)?cursor.getString(8):null;
					
					Integer userCloseId= !cursor.isNull(9)?cursor.getInt(9):null;
					Integer userOpenId= cursor.getInt(10);
					String state= cursor.getString(11);
					Double limitRed= !cursor.isNull(13)?cursor.getDouble(13):null;
					Double limitOrange= !cursor.isNull(12)?cursor.getDouble(12):null;
					// tablet_id comes from the current session's tablet, not from the old row's
					// tablet_id column.
					Integer tabletId= SessionApplication.getInstance().getTablet().getId().intValue();
					String lot= !cursor.isNull(15)?cursor.getString(15):null;
					String uuid= cursor.getString(16);
					Integer clientId= cursor.getInt(17);
					Integer mealsId= cursor.getInt(18);
					Integer sectionId= !cursor.isNull(19)?cursor.getInt(19):null;
					Integer siteId= cursor.getInt(20);
					Integer updated = cursor.getInt(21);
					
					// close is true only when there is a close date but no close record, e.g.
					// recordCloseId=null with dateClose set. A close record id or a missing close
					// date both leave it false.
					boolean close = true;
					if(recordCloseId!=null || dateClose==null){
						close = false;
					}
					
					ContentValues values = new ContentValues();

					values.put("uuid", uuid);
					if(idOnServer!=null){
						values.put("idOnServer", idOnServer);
					}else{
						// The byte[] cast picks one put overload for null, so the column is
						// written as an explicit NULL.
						values.put("idOnServer", (byte[])null);
					}
					
					values.put("client_id", clientId);
					
					if(sectionId!=null){
						values.put("section_id", sectionId);
					}else{
						values.put("section_id", (byte[])null);
					}
					
					values.put("site_id", siteId);
					values.put("tablet_id", tabletId);
					
					values.put("creationDate", dateOpen);
					
					if(lot!=null){
						values.put("lot", lot);
					}else{
						values.put("lot", (byte[])null);
					}
					
					values.put("meals_id", mealsId);
					values.put("product_tracking_type", EnumProductTrackingType.TRADITIONNEL.name());
					values.put("element_id", (byte[])null);
					// insert returns the new row id, or -1 on failure, and that value becomes
					// product_tracking_id on every record row inserted below.
					Long productTrackingId = database.insert("product_tracking", null, values);
					
					// A fresh ContentValues keeps product_tracking columns such as site_id and lot
					// out of the record insert.
					values = new ContentValues();					
					values.put("product_tracking_id", productTrackingId);
					
					if(limitRed!=null){
						values.put("limit_red", limitRed);
					}
					
					if(limitOrange!=null){
						values.put("limit_orange", limitOrange);
					}
					
					if(dateDlvCalculate!=null){
						values.put("date_dlv_calculate", dateDlvCalculate);
					}
					 
					if(dateDlvCategory!=null){
						values.put("date_dlv_category", dateDlvCategory);
					}
					 
					if(dateDlcSupplier!=null){
						values.put("date_dlc_supplier", dateDlcSupplier);
					}
					
					values.put("updated", false);					
					values.put("record_id", recordOpenId);					
					values.put("product_record_type", EnumRecordProductTrackingType.OPEN.name());
					values.put("date_open", dateOpen);
					values.put("user_id", userOpenId);
					values.put("state", state);
					values.put("uuid", UUID.randomUUID().toString());
					values.put("client_id", clientId);
					
					// Open only, e.g. recordOpenId=5 with no close date, inserts one OPEN row with
					// record_id 5. When recordOpenId is null, neither this branch nor the next one
					// runs.
					if(recordOpenId!=null && dateClose==null){
						if(EnumProductTrackingState.FAILURE.equals(state)){
							values.put("active",false);
						} else {
							values.put("active",true);
						}
						
						database.insert("product_tracking_record", null, values);
					} else if(recordOpenId!=null && recordCloseId!=null){
						
						// Open and close records, e.g. open 5 and close 9, give an inactive OPEN
						// row for 5, then a CLOSE row for 9 built from values2.
						values.put("uuid", UUID.randomUUID().toString());
						values.put("active",false);
						database.insert("product_tracking_record", null, values);
						
						// values2 starts empty, so client_id, the limits and the dates are
						// repeated explicitly, and date_open carries the close date.
						ContentValues values2 = new ContentValues();
						values2.put("record_id", recordCloseId);
						values2.put("state", state);
						values2.put("product_record_type", EnumRecordProductTrackingType.CLOSE.name());
						values2.put("date_open", dateClose);
						values2.put("user_id", userCloseId);
						values2.put("active",false);
						values2.put("uuid", UUID.randomUUID().toString());
						values2.put("updated", false);
						values2.put("product_tracking_id", productTrackingId);
						
						if(limitRed!=null){
							values2.put("limit_red", limitRed);
						}
						
						if(limitOrange!=null){
							values2.put("limit_orange", limitOrange);
						}
						
						if(dateDlvCalculate!=null){
							values2.put("date_dlv_calculate", dateDlvCalculate);
						}
						 
						if(dateDlvCategory!=null){
							values2.put("date_dlv_category", dateDlvCategory);
						}
						 
						if(dateDlcSupplier!=null){
							values2.put("date_dlc_supplier", dateDlcSupplier);
						}
						
						values2.put("updated", false);		
						values2.put("client_id", clientId);
							
						database.insert("product_tracking_record", null, values2);
					}
					
					// This reuses the open record's values with product_record_type set to CLOSE,
					// while date_open and user_id take the close values. If the first branch
					// already inserted, this is a second row with a new uuid.
					if(close){						
						values.put("product_record_type", EnumRecordProductTrackingType.CLOSE.name());
						values.put("date_open", dateClose);
						values.put("user_id", userCloseId);
						values.put("uuid", UUID.randomUUID().toString());
						values.put("active",false);
						database.insert("product_tracking_record", null, values);
						
					}				
								
				}
				cursor.moveToNext();
			}
		}

		cursor.close();		
		// Continues the upgrade from oldVersion + 1, so later steps already see the new tables.
		databaseHelper.onUpgrade(database, connectionSource, oldVersion + 1, newVersion);
	}

}
