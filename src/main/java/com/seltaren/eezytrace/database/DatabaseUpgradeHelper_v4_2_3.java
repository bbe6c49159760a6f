/*
 * Two upgrade steps: the first only forwards to the next version, and the second backfills control
 * responses for recipe productions that have no server id. For each such recipe_produced row,
 * every RECIPE-format control on its record that has no response yet receives one INGREDIENT
 * response per ingredient_used row of that production. Each response copies the batch, dlc,
 * quantity and the ingredient, meal, feedstock and parent record ids, and the record is then
 * flagged updated. Rows are read 100 at a time through recursion, and each call returns its page
 * cursor for the caller to close.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.util.UUID;

final class DatabaseUpgradeHelper_v4_2_3 {

	/**
	 * No schema or data change for this version; it only re-enters onUpgrade one version higher.
	 */
	static void updateFromVersion256( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger )
	{
		// nothing
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}

	static void updateFromVersion257( DatabaseHelper kHelper, SQLiteDatabase kDatabase, ConnectionSource kConnectionSource, int iOldVersion, int iNewVersion, Logger kLogger )
	{
		// The null parent cursor and offset 0 start the paging at the first row; the returned
		// cursor belongs to the first page and must be closed here.
		Cursor c = addMissingControlResponsesForRecipeProduced(null, kDatabase, 0);
		c.close();
		
		kHelper.onUpgrade( kDatabase, kConnectionSource, iOldVersion + 1, iNewVersion );
	}
	

	/**
	 * Recursion depth grows by one per 100-row page: with 250 matching rows, calls run at offsets
	 * 0, 100 and 200. A fourth call at 300 gets an empty page and returns without recursing.
	 */
	private static Cursor addMissingControlResponsesForRecipeProduced(Cursor parentCursor, SQLiteDatabase db, int uiDelta) 
	{

		// The offset can advance by a full page because nothing in this method changes which
		// recipe_produced rows lack an idOnServer.
		Cursor c1 = db.rawQuery("select rp.idOnTablet, rp.recipe_record_id from recipe_produced rp where rp.idOnServer is null LIMIT 100 offset " + uiDelta,  null);
		if(c1.getCount() > 0)
		{
			c1.moveToFirst();
			while (!c1.isAfterLast()) {
				int idRecipeProduced = c1.getInt(0);
				int idRecordCuisson = c1.getInt(1);
				Cursor c2 = db.rawQuery("select idOnTablet from control where format = 'RECIPE' and record_id = ?",
						new String[] {Integer.toString(idRecordCuisson)}
						);
				if(c2.getCount() > 0)
				{
					c2.moveToFirst();
					while (!c2.isAfterLast()) {
						int idControl = c2.getInt(0);
						
						Cursor c3 = db.rawQuery("select idOnTablet from control_response where  control_id = ?",
								new String[] {Integer.toString(idControl)}
								);
						
						// only controls without any response get the used ingredients as responses
						if (c3.getCount() == 0)
						{
							// Queried per control, so a record with two response-less RECIPE
							// controls gets the full ingredient list inserted under each of them.
							Cursor oiIngredientUsed = db.rawQuery("select idOnTablet,dlc,ingredient_id,meals_id,feedstock_id,parent_record_id,quantity_final,batch_number from ingredient_used where recipe_produced_id = ?",
									new String[] {Integer.toString(idRecipeProduced)}
									);
							if(oiIngredientUsed.getCount()> 0)
							{
								oiIngredientUsed.moveToFirst();
								while (!oiIngredientUsed.isAfterLast())
								{
									oiIngredientUsed.getInt(0);
									
									String dlc = oiIngredientUsed.getString(1);
									int ingredientId = oiIngredientUsed.getInt(2);
									int mealsId = oiIngredientUsed.getInt(3);
									int feedStockId = oiIngredientUsed.getInt(4);
									int recordCuissonId = oiIngredientUsed.getInt(5);
									Double quantity = oiIngredientUsed.getDouble(6);
									String batch = oiIngredientUsed.getString(7);
									
									
									ContentValues contentValues = new ContentValues();
									contentValues.put("control_id", idControl);
									contentValues.put("uuid", UUID.randomUUID().toString());
									contentValues.put("type_response_id", String.valueOf(EnumTypeResponse.INGREDIENT));
									contentValues.put("textResponse", batch);
									// A null dlc sets boolResponse to true, and dateResponse is
									// then stored as NULL.
									if(dlc == null)
									{
										contentValues.put("boolResponse", true);
									}
									contentValues.put("dateResponse", dlc);
									contentValues.put("numResponse", quantity);
									contentValues.put("ingredient_id", ingredientId);
									contentValues.put("record_id", recordCuissonId);
									contentValues.put("meals_id", mealsId);
									contentValues.put("feedstock_id", feedStockId);
									
									db.insert("control_response", null, contentValues);
	
					
									oiIngredientUsed.moveToNext();
								}
							}
							oiIngredientUsed.close();
						}	
						c3.close();
						
						c2.moveToNext();
						
					}
				}
				
				
				// The record is flagged updated once per recipe_produced row, whether or not any
				// response was inserted for it.
				ContentValues contentValues = new ContentValues();
				contentValues.put("updated", 1);
				db.update("record", contentValues, "idOnTablet=?", new String[]{ Long.toString(idRecordCuisson) } );	

				c2.close();
				c1.moveToNext();
			}
			// The recursive call's cursor is closed right away, while c1 stays open until this
			// method's own caller closes it.
			addMissingControlResponsesForRecipeProduced(c1, db, 100 + uiDelta).close();
		}
		
		return c1;
	}

	
}
