package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

/**
 * V4.2.10
 */
final class DatabaseUpgradeHelper_v4_2_10 {
	
	static void updateFromVersion278(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion, Logger l) {	
		
		try {
			// The insert fails if id 32 already exists, and that error is swallowed, so the step
			// can run again.
			String sql = "INSERT INTO `type_response` (`label`, `id`) VALUES ('SATISFACTION', 32)";
			db.execSQL(sql);
			
		} catch (Exception e) { }

		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);
		
	}

	/**
	 *  set active = 0 and updated = 1 on duplicated product_tracking_record
	 */
	static void updateFromVersion279(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) {

		// Paging starts before the first record id and recurses until a page returns no rows.
		fixDuplicateProductTrackingRecord(db, 0);
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);

	}

	/**
	 * Deactivates active records that have a newer record with the same product_tracking_id
	 * and type_record_id, and marks them as updated. Works in pages of 100.
	 */

	private static void fixDuplicateProductTrackingRecord(SQLiteDatabase db,  int debut) {

		Cursor c;
		int i = 0 ;
		Cursor cc;
		String uuidDuplicated= "";
		// Pages continue after the last record id seen, so rows updated below that leave the
		// active = 1 filter do not shift later pages.
		c = db.rawQuery("select pt.idOnTablet, ptr.idOnTablet from product_tracking_record ptr inner join product_tracking pt on ptr.product_tracking_id = pt.idOnTablet where ptr.active = 1 and ptr.idOnTablet > " + debut + " order by ptr.idOnTablet limit 100", null);

		if (c.getCount() > 0) {

			c.moveToFirst();
			while (!c.isAfterLast()) {
				if(!c.isNull(0) ) {
					// This selects the uuid of every active record that has a later record (higher
					// idOnTablet) with the same product_tracking_id and type_record_id.
					cc = db.rawQuery("select distinct ptr.uuid from product_tracking_record as ptr "
									+ "left join product_tracking_record as ptr2 on ptr.product_tracking_id = ptr2.product_tracking_id "
									 + "and ptr.type_record_id = ptr2.type_record_id and ptr2.idOnTablet > ptr.idOnTablet " +
									 "where ptr2.product_tracking_id = ? and ptr.product_tracking_id = ? " +
									 "and ptr2.idOnTablet is not null and ptr.active = 1",
							new String[]{Integer.toString(c.getInt(0)), Integer.toString(c.getInt(0))});

					if (cc.getCount() > 0) {
						cc.moveToFirst();
						while (!cc.isAfterLast()) {
							if (!cc.isNull(0)) {

								uuidDuplicated = cc.getString(0);
								// Every active row with that uuid is deactivated, including any
								// row that shares the uuid.
								Cursor ccc = db.rawQuery("select idOnTablet from  product_tracking_record where active = 1 and uuid = ?", new String[]{uuidDuplicated});
								if (ccc.getCount() > 0) {
									ccc.moveToFirst();
									while (!ccc.isAfterLast()) {
										if (!ccc.isNull(0)) {

											int idOnTablet = ccc.getInt(0);
											// deactivate the older duplicate
											ContentValues values = new ContentValues();
											values.put("active", 0);
											values.put("updated", 1);
											String whereClause = "idOnTablet=?";
											db.update("product_tracking_record", values, whereClause,new String[]{Integer.toString(idOnTablet)});

										}
										ccc.moveToNext();
									}
								}
								ccc.close();
							}
							cc.moveToNext();
						}
					}
					cc.close();
				}
				c.moveToNext();
			}
			c.moveToLast();
			i= c.getInt(1) ;
			// Recursion goes one level deeper per page of 100, and each page's cursor stays open
			// until the deeper calls return.
			fixDuplicateProductTrackingRecord(db, i );
		}
		c.close();
	}

	/**
	 *  delete product_tracking_record sharing the same uuid, keeping the first one
	 */
	static void updateFromVersion280(DatabaseHelper databaseHelper, SQLiteDatabase db, ConnectionSource connectionSource, int currentVersion, int newVersion) {

		removeDuplicateProductTrackingRecord(db, 0);
		databaseHelper.onUpgrade(db, connectionSource, currentVersion + 1, newVersion);

	}

	private static void removeDuplicateProductTrackingRecord(SQLiteDatabase db,  int debut) {

		Cursor c;
		int i = 0 ;
		Cursor ccc;
		String uuidDuplicated= "";
		// Deleted duplicates drop out of this grouping, so the offset only moves past groups left unprocessed.
		c = db.rawQuery("select uuid from product_tracking_record ptr group by uuid HAVING count(1) > 1 limit 100 offset " + debut, null);

		if (c.getCount() > 0) {

			c.moveToFirst();
			while (!c.isAfterLast()) {
				if(!c.isNull(0) ) {
					uuidDuplicated = c.getString(0);
					ccc = db.rawQuery("select idOnTablet from product_tracking_record where uuid = ? order by idOnTablet asc", new String[]{uuidDuplicated});
					if (ccc.getCount() > 0) {
						ccc.moveToFirst();
						while (!ccc.isAfterLast()) {
							// The row with the lowest idOnTablet for each uuid is kept because of
							// the ascending order.
							if (!ccc.isNull(0) && (!ccc.isFirst())) {

								int idOnTablet = ccc.getInt(0);
								db.delete("product_tracking_record", "idOnTablet=?",
										new String[]{Integer.toString(idOnTablet)});
							}
							ccc.moveToNext();
						}
					}
					ccc.close();
				} else {
					i++;
				}
				c.moveToNext();
			}
			i= debut + i ;
			removeDuplicateProductTrackingRecord(db, i );
		}
		c.close();
	}
}
