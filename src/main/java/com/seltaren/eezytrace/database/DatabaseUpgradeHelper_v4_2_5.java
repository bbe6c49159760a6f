package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Helper class holding database upgrade steps.
 */
final class DatabaseUpgradeHelper_v4_2_5 {

	/**
	 * update function that allows to add column label_without_accent to tables and fill it
	 */
	static void updateFromVersion264(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger){
		// A failing ALTER aborts every later table in this try block, including the fill of tables
		// whose column does not exist yet.
		dao.updateLabelWihtoutAccentColumn(db);

		int id=0;
		String label;
		try {
			// add column labelWithoutAccent to `ctrl_element` table
			db.execSQL("ALTER TABLE `ctrl_element` ADD COLUMN `label_without_accent` VARCHAR");
			Cursor elementControlCursor = db.rawQuery("Select id, label,label_without_accent from `ctrl_element`", null);
			if (elementControlCursor.getCount() > 0) {
				elementControlCursor.moveToFirst();
				while (!elementControlCursor.isAfterLast()) {

					id = elementControlCursor.getInt(0);
					label = elementControlCursor.getString(1);
					

					ContentValues args = new ContentValues();
					args.put("label_without_accent",UIHelper.removeAccents(label));
					db.update("ctrl_element", args, "id=?",new String[] { Long.toString(id) });
					elementControlCursor.moveToNext();

				}
			}
			elementControlCursor.close();
			
			// add column labelWithoutAccent to `frequence` table
			db.execSQL("ALTER TABLE `frequence` ADD COLUMN `label_without_accent` VARCHAR");
			Cursor frequencyCursor = db.rawQuery("Select id, label,label_without_accent from `frequence`", null);
			if (frequencyCursor.getCount() > 0) {
				frequencyCursor.moveToFirst();
				while (!frequencyCursor.isAfterLast()) {

					id = frequencyCursor.getInt(0);
					label = frequencyCursor.getString(1);
					// Update the labelWithoutAccent 

					ContentValues args = new ContentValues();
					args.put("label_without_accent",UIHelper.removeAccents(label));
					db.update("frequence", args, "id=?",new String[] { Long.toString(id) });
					frequencyCursor.moveToNext();

				}
			}
			frequencyCursor.close();
			
			// add column labelWithoutAccent to `surface` table
			db.execSQL("ALTER TABLE `surface` ADD COLUMN `label_without_accent` VARCHAR");
			Cursor surfaceCursor = db.rawQuery("Select id, label,label_without_accent from `surface`", null);
			if (surfaceCursor.getCount() > 0) {
				surfaceCursor.moveToFirst();
				while (!surfaceCursor.isAfterLast()) {

					id = surfaceCursor.getInt(0);
					label = surfaceCursor.getString(1);
					// Update the labelWithoutAccent 

					ContentValues args = new ContentValues();
					args.put("label_without_accent",UIHelper.removeAccents(label));
					db.update("surface", args, "id=?",new String[] { Long.toString(id) });
					surfaceCursor.moveToNext();

				}
			}
			surfaceCursor.close();
		} catch (Exception e) {
			logger.error("Script already done", new PlatformException(24, e.getMessage()));
		}
		
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}
	/**
	 * update function that allows to replace "/" by "_" in name attribute of core_node
	 */
	static void updateFromVersion265(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion){

		// This runs on every core_node row. Names without "/" are left unchanged.
		String requete="UPDATE core_node SET name = REPLACE(name,'/', '_')";
		db.execSQL(requete);
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}
	/**
	 * update function that allows to recreate the indexes of product_tracking and product_tracking_record tables
	 * and to drop temporary tables
	 */
	static void updateFromVersion266(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion){
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_state_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_type_idx` ON `product_tracking` ( `product_tracking_type` )");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_section_id_idx` ON `product_tracking` ( `section_id` )");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_creationDate_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_creation_date_idx` ON `product_tracking` ( `creationDate` )");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_record_uuid_idx`");

		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_active_idx` ON `product_tracking_record` (`active`)");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_updated_idx`");

		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_updated_idx` ON `product_tracking_record` (`updated`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_record_id_idx` ON `product_tracking_record` (`record_id`)");

		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_type_record_id_idx` ON `product_tracking_record` (`type_record_id`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_record_type_idx` ON `product_tracking_record` (`product_record_type`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_product_tracking_id_idx` ON `product_tracking_record` (`product_tracking_id`)");
		// This drop was already done at the start of this method, so here it has nothing left to
		// remove.
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_state_idx`");

		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_state_idx` ON `product_tracking_record` (`state`)");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_updated_date_idx`");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_record_updatedDate_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_updated_date_idx` ON `product_tracking_record` (`updatedDate`)");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_date_state_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_date_state_idx` ON `product_tracking_record` (`date_state`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_previous_ptr_uuid_idx` ON `product_tracking_record` (`previous_ptr_uuid`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_record_uuid_idx` ON `product_tracking_record` (`record_uuid`)");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_uuid_idx` ON `product_tracking_record` (`uuid`)");
		db.execSQL("DROP INDEX IF EXISTS `product_tracking_record_editedDate_idx`");
		db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_record_edited_date_idx` ON `product_tracking_record` (`edited_date`)");

		// The temporary tables are dropped only if they exist, so this step also runs on databases
		// that never had them.
		db.execSQL("DROP TABLE IF EXISTS `core_rights_tmp`");
		db.execSQL("DROP TABLE IF EXISTS `product_tracking_tmp`");



		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that allows to fill updatedDate of protracking where the value is null for LIBRE_SERVICE
	 */
	public static void updateFromVersion267(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{

		Cursor cursor = updateMissingUpdatedDateProductTracking(null,db);
		if(cursor!=null){
			cursor.close();
		}

		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that allows to fill updatedDate of protracking where the value is null for LIBRE_SERVICE
	 * with the end date of its record
	 */
	private static Cursor updateMissingUpdatedDateProductTracking(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		// Only LIBRE_SERVICE trackings joined to their record, 100 rows per call at offset 0.
		cursor =  db.rawQuery("select ptr.idOnTablet ,r.endDate from product_tracking pt, product_tracking_record ptr ,record r where pt.idOnTablet = ptr.product_tracking_id "
				+ "  and r.idOnTablet  =ptr.record_id and ptr.updatedDate  is null and r.endDate is not null and pt.`product_tracking_type` = 'LIBRE_SERVICE'  LIMIT "+batchSize +" offset "+currentOffset, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Long idProductTrackingRecord = cursor.getLong(0);
				String recordEndDate = cursor.getString(1);

				ContentValues args = new ContentValues();
				args.put("updatedDate", recordEndDate);
				db.update("product_tracking_record", args, "idOnTablet=?",new String[] { Long.toString(idProductTrackingRecord) });
				cursor.moveToNext();

			}

			// Filled rows no longer match updatedDate is null. Records with a null end date are
			// not selected, so every selected row gets filled.
			updateMissingUpdatedDateProductTracking(cursor,db);

		}

		return cursor;
	}
	/**
	 * update function that allows to add correcte value for type_record of old protracking
	 */
	public static void updateFromVersion268(DatabaseHelper dao, SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion, Logger logger) throws SQLException{

		Cursor cursor = updateMissingTypeRecordForOldProductTracking(null,db);
		if(cursor!=null){
			cursor.close();
		}
		dao.onUpgrade(db, source, oldVersion+1, newVersion);
	}

	/**
	 * update function that allows to fill type_record_id of protracking where the value is null for LIBRE_SERVICE
	 * with the type record of the parent record
	 */
	private static Cursor updateMissingTypeRecordForOldProductTracking(Cursor cursor2, SQLiteDatabase db) {
		Cursor cursor =null;

		int batchSize=100;
		int currentOffset=0;
		cursor =  db.rawQuery("select ptr.idOnTablet ,r.parent_record_id from product_tracking pt, product_tracking_record ptr ,record r where pt.idOnTablet = ptr.product_tracking_id "
				+ "  and r.idOnTablet  =ptr.record_id and type_record_id is null and r.parent_record_id in (select idOnTablet from record) and pt.`product_tracking_type` = 'LIBRE_SERVICE'  LIMIT "+batchSize +" offset "+currentOffset, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Long idProductTrackingRecord = cursor.getLong(0);
				Long parentRecordId = cursor.getLong(1);

				ContentValues args = new ContentValues();
				// Get the typeRecord Id
				String typeRecordSql = "select typeRecord_id from record r "
						+ " where idOnTablet =" + parentRecordId ;
				Cursor typeRecordCursor = db.rawQuery(
						typeRecordSql, null);
				// The query only selects rows whose parent record exists, so args gets a value
				// and the row no longer matches type_record_id is null.
				if(typeRecordCursor.moveToFirst()) {
					args.put("type_record_id", typeRecordCursor.getInt(0));
				}
				typeRecordCursor.close();

				db.update("product_tracking_record", args, "idOnTablet=?",new String[] { Long.toString(idProductTrackingRecord) });
				cursor.moveToNext();

			}

			// The recursion ends only once every matching row has a non-null type_record_id.
			updateMissingTypeRecordForOldProductTracking(cursor,db);

		}

		return cursor;
	}

}
