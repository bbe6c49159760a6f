/*
 * Upgrade steps for versions 249 to 255, each ending by passing currentVersion + 1 back to
 * databaseHelper.onUpgrade so the chain continues. They turn temperature control types into one
 * component format with JSON flags and create a product_tracking_info table. They add columns to
 * the record tables and rebuild product_tracking_record with non-null tablet and record uuid
 * columns filled from joined rows. They also flag meals or elements linked to barcodes for sync,
 * delete orphan signature files and add an origin column. Several steps wrap ALTER statements in
 * try blocks that log the error and carry on, so a failing ALTER does not stop the upgrade.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * V4.2.0
 */
final class DatabaseUpgradeHelper_v4_2_0 {


	/**
	 * Each listed temperature format becomes TEMPERATURE_COMPONENT, and its variant is kept as
	 * flags in json_param. For example, HEURE_TEMP_BLUETOOTH_BLE sets bluetooth, ble and
	 * displayHourModule, while plain TEMPERATURE gets a bean on which none of these setters is
	 * called.
	 */
	static void updateFromVersion249(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger logger) throws SQLException {

		// set Json_param for all Control with a temperature format and switch them to TEMPERATURE_COMPONENT
		ObjectMapper mapper = new ObjectMapper();
		TemperatureBluetoothParamsBean temperatureBluetoothParamsBean ;
		mapper = new ObjectMapper();
		int TC_ID ; 
		ContentValues   values ;
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		String typeControl = "" ; 
		Cursor c = db.rawQuery( "select tc.id , tc.format  from type_control tc where (tc.format == 'TEMPERATURE' or tc.format == 'TEMPERATURE_BLUETOOTH' or tc.format == 'TEMPERATURE_BLUETOOTH_BLE' or tc.format == 'TEMPERATURE_MAINTENANCE' or tc.format == 'HEURE_TEMP_BLUETOOTH' or tc.format == 'HEURE_TEMP_BLUETOOTH_BLE' or tc.format == 'HEURE_TEMP')", null);
		// An empty result skips the loop, and the cursor is still closed below.
		if(c.getCount() > 0  ) {
			c.moveToFirst();
			while(!c.isAfterLast()){
				TC_ID = c.getInt(0);
				typeControl = c.getString(1);

				// A fresh ContentValues and bean for each row keep the flags of one control type
				// out of the next.
				values = new ContentValues();
				temperatureBluetoothParamsBean = new TemperatureBluetoothParamsBean();
				if(typeControl.equals("TEMPERATURE_BLUETOOTH")){
					temperatureBluetoothParamsBean.setBluetooth(true);
				}
				else if(typeControl.equals("TEMPERATURE_BLUETOOTH_BLE")){
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setBle(true);
				}

				else if(typeControl.equals("TEMPERATURE_MAINTENANCE")){
					temperatureBluetoothParamsBean.setAllowDefrosting(true);
				}
				else if(typeControl.equals("HEURE_TEMP_BLUETOOTH")){
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
				}
				else if(typeControl.equals("HEURE_TEMP_BLUETOOTH_BLE")){
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setBle(true);
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
				}
				else if(typeControl.equals("HEURE_TEMP")){
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
				}


				values.put("format", "TEMPERATURE_COMPONENT");
				try {
					// If serialization fails, the error is logged and json_param is left out, so
					// the row still gets the new format but keeps its old json_param.
					values.put("json_param", mapper.writeValueAsString(temperatureBluetoothParamsBean));
				} catch (JsonProcessingException e) {
					logger.error("Error while trying to convert temperatureBluetoothParamsBean to String"+temperatureBluetoothParamsBean,new PlatformException(24, e.getMessage()) );
				}

				// The update matches the type_control row by the id read from the current cursor
				// row.
				db.update("type_control", values, "id=?",new String[]{Long.toString(TC_ID)});
				c.moveToNext();
			}


		}
		c.close();

		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);

	}
	
	static void updateFromVersion250(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) {

		String sql = "";
		// IF NOT EXISTS lets this step run again on a database that already has the table.
		sql = "CREATE TABLE IF NOT EXISTS `product_tracking_info` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "`idOnServer` BIGINT,"
				+ "`uuid` VARCHAR NOT NULL,"
				+ "`product_tracking_record_id` BIGINT NOT NULL ,"
				+ "`text_value` TEXT ,"
				+ "`file_id` BIGINT"
				+ ")";
		db.execSQL(sql);
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	static void updateFromVersion251(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger logger) {

		String sql = "";
		// If one ALTER fails, for example because the column already exists, the rest of this
		// block is skipped, the error is logged and the upgrade goes on.
		try {
			// SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so
			// existing rows get 0.
			sql = "ALTER TABLE `type_record` ADD COLUMN `unique_opening` TINYINT NOT NULL DEFAULT 0";
			db.execSQL(sql);
			sql = "ALTER TABLE `type_record` ADD COLUMN `is_multi_format` TINYINT NOT NULL DEFAULT 0";
			db.execSQL(sql);
			sql = "ALTER TABLE `record` ADD COLUMN `unique_opening` TINYINT  NOT NULL DEFAULT 0";
			db.execSQL(sql);
			sql = "ALTER TABLE `record` ADD COLUMN `is_multi_format` TINYINT NOT NULL DEFAULT 0";
			db.execSQL(sql);
		} catch (Exception e) {
			logger.error("Script already done",new PlatformException(24, e.getMessage()) );
		}
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	/**
	 * Adds the date state, previous record, tablet and record uuid columns to product_tracking_record,
	 * fills tablet_id and record_uuid, then rebuilds the table with NOT NULL constraints.
	 */
	static void updateFromVersion252(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger logger) {

		String sql = "";
		try {
			// Existing rows get date_state GREEN from the column default. A failure in this block
			// is handled as in the previous step.
			sql = "ALTER TABLE `product_tracking_record` ADD COLUMN `date_state` VARCHAR  DEFAULT 'GREEN'";
			db.execSQL(sql);
			sql = "ALTER TABLE `product_tracking_record` ADD COLUMN `previous_ptr_uuid` VARCHAR DEFAULT NULL";
			db.execSQL(sql);
			sql = "ALTER TABLE `product_tracking_record` ADD COLUMN `tablet_id` BIGINT  ";
			db.execSQL(sql);
			sql = "ALTER TABLE `product_tracking_record` ADD COLUMN `record_uuid` VARCHAR  ";
			db.execSQL(sql);
		} catch (Exception e) {
			logger.error("Script already done",new PlatformException(24, e.getMessage()) );
		}
		// The rename and rebuild run even when the ALTERs were skipped. The new table must declare
		// tablet_id and record_uuid NOT NULL, which ADD COLUMN cannot do without a default.
		sql = "ALTER TABLE `product_tracking_record` RENAME TO `product_tracking_record_tmp`";
		db.execSQL(sql);
		sql = "CREATE TABLE `product_tracking_record` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT" + " "
				+ ",`active` SMALLINT NOT NULL " + " , `date_dlc_supplier` VARCHAR " + " , `date_dlv_calculate` VARCHAR "
				+ " , `date_dlv_category` VARCHAR " + " , `date_open` VARCHAR NOT NULL " + " , `limit_orange` DOUBLE PRECISION "
				+ " , `limit_red` DOUBLE PRECISION " + " , `product_tracking_id` INTEGER NOT NULL " + " , `record_id` INTEGER NOT NULL "
				+ " , `product_record_type` VARCHAR NOT NULL " + " , `state` VARCHAR NOT NULL " + " , `type_record_id` BIGINT "
				+ " , `updatedDate` VARCHAR " + " , `updated` SMALLINT NOT NULL " + " , `user_id` BIGINT NOT NULL "
				+ " , `idOnServer` BIGINT "
				+ " ,`client_id` BIGINT NOT NULL, `date_state` VARCHAR  DEFAULT 'GREEN' , `previous_ptr_uuid` VARCHAR DEFAULT NULL "
				+ " , `tablet_id`  BIGINT NOT NULL , `record_uuid` VARCHAR  NOT NULL, `uuid` VARCHAR NOT NULL " + ")";

		db.execSQL(sql);
		// Left joins keep every old row, including rows whose tracking or record row is missing;
		// those rows come back with a null uuid or tablet_id.
		Cursor c = db.rawQuery("select ptr.idOnTablet,r.uuid,pt.tablet_id from product_tracking_record_tmp ptr "
				+ "left join product_tracking pt on ptr.product_tracking_id = pt.idOnTablet "
				+ " left join record r on ptr.record_id = r.idOnTablet", null );

		if (c.getCount() > 0) {

			c.moveToFirst();
			while (!c.isAfterLast()) {

				int ptr_id = c.getInt(0);
				String record_uuid = c.getString(1);
				int tablet_id = c.getInt(2);

				ContentValues values = new ContentValues();
				// A missing or empty record uuid is written as an empty string, so the copy into
				// the NOT NULL record_uuid column does not fail.
				if(record_uuid!=null && !record_uuid.isEmpty())
					values.put("record_uuid", record_uuid);
				else 	values.put("record_uuid", "");

				values.put("tablet_id", tablet_id);
				db.update("product_tracking_record_tmp", values, "idOnTablet=?",new String[] { Long.toString(ptr_id)});
				c.moveToNext();

			}
		}
		c.close();
		// idOnTablet is copied, so rows keep the ids that other tables use to refer to them.
		sql = "INSERT INTO `product_tracking_record` (" + "`idOnTablet`" + ", `active`"
				+ ", `date_dlc_supplier`" + ", `date_dlv_calculate`" + ", `date_dlv_category`" + ", `date_open`"
				+ ", `limit_orange`" + ", `limit_red`" + ", `product_tracking_id`" + ", `record_id`"
				+ ", `product_record_type`" + ", `state`" + ", `type_record_id`" + ", `updatedDate`" + ", `updated`"
				+ ", `user_id`" + ", `idOnServer`"
				+ ", `client_id`," + "`date_state`" + ", `previous_ptr_uuid`, `tablet_id`, `record_uuid`, `uuid`"
				+ ") " + "SELECT " + "`idOnTablet`" + ", `active`" + ", `date_dlc_supplier`"
				+ ", `date_dlv_calculate`" + ", `date_dlv_category`" + ", `date_open`" + ", `limit_orange`"
				+ ",`limit_red`" + ", `product_tracking_id`" + ", `record_id`" + ", `product_record_type`"
				+ ", `state`" + ", `type_record_id`" + ", `updatedDate`" + ", `updated`" + ", `user_id`"
				+ ", `idOnServer`" + ", `client_id`"
				+ ",`date_state`" + ", `previous_ptr_uuid`" + ", `tablet_id`" + ", `record_uuid`" + ", `uuid`"
				+ " FROM `product_tracking_record_tmp`";
		db.execSQL(sql);
		sql = "DROP TABLE `product_tracking_record_tmp`";
		db.execSQL(sql);

		// The indexes are created on the new table after the copy and the drop.
		sql = "CREATE INDEX IF NOT EXISTS `product_tracking_date_state_idx` ON `product_tracking_record` ( `date_state` )";
		db.execSQL(sql);
		sql = "CREATE INDEX IF NOT EXISTS `product_tracking_previous_ptr_uuid_idx` ON `product_tracking_record` ( `previous_ptr_uuid` )";
		db.execSQL(sql);
		sql = "CREATE INDEX IF NOT EXISTS `product_tracking_record_uuid_idx` ON `product_tracking_record` ( `record_uuid` )";
		db.execSQL(sql);
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	/**
	 * Marks meals and elements that have barcodes not yet on the server as updated.
	 */
	static void updateFromVersion253(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger logger){

		// The query, the loop and the close all sit inside the try, so any failure is logged and
		// the step still hands on to the next version.
		try {
			Cursor c = db.rawQuery("select mls.id, elt.id from barcode bc "
					+ "left join meals mls on bc.meals_id = mls.id "
					+ " left join element elt on bc.element_id = elt.id"
					+ " where bc.idOnServer is null and mls.active = 1 or elt.active =1", null );

			if (c.getCount() > 0) {

				c.moveToFirst();
				while (!c.isAfterLast()) {

					int meal_id = c.getInt(0);
					int element_id = c.getInt(1);

					ContentValues values = new ContentValues();

					values.put("updated", 1);

					// A row with a meal id above 0 updates meals; otherwise the element id from
					// the same row is used, so each result row updates one of the two tables.
					if(meal_id > 0)
						db.update("meals", values, "id=?",new String[] { Long.toString(meal_id)});
					else db.update("element", values, "id=?",new String[] { Long.toString(element_id)});
					c.moveToNext();

				}
			}
			c.close();

		}catch (Exception e){
			logger.error("Script already done",new PlatformException(24, e.getMessage()) );
		}

		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}


	/**
	 * Deletes signature files that no control response refers to.
	 */
	static void updateFromVersion254(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) {
		// The left join leaves cr.file_id null for files that no control response points at, and
		// only such files of the signature type are deleted. The type is written into the SQL from
		// the enum's string form.
		String sql = "DELETE  FROM core_file where idOnTablet in" +
			" (select f.idOnTablet from core_file f" +
			" LEFT JOIN control_response cr on cr.file_id = f.idOnTablet" +
			" where f.type ='"+ EnumTypeFile.CONTROL_RESPONSE_SIGNATURE + "'" +
			" and cr.file_id is null) ";
		db.execSQL(sql);
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

	static void updateFromVersion255(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger logger) {

		try {

			// The column is nullable, so existing rows need no default.
			String sql = "ALTER TABLE `type_record` ADD COLUMN `origin` BIGINT ";
			db.execSQL(sql);
		} catch (Exception e) {
			logger.error("Script already done",new PlatformException(24, e.getMessage()) );
		}
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
	}

}
