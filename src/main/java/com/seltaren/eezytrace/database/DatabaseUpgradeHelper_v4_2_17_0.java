package com.seltaren.eezytrace.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

final class DatabaseUpgradeHelper_v4_2_17_0 {

	static void updateFromVersion285( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion) 
	{
		fixDuplicateElementRelation(kDatabase,  0);
		
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}
	/**
	 * Pages through duplicate (relation_id, src_id, dst_id) groups 100 at a time by recursing with
	 * the offset raised by the number of groups on the page that are still duplicated; recursion
	 * stops on the first empty page.
	 */
	private static void fixDuplicateElementRelation(SQLiteDatabase db, int uiDelta) 
	{

		// Rows deleted on one page can drop groups out of the HAVING result, so the offset only
		// advances past the groups that are still duplicated.
		Cursor c1 = db.rawQuery("select er.relation_id, er.src_id, er.dst_id from element_relation er group by relation_id, src_id, dst_id HAVING count(1) > 1 limit 100 offset " + uiDelta,  null);
		if(c1.getCount() > 0)
		{
			c1.moveToFirst();
			int stillDuplicated = 0;
			while (!c1.isAfterLast()) {
				long idRelation = c1.getLong(0);
				int idSrc = c1.getInt(1);
				int idDst = c1.getInt(2);
				
				// Sorting by idOnServer desc puts rows with a server id before the null ones,
				// because SQLite orders nulls first only in ascending order.
				Cursor c2 = db.rawQuery("SELECT er.id, er.idOnServer from element_relation er where relation_id = ? and src_id = ? and dst_id = ? order by idOnServer desc;",
						new String[] {Long.toString(idRelation) , Long.toString(idSrc) , Long.toString(idDst)}
						);
				
				if(c2.getCount() > 0)
				{
					int counter = 0;
					int kept = 0;
					c2.moveToFirst();
					while (!c2.isAfterLast()) {
						if(!c2.isNull(1) || counter == 0)
						{
							kept ++;
						}
						// keep the first row, delete the following duplicates that have no server id
						if(c2.isNull(1) && counter > 0)
						{
			         		db.delete("element_relation", "id=?", new String[]{Integer.toString(c2.getInt(0))});
			         	}
						counter ++;
						c2.moveToNext();
					}
					if(kept > 1)
					{
						stillDuplicated ++;
					}
				}
				c2.close();
				c1.moveToNext();
			}
			fixDuplicateElementRelation(db, uiDelta + stillDuplicated);
		}
		c1.close();

	}
	
	static void updateFromVersion286( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion) 
	{
		// Deactivates active records of traditional product trackings that are in the
		// REMOVED_SALES or SOLD state.
		String sql = "UPDATE product_tracking_record SET active = 0 where active = 1 and product_tracking_id in (SELECT idOnTablet from product_tracking where product_tracking_type = 'TRADITIONNEL') and  state in ('REMOVED_SALES','SOLD')";
		
		kDatabase.execSQL(sql);
		
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}
	
}
