/*
 * Upgrade steps for schema versions 258 to 263 run on the open SQLiteDatabase, and each step ends
 * by calling DatabaseHelper.onUpgrade with oldVersion plus one. The steps add and back-fill
 * edited_date on product_tracking_record and rebuild its previous_ptr_uuid index. They also
 * rewrite temperature-style controls into one TEMPERATURE_COMPONENT format with JSON params, cut
 * each record's control responses down to one and fill their meals_id. Finally they drop product
 * tracking records that share a uuid and deactivate those in error. The row-fixing helpers share
 * one pattern: they query a batch of 100 at offset 0, change each row so it no longer matches,
 * then query again by loop or recursion until a query comes back empty.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Helper class holding database upgrade steps.
 */
final class DatabaseUpgradeHelper_v4_2_4 {

	/**
	 * update function that allows to add column edited_date to table product_tracking_record
	 * and fill it with date_dlv_calculate
	 */
	static void updateFromVersion258(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger){
		// The ALTER fails when edited_date already exists, for example if this step already ran;
		// the error is only logged, so the back-fill below still runs.
		try {
			db.execSQL("ALTER TABLE `product_tracking_record` ADD COLUMN `edited_date` VARCHAR DEFAULT NULL");
		} catch (Exception e) {
			logger.error("Script already done", new PlatformException(24,e.getMessage()));
		}
		// This overwrites edited_date on every row, not just null ones, so any value present
		// before this step is replaced by date_dlv_calculate.
		String requete="UPDATE product_tracking_record SET edited_date = date_dlv_calculate";
		db.execSQL(requete);
		// Re-enters the helper's onUpgrade with oldVersion advanced by one, which is how this step
		// hands over to the next.
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that recreates the previous_ptr_uuid index of product_tracking_record table
	 */
	static void updateFromVersion259(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger){
		// Both the old index name and the current one are dropped first; without dropping the
		// current name, the CREATE IF NOT EXISTS below would leave an existing index as it is
		// instead of rebuilding it.
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_previous_ptr_uuid_idx`");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_record_previous_ptr_uuid_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_previous_ptr_uuid_idx` ON `product_tracking_record` ( `previous_ptr_uuid` )");
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that update json params of control from old format to new one
	 * and fills missing edited_date of product_tracking_record
	 */
	static void updateFromVersion260(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{
		replaceControlFormat(db, logger);
		// Fills only rows that are still null, so values already set by version 258 stay intact.
		db.execSQL("UPDATE product_tracking_record SET edited_date = date_dlv_calculate where edited_date is null");
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}
	/**
	 * Rewrites each control whose format is one of the seven temperature variants to
	 * TEMPERATURE_COMPONENT, and stores what the old format implied as flags serialized into
	 * json_param.
	 */
	private static void replaceControlFormat(SQLiteDatabase database, Logger logger) {
		Cursor cur  ;
		int batchSize=100;
		// The offset stays 0 because each processed row gets the new format and drops out of the
		// WHERE clause, so running the same query again returns the next unprocessed rows.
		int currentOffset=0;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);


		cur =  database.rawQuery("select ctrl.idOnTablet , ctrl.format "
				+ " from control ctrl "
				+ "where (ctrl.format == 'TEMPERATURE' or ctrl.format == 'TEMPERATURE_BLUETOOTH' or ctrl.format == 'TEMPERATURE_BLUETOOTH_BLE'"
				+ " or ctrl.format == 'TEMPERATURE_MAINTENANCE' or ctrl.format == 'HEURE_TEMP_BLUETOOTH' or ctrl.format == 'HEURE_TEMP_BLUETOOTH_BLE' or ctrl.format == 'HEURE_TEMP'  ) LIMIT "+batchSize +" offset "+currentOffset, null);
		// Worked example: 250 matching controls give batches of 100, 100 and 50, then a fourth
		// query returns no rows and the loop ends.
		while (cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int idOnTablet = cur.getInt(0);
				// Never null here, because the WHERE clause only matches the listed literals, so
				// the string switch below cannot receive null.
				String controlFormat = cur.getString(1);
				// Build the temperature params matching the old format, stored as json through jackson
				ContentValues args = new ContentValues();
				TemperatureBluetoothParamsBean temperatureBluetoothParamsBean= new TemperatureBluetoothParamsBean();
				// Plain TEMPERATURE falls to the default branch and keeps a bean with no flag set;
				// each other format turns on its own mix of bluetooth, ble, allowDefrosting and
				// displayHourModule.
				switch (controlFormat) {
				case "TEMPERATURE_BLUETOOTH":
					temperatureBluetoothParamsBean.setBluetooth(true);
					break;
				case "TEMPERATURE_BLUETOOTH_BLE":
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setBle(true);
					break;
				case "TEMPERATURE_MAINTENANCE":
					temperatureBluetoothParamsBean.setAllowDefrosting(true);
					break;
				case "HEURE_TEMP_BLUETOOTH":
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
					break;
				case "HEURE_TEMP_BLUETOOTH_BLE":
					temperatureBluetoothParamsBean.setBluetooth(true);
					temperatureBluetoothParamsBean.setBle(true);
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
					break;	
				case "HEURE_TEMP":
					temperatureBluetoothParamsBean.setDisplayHourModule(true);
					break;	

				default:
					break;
				}
				// The format is put before serialization, so even when the JSON conversion fails
				// the row is still updated and leaves the selection, which keeps the outer loop
				// finite.
				args.put("format", "TEMPERATURE_COMPONENT");
				try {
					String	jsonParams = mapper.writeValueAsString(temperatureBluetoothParamsBean);
					args.put("json_param", jsonParams);
				} catch (JsonProcessingException e) {
					logger.error("Error while trying to convert temperatureBluetoothParamsBean to String"	+ temperatureBluetoothParamsBean,  new PlatformException(24,e.getMessage()));
				}
				database.update("control", args, "idOnTablet=?", new String[] {Long.toString(idOnTablet)});


				cur.moveToNext();
			}
			// Closing before re-querying keeps one cursor open at a time; the last, empty cursor
			// is closed after the loop.
			cur.close();
			cur = database.rawQuery("select ctrl.idOnTablet , ctrl.format "
					+ " from control ctrl "
					+ "where (ctrl.format == 'TEMPERATURE' or ctrl.format == 'TEMPERATURE_BLUETOOTH' or ctrl.format == 'TEMPERATURE_BLUETOOTH_BLE'"
					+ " or ctrl.format == 'TEMPERATURE_MAINTENANCE' or ctrl.format == 'HEURE_TEMP_BLUETOOTH' or ctrl.format == 'HEURE_TEMP_BLUETOOTH_BLE' or ctrl.format == 'HEURE_TEMP'  ) LIMIT "+batchSize +" offset "+currentOffset, null);
		}
		cur.close();

	}
	/**
	 * update function that fills missing edited_date of product_tracking_record with date_dlv_calculate
	 */
	static void updateFromVersion261(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{

		// Same null-only fill as in version 260; rows that already hold a value are untouched.
		String requete="UPDATE product_tracking_record SET edited_date = date_dlv_calculate where edited_date is null";
		db.execSQL(requete);
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that allows to affect only one control responses for each record in control response table
	 * and fills missing meals_id of control responses
	 */
	public static void updateFromVersion262(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{

		// Extra responses are removed before meals are completed, so the fill below only touches
		// surviving responses; this first pass already sets meals_id on the kept response of each
		// record that had several.
		Cursor cursor = deleteWrongControlResponsesForMealsIssueInMultiTemp(null,db);
		// The helper returns the cursor from its own first query, and it is closed here.
		if(cursor!=null){
			cursor.close();
		}

		Cursor cursor2 = completeAllCtrlResponseWithoutMeals(null,db);
		if(cursor2!=null){
			cursor2.close();
		}
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that allows to affect only one control responses for each record in control response table:
	 * the newest response keeps the record meal, the others are deleted
	 */
	private static Cursor deleteWrongControlResponsesForMealsIssueInMultiTemp(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		// Selects up to 100 records that have more than one control response, newest records
		// first. Once processed, a record has one response left and drops out of the HAVING
		// clause, so the recursive call at offset 0 reaches the next ones.
		cursor =  db.rawQuery("select  r.idOnTablet ,count(r.idOnTablet )AS cpt from control_response cr  join record r on cr.record_id  = r.idOnTablet  group by r.idOnTablet HAVING  cpt >1 order by r.creationDate desc LIMIT "+batchSize +" offset "+currentOffset, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int idRecord = cursor.getInt(0);

				// Responses are listed by descending idOnTablet, so the highest id is the one
				// kept.
				Cursor cursor3 =  db.rawQuery("select  cr.idOnTablet,r.meals_id from control_response cr  join record r on cr.record_id  = r.idOnTablet where r.idOnTablet =" +idRecord+" order by cr.idOnTablet  desc", null);
				if (cursor3.getCount() > 0) {
					cursor3.moveToFirst();
					int i=0;
					while (!cursor3.isAfterLast()) {
						int idOnTablet = cursor3.getInt(0);
						int mealsId = cursor3.getInt(1);
						// Example: a record has responses 7, 5 and 3; response 7 gets the record's
						// meals_id, while 5 and 3 are deleted.
						if(i!=0){
							db.delete("control_response", "idOnTablet=?", new String[] {Integer.toString(idOnTablet)});
						}else{
							ContentValues args = new ContentValues();
							args.put("meals_id", mealsId);
							db.update("control_response", args, "idOnTablet=?", new String[] {Long.toString(idOnTablet)});
						}
						i++;
						cursor3.moveToNext();
					}
				}
				cursor3.close();
				cursor.moveToNext();
			}
			// Recursion ends when a query finds no record with more than one response; each level
			// handles up to 100 records, so 250 such records take three working levels and one
			// empty one.
			deleteWrongControlResponsesForMealsIssueInMultiTemp(cursor,db);

		}

		return cursor;
	}
	/**
	 * update function that allows to fill meals_id column in control response table with meal id from parent record
	 */
	private static Cursor completeAllCtrlResponseWithoutMeals(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		// Only responses whose record has a non-null meals_id are selected, so every selected row
		// becomes non-null after its update and cannot be selected again, which lets offset 0 move
		// through the table.
		cursor =  db.rawQuery("select  cr.idOnTablet,r.meals_id "
				+ " from control_response cr join record r on cr.record_id  = r.idOnTablet where cr.meals_id is null and r.meals_id is not null"
				+ " LIMIT "+batchSize +" offset "+currentOffset, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int idcrControl = cursor.getInt(0);
				int mealsId = cursor.getInt(1);

				ContentValues args = new ContentValues();
				args.put("meals_id", mealsId);
				db.update("control_response", args, "idOnTablet=?", new String[] {Long.toString(idcrControl)});
				cursor.moveToNext();
			}


			// Stops once no response with a null meals_id has a record holding one.
			completeAllCtrlResponseWithoutMeals(cursor,db);

		}

		return cursor;
	}


	/**
	 * update function that allows to remove duplicated product tracking  records when uuid is same in product tracking_record
	 * and to deactivate the active product tracking records in error
	 */
	public static void updateFromVersion263(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{
		// Duplicates are removed first, so each uuid passed to findByUuid below matches a single
		// row.
		Cursor cursor = deleteDuplicateProductTrackingRecordFromSameRecordWithSameUuid(null,db);
		if(cursor!=null){
			cursor.close();
		}
		try {
			// deactivate and flag as updated the product tracking records in error
			List<ProductTrackingRecord> findAllExpiredProductTrackingRecord = ProductTrackingRecordDAO
					.getInstance().findActiveProductTrackings();
			// For each active tracking record, the DAO returns the records of its product tracking
			// that it counts as in error; each one is reloaded by uuid, marked inactive and
			// updated, then saved.
			for (ProductTrackingRecord productTrackingRecord : findAllExpiredProductTrackingRecord) {
				List<ProductTrackingRecordBean> trackingRecordsError = ProductTrackingRecordDAO
						.getInstance()
						.updateActiveProductTrackingInError(
								productTrackingRecord.getProductTracking().getIdOnTablet());
				for (ProductTrackingRecordBean trackingRecordError : trackingRecordsError) {
					ProductTrackingRecord trackingRecordInError = ProductTrackingRecordDAO
							.getInstance().findByUuid(
									trackingRecordError.getUuid());
					trackingRecordInError.setActive(false);
					trackingRecordInError.setUpdated(true);
					ProductTrackingRecordDAO.getInstance().createOrUpdate(
							trackingRecordInError);
				}
			}

		} catch (DatabaseException e) {
			// A failure in this pass is only logged, and the upgrade still goes on to the next
			// version.
			logger.error("error while getting expired productTracking Record",e);
		} catch (SQLException e) {
			// SQLException and IOException are wrapped in a DatabaseException with code 24, so all
			// three cases log the same exception type.
			logger.error("error while getting expired productTracking Record",new DatabaseException(
					24,
					"error while getting expired productTracking Record", e));
		} catch (IOException e) {
			logger.error("error while getting expired productTracking Record",new DatabaseException(
					24,
					"error while getting expired productTracking Record", e));
		}
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}


	/**
	 * update function that allows to delete product tracking  records when more than one record have same uuid in product tracking_record table,
	 * keeping the oldest one
	 */
	private static Cursor deleteDuplicateProductTrackingRecordFromSameRecordWithSameUuid(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		// COUNT(uuid) ignores nulls, so rows with a null uuid form a group counted as 0 and are
		// never treated as duplicates.
		cursor =  db.rawQuery("select uuid from product_tracking_record ptr GROUP by uuid HAVING COUNT(uuid)>1  LIMIT "+batchSize +" offset "+currentOffset, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String UuidRecord = cursor.getString(0);

				// Ascending idOnTablet keeps the lowest id for each uuid; for example, if ids 4, 9
				// and 12 share a uuid, 4 stays while 9 and 12 are deleted.
				Cursor cursor3 =  db.rawQuery("select idOnTablet from product_tracking_record ptr  where uuid =? order by ptr.idOnTablet ", new String[] {UuidRecord});
				if (cursor3.getCount() > 0) {
					cursor3.moveToFirst();
					int i =0;
					while (!cursor3.isAfterLast()) {
						int idOnTablet = cursor3.getInt(0);
						if(i!=0){
							db.delete("product_tracking_record", "idOnTablet=?", new String[] {Integer.toString(idOnTablet)});
						}
						i++;
						cursor3.moveToNext();
					}
				}
				cursor3.close();
				cursor.moveToNext();
			}
			// After deletion each processed uuid has one row left and leaves the HAVING clause, so
			// the recursive call at offset 0 picks the next batch and stops once none is left.
			deleteDuplicateProductTrackingRecordFromSameRecordWithSameUuid(cursor,db);

		}

		return cursor;
	}

}
