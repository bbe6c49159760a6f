package com.seltaren.eezytrace.app.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.intern.SynchroParam;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FixHelper
{
	/**
	 * Used only to report that a fix routine found nothing to do.
	 */
	private static final Logger mLogger = 
			Logger.getLogger(FixHelper.class);
	
	/**
	 * Parses the editedDate text of two rows so fixMultiIdOnServerElement can compare them; text
	 * not in this year-month-day hour:minute:second form throws ParseException there.
	 */
	private static final DateFormat iso8601Format = 
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static void fixDuplicateElements(SQLiteDatabase database)
			throws PlatformException
	{
		fixDuplicateElement(database, 
				true,
				"meals", 
				"meals_section",
				"meals_id", 
				EnumCodeTypeTodo.TODO_MEALS.name(), 
				SynchroParam.EnumSynchroParamType.MEALS.name(),
				null);
		
		fixDuplicateElement(database, 
				true,
				"residual", 
				"residual_section",
				"residual_id", 
				null, 
				SynchroParam.EnumSynchroParamType.RESIDUAL.name(),
				null);
		
		fixDuplicateElement(database, 
				true,
				"feedstock", 
				"feedstock_section",
				"feedstock_id", 
				null, 
				SynchroParam.EnumSynchroParamType.FEEDSTOCK.name(),
				null);
		
		fixDuplicateElement(database, 
				true,
				"thing", 
				"thing_section",
				"thing_id", 
				null, 
				SynchroParam.EnumSynchroParamType.THING.name(),
				null);

		fixDuplicateElement(database, 
				true,
				"element", 
				"element_section",
				"element_id", 
				EnumCodeTypeTodo.TODO_ELEMENT.name(), 
				SynchroParam.EnumSynchroParamType.ELEMENT.name(),
				null);
		
		fixDuplicateElement(database, 
				true,
				"supplier", 
				null,
				"supplier_id", 
				null, 
				SynchroParam.EnumSynchroParamType.SUPPLIER.name(),
				null);
		
		fixDuplicateElement(database, 
				true,
				"zone", 
				null,
				"zone_id", 
				EnumCodeTypeTodo.TODO_ZONE.name(), 
				SynchroParam.EnumSynchroParamType.ZONE.name(),
				null);
		
		fixDuplicateElementWithoutTag(database, 
				"ctrl_element",
				"ctrl_element_id",
				SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT.name(), 
				null);
	}
	
	public static void fixDuplicateElement(SQLiteDatabase database,
										   boolean fixRecord,
										   String elementTable,
										   String sectionTable,
										   String idColumnName,
										   String eventTable,
										   String paramName,
										   Long idOnServer)
	{
		String fieldName = idColumnName;
		
	    // Fills label_without_accent for every row lacking it, since the fallback query below
	    // joins on that column and would miss rows where it is still null.
	    addLabelWithoutAccent(database, elementTable, 0);
	    
	    String where = "";
	    // With no server id, e1 must be local (idOnServer negative or null) and is dropped in
	    // favour of a higher-id row or a row already on the server. Example: rows 3 (idOnServer
	    // null) and 7 (idOnServer 42) with the same label give only the pair (3,7), since (7,3)
	    // fails on e1. Two local rows 3 and 7 also give only (3,7), because for (7,3) neither 7 <
	    // 3 nor a null idOnServer >= 0 holds, so the lower id is merged into the higher.
	    if(idOnServer == null)
	    {
	    	where = "WHERE (e1.idOnServer < 0 or e1.idOnServer is null) AND (e1.id < e2.id OR e2.idOnServer >= 0)";
	    }
	    else
	    {
	    	where = "WHERE e2.idOnServer =" + idOnServer;
	    }
	    
	    // Règle : on garde celui ayant un idOnServer >= 0 && une bonne tag.
	    String query = "SELECT e1.id, e1.tag, e2.id, e2.tag FROM " +
	      		elementTable + " e1 " +
	      	    " JOIN " + elementTable + " e2 ON " +
	            "(e1.label = e2.label AND e1.id <> e2.id)" 
	            + where;
	    
	    // The first pass compares labels exactly; only when it finds no pair at all does the query
	    // below retry on accent-free labels, so accent-only differences are merged just in a run
	    // with no exact duplicate.
	    Cursor cursor = database.rawQuery(query, null);
	    
	    if(cursor.getCount() == 0)
	    {
	    	query = "SELECT e1.id, e1.tag, e2.id, e2.tag FROM " +
		      		elementTable + " e1 " +
		      	    " JOIN " + elementTable + " e2 ON " +
		            "(e1.label_without_accent = e2.label_without_accent AND e1.id <> e2.id)" 
		            + where;
		    
		    cursor = database.rawQuery(query, null);
	    }
	    
	    if (cursor.getCount() > 0)
	    {
		    cursor.moveToFirst();
	
		    while(cursor.isAfterLast() == false)
		    {
		    	// Column 0 is the row to drop; columns 2 and 3 describe the row that absorbs it.
		    	int id = cursor.getInt(0);
	    	
		    	// Without a partner id, the row is kept but its server id is cleared. Every
		    	// unsynced record reaching it through control and control_response is then queued
		    	// as an intern_synchro_param row of type paramName.
		    	if(cursor.isNull(2) == true)
		    	{
		    		ContentValues values = new ContentValues();
		    		values.putNull("idOnServer");
		    		database.update(elementTable, values, "id=?", new String[] { Integer.toString(id) }); 
		    		
		    		// S'il y a des todo Elements faisant réference à ces éléments
		    		Cursor todoEventCursor = database.rawQuery("select r.idOnTablet, m.id from record r, control c, control_response cr, "
							+ elementTable + " m where r.idOnTablet = c.record_id and c.idOnTablet = cr.control_id and cr."
							+ fieldName + " = m.id and r.idOnServer is null and m.id = ?;",
							new String[] { Integer.toString(id) }); 

					if(todoEventCursor.getCount() > 0)
		    		{
		    			todoEventCursor.moveToFirst();

		        		while(todoEventCursor.isAfterLast() == false)
		        		{
							// A null record id is skipped so no param row is written without a
							// record.
							if (!todoEventCursor.isNull(0))
							{
								long recordId = todoEventCursor.getLong(0);
								long idElement = todoEventCursor.getLong(1);

								ContentValues todoEventValues = new ContentValues();
								todoEventValues.put("param_type", paramName);
								todoEventValues.put("param_id", idElement);
								todoEventValues.put("record_id", recordId);

								database.insert("intern_synchro_param", null, todoEventValues);
							}
		        			
		        			todoEventCursor.moveToNext();
		        		}
		    		}
		    		
		    		todoEventCursor.close();
		    	}
		    	else
		    	{
		    		int otherId = cursor.getInt(2);
		    	
		    		// Mise-à-jour de la tag
		    		if(cursor.isNull(1) == false)
		    		{
		    			// The containment test means a tag already found inside the kept row's tag
		    			// is not added again. Dropping a row tagged "cold" into one tagged "hot"
		    			// gives "hot cold", while "ho" into "hot" leaves "hot" untouched. When the
		    			// kept row has no tag, the dropped row's tag is copied as is.
		    			String newTag = cursor.getString(1);
		    		
		    			boolean changeTag = true;
		    		
		    			if(cursor.isNull(3) == false)
		    			{
		    				// S'il n'y a pas déjà la tag
		    				String oldTag = cursor.getString(3);
		    			
		    				if(oldTag.contains(newTag))
		    				{
		    					newTag = oldTag;
		    					changeTag = false;
		    				}
		    				else
		    				{
		    					newTag = oldTag + " " + newTag;
		    				}
		    			}
		    		
		    			if(changeTag == true)
		    			{
		    				ContentValues values = new ContentValues();
							values.put("tag", newTag);
							database.update(elementTable, values, "id=?", new String[] { Integer.toString(otherId) });
		    			}
		    		}
		    		
		    		Cursor sectionCursor;
		    		long sectionId;
		    		int active;

		    		// Mis-à-jour des sections
		    		if(sectionTable != null)
		    		{
		    			sectionCursor = database.rawQuery("SELECT section_id, active FROM " + 
		    					       sectionTable + " WHERE " + 
		    					       idColumnName + " = ?", 
		                				   new String [] { Integer.toString(id) });
		            
		            	if(sectionCursor.getCount() > 0)
		            	{
		            		sectionCursor.moveToFirst();
		            		
		            		boolean updated = false;

		            		while(sectionCursor.isAfterLast() == false)
		            		{
		            			sectionId = sectionCursor.getLong(0);
		            			active = sectionCursor.getInt(1);
		            			
		            			// Vérification qu'il n'y a pas déjà la section
		            			Cursor sectionCursor2 = 
		            					database.rawQuery("SELECT id FROM " + 
		            					       sectionTable + " WHERE section_id = ? AND " + 
		            					       idColumnName + " = ?", 
		                    				   new String [] { Long.toString(sectionId), Integer.toString(otherId) });
		            			
		            			// A link is added only when the kept row lacks that section, so
		            			// repeated merges create no duplicate links; the active flag is
		            			// carried over unchanged.
		            			if(sectionCursor2.getCount() == 0)
		            			{
		            				database.execSQL("INSERT INTO " +
		        			     	   		sectionTable + " (" + 
		        			     	   		idColumnName + ", " +
		        			     	   		"section_id, active) VALUES (" + 
		        			     	   		Integer.toString(otherId) + ", " +
		        			     	   		Long.toString(sectionId) + ", " +
		        			     	   		Integer.toString(active) + ")");

		            				updated = true;
		            			}
		            			
		            			sectionCursor.moveToNext();
		            		}
		            		
		            		// The kept row is flagged updated only if at least one link was
		            		// actually added.
		            		if(updated == true)
		            		{
		            			ContentValues values = new ContentValues();		
								values.put("updated", 1);
							
								database.update(elementTable, values, "id=?", new String[] { Integer.toString(otherId) });
	    					}
		            	}

		            	sectionCursor.close();
		    		}
	
		    		// Records naming the dropped row are repointed only when fixRecord is set.
		    		// Their column matches idColumnName except for feedstock, whose record column
		    		// is feedstocks_id.
		    		if(fixRecord)
		    		{
		    			String fivmealAndFeedstockElementIdColumn = idColumnName;
		    			
		    			if(elementTable.equals("feedstock"))
		    			{
		    				fivmealAndFeedstockElementIdColumn = "feedstocks_id";
		    			}
		    			
				    	// Mis-à-jour des fiv_meal et fiv_feedstock
		                Cursor fivmealAndFeedstockCursor = database.rawQuery("SELECT idOnTablet FROM record " + 
		                					                      "WHERE " + fivmealAndFeedstockElementIdColumn + " = ?", 
		                      						                      new String[] { Integer.toString(id) });
		           
				        if(fivmealAndFeedstockCursor.getCount() > 0)
				        {
				        	fivmealAndFeedstockCursor.moveToFirst();
		            
				        	while(fivmealAndFeedstockCursor.isAfterLast() == false)
				        	{
				        		int recordId = fivmealAndFeedstockCursor.getInt(0);
		    				
				        		ContentValues values5 = new ContentValues();
				        		values5.put(fivmealAndFeedstockElementIdColumn, otherId);
		    					
				        		database.update("record", values5, "idOnTablet=?", new String[] { Integer.toString(recordId) });
		    				
				        		fivmealAndFeedstockCursor.moveToNext();
				        	}
				        }
	
		                fivmealAndFeedstockCursor.close();
		    		}
		    		
	                // Mis-à-jour de control_response
	                Cursor controlResponseCursor = database.rawQuery("SELECT idOnTablet FROM control_response " + 
		                                                    	 "WHERE " + idColumnName + " = ?", 
		                                                         new String[] { Integer.toString(id) });
	           
	                if(controlResponseCursor.getCount() > 0)
			        {
			        	controlResponseCursor.moveToFirst();
			            
			        	while(controlResponseCursor.isAfterLast() == false)
			        	{
			        		int controlResponseId = controlResponseCursor.getInt(0);
		    			
			        		ContentValues values5 = new ContentValues();
			        		values5.put(idColumnName, otherId);
		    					
			        		database.update("control_response", values5, "idOnTablet=?", new String[] { Integer.toString(controlResponseId) });
		    				
			        		controlResponseCursor.moveToNext();
			        	}
			        }

			        controlResponseCursor.close();
		    		
		    		// product_tracking rows are repointed only when the table being merged is
		    		// meals.
		    		if(elementTable.compareTo("meals") == 0)
		    		{
		    			// Mis-à-jour des product_tracking
		    			Cursor recordCursor = database.rawQuery("SELECT idOnTablet FROM product_tracking " + 
	                	                         				"WHERE " + fieldName + " = ?", 
					                                 new String[] { Integer.toString(id) });
	    		
		    			if(recordCursor.getCount() > 0)
		    			{
		    				recordCursor.moveToFirst();
		    			
		    				while(recordCursor.isAfterLast() == false)
		    				{
		    					int recordId = recordCursor.getInt(0);
			    				
		    					ContentValues values5 = new ContentValues();
		    					values5.put(fieldName, otherId);
			    					
		    					database.update("product_tracking", values5, "idOnTablet=?", new String[] { Integer.toString(recordId) });
			    				
		    					recordCursor.moveToNext();
		    				}
		    			}
		    		
		    			recordCursor.close();
		    		}

		    		if(eventTable != null)
		    		{
						Cursor todoEventCursor = database.rawQuery("SELECT idOnTablet FROM todo_event " + 
			                                                       "WHERE todo_type = " + "'" + eventTable + "'" + " AND " + fieldName + " = ?", 
			                                                              new String[] { Integer.toString(id) });
	   
						if(todoEventCursor.getCount() > 0)
						{
							todoEventCursor.moveToFirst();

							while(todoEventCursor.isAfterLast() == false)
							{
								int todoEventId = todoEventCursor.getInt(0);

								ContentValues values5 = new ContentValues();
								values5.put(fieldName, otherId);
								database.update("todo_event", values5, "idOnTablet=?", new String[] { Integer.toString(todoEventId) });

								todoEventCursor.moveToNext();
							}
						}

						todoEventCursor.close();
		    		}

					// Cleanup runs only after every reference has moved: first the dropped row's
					// pending synchro params, then the row itself, then its section links, which
					// were copied to the kept row above.
					database.delete("intern_synchro_param", 
							"param_type = " + "'" + paramName + "'" +
							" and param_id=?", 
							new String[] { Integer.toString(id) });

					database.delete(elementTable, "id=?", new String[] { Integer.toString(id) });

		    		if(sectionTable != null)
		    		{
						database.delete(sectionTable, idColumnName + "=?", new String[] { Integer.toString(id) });
					}
		    	}
			   
		    	cursor.moveToNext();
		    } // while(cursor.isAfterLast() == false)
	    }
	    else
	    {
	    	// Finding no pair is reported through the logger with a PlatformException that is
	    	// built but not thrown, so the method still returns normally.
	    	mLogger.error("No duplicate element for table '" + elementTable + "'", new PlatformException(23, "No duplicate element for table '" + elementTable + "'"));
	    }
		cursor.close();
	}
	
	public static void fixDuplicateElementWithoutTag(SQLiteDatabase database, String elementTable, String idColumnName, String paramName, Long idOnServer)
	{
		String fieldName = idColumnName;
		
	    addLabelWithoutAccent(database, elementTable, 0);
	    
	    String where = "";
	    if(idOnServer == null)
	    {
	    	where = "WHERE (e1.idOnServer < 0 or e1.idOnServer is null) AND (e1.id < e2.id OR e2.idOnServer >= 0)";
	    }
	    else
	    {
	    	where = "WHERE e2.idOnServer =" + idOnServer;
	    }
	    
	    // Only the two ids are selected: column 0 is the row to drop, column 1 the row to keep.
	    String query = "SELECT e1.id, e2.id FROM " +
	      		elementTable + " e1 " +
	      	    " JOIN " + elementTable + " e2 ON " +
	            "(e1.label = e2.label AND e1.id <> e2.id)" +
	            where;
	    
	    Cursor cursor = database.rawQuery(query, null);

	    if(cursor.getCount() == 0)
	    {
	    	query = "SELECT e1.id, e2.id FROM " +
	      		elementTable + " e1 " +
	      	    " JOIN " + elementTable + " e2 ON " +
	            "(e1.label_without_accent = e2.label_without_accent AND e1.id <> e2.id)" +
	            where;
	    	
	    	cursor = database.rawQuery(query, null);
	    }
	    
	    if (cursor.getCount() > 0)
	    {
		    cursor.moveToFirst();
	
		    while(cursor.isAfterLast() == false)
		    {
		    	int id = cursor.getInt(0);
	    	
		    	if(cursor.isNull(1) == false)
		    	{
		    		int otherId = cursor.getInt(1);
		    	
					// Mis-à-jour de control_response
					Cursor controlResponseCursor = database.rawQuery("SELECT idOnTablet FROM control_response " +
			                                                        "WHERE " + idColumnName + " = ?",
			                                                         new String[] { Integer.toString(id) });

			        if(controlResponseCursor.getCount() > 0)
			        {
			        	controlResponseCursor.moveToFirst();

			        	while(controlResponseCursor.isAfterLast() == false)
			        	{
			        		int controlResponseId = controlResponseCursor.getInt(0);

			        		ContentValues values5 = new ContentValues();
			        		values5.put(idColumnName, otherId);

			        		database.update("control_response", values5, "idOnTablet=?", new String[] { Integer.toString(controlResponseId) });

			        		controlResponseCursor.moveToNext();
			        	}
			        }

			        controlResponseCursor.close();
				   
					database.delete("intern_synchro_param", 
							"param_type = " + "'" + paramName + "'" +
							" and param_id=?", 
							new String[] { Integer.toString(id) });
		    		
				    database.delete(elementTable, "id=?", new String[] { Integer.toString(id) });
		    	}
		    	else
		    	{
		    		ContentValues values = new ContentValues();
		    		values.putNull("idOnServer");
					database.update(elementTable, values, "id=?", new String[] { Integer.toString(id) }); 
					
					// S'il y a des todo Elements faisant réference à ces éléments
		    		Cursor todoEventCursor = database.rawQuery("select r.idOnTablet, ce.id from record r, control c, control_response cr, "
							+ elementTable + " ce where r.idOnTablet = c.record_id and c.idOnTablet = cr.control_id and cr."
							+ fieldName + " = ce.id and ce.idOnServer is null and r.idOnServer is null;",
							null); 

					if(todoEventCursor.getCount() > 0)
		    		{
		    			todoEventCursor.moveToFirst();

		        		while(todoEventCursor.isAfterLast() == false)
		        		{
							if (!todoEventCursor.isNull(0))
							{
								long recordId = todoEventCursor.getLong(0);
								long idElement = todoEventCursor.getLong(1);

								ContentValues todoEventValues = new ContentValues();
								todoEventValues.put("param_type", paramName);
								todoEventValues.put("param_id", idElement);
								todoEventValues.put("record_id", recordId);

								database.insert("intern_synchro_param", null, todoEventValues);
							}
		        			
		        			todoEventCursor.moveToNext();
		        		}
		    		}
		    		
		    		todoEventCursor.close();
		    	}
			   
		    	cursor.moveToNext();
		    }
	    }
	    else
	    {
	    	mLogger.error("No duplicate element for table '" + elementTable + "'", new PlatformException(23, "No duplicate element for table '" + elementTable + "'"));
	    }
	    
		cursor.close();
	}
	
	/**
	 * Fills label_without_accent from label in batches of 100 rows, recursing until a batch comes
	 * back empty, so each batch adds one level of recursion. Example: 250 rows missing the value
	 * are handled as 100, 100 and 50, and the fourth query returns nothing and ends the calls.
	 * Both callers start at offset 0, and it is passed down unchanged.
	 */
	private static void addLabelWithoutAccent(SQLiteDatabase database, String elementTable, int offset)
	{
		String query = "Select id, label from " +
					elementTable + " where label_without_accent is null " +
					"limit ? offset ?;";
		
		Cursor cursor = database.rawQuery(query, new String [] { Integer.toString(100), Integer.toString(offset) });
		
		if (cursor.getCount() > 0)
	    {
			cursor.moveToFirst();

		    while(cursor.isAfterLast() == false)
		    {
		    	int id = cursor.getInt(0);
		    	String label = cursor.getString(1);
		    	
		    	ContentValues values = new ContentValues();		
		    	values.put("label_without_accent", UIHelper.removeAccents(label));
		    	database.update(elementTable, values, "id=?", new String[] { Long.toString(id) });
		    	
		    	cursor.moveToNext();
		    }
		    
		    // Updated rows no longer match the filter, so the same offset is reused
		    addLabelWithoutAccent(database, elementTable, offset);
	    }
		
		cursor.close();
	}
	
	/**
	 * Runs the shared-idOnServer fix on each element table, including supplier, zone and
	 * ctrl_element.
	 */
	public static void fixMultiIdOnServerElements(SQLiteDatabase database)
	{
		fixMultiIdOnServerElement(database, "meals");
		fixMultiIdOnServerElement(database, "residual");
		fixMultiIdOnServerElement(database, "feedstock");
		fixMultiIdOnServerElement(database, "thing");
		fixMultiIdOnServerElement(database, "element");
		fixMultiIdOnServerElement(database, "supplier");
		fixMultiIdOnServerElement(database, "zone");
		fixMultiIdOnServerElement(database, "ctrl_element");
	}
	
	/**
	 * Resolves rows of one table that carry the same idOnServer: the lowest id is never
	 * deactivated, and each higher one gets active set to 0. Pairs are built with e1.id < e2.id,
	 * so a group of ids 1, 2 and 3 yields (1,2), (1,3) and (2,3), and rows 2 and 3 are
	 * deactivated. Rows whose idOnServer is null never pair, since NULL = NULL is not true in SQL.
	 */
	private static void fixMultiIdOnServerElement(SQLiteDatabase database, String table)
	{
		String query = "SELECT e1.id, e1.editedDate, e1.active, e2.id, e2.editedDate, e2.active FROM " +
				table + " e1 " +
	      	    "LEFT JOIN " + table + " e2 ON " +
	            "(e1.idOnServer = e2.idOnServer AND e1.id < e2.id) " + 
	            "WHERE e2.id is not null " + 
	            "ORDER by e1.id asc";
		
		Cursor cursor = database.rawQuery(query, null);
		
		if (cursor.getCount() > 0)
	    {
		    cursor.moveToFirst();
	
		    while(cursor.isAfterLast() == false)
		    {
		    	int id1 = cursor.getInt(0);
		    	String editedDate1 = cursor.getString(1);
		    	boolean active1 = cursor.getInt(2) > 0;
		    	int id2 = cursor.getInt(3);
		    	String editedDate2 = cursor.getString(4);
		    	
		    	// Only an active first row takes over the second row's editedDate, and only when
		    	// the first has none or the second's is later. A parse failure is logged and
		    	// leaves updated false, so nothing is written.
		    	if(active1)
		    	{
			    	boolean updated = false;
			    	
			    	if(editedDate1 == null && editedDate2 != null)
			    	{
			    		editedDate1 = editedDate2;
			    		updated = true;
			    	}
			    	else if(editedDate1 != null && editedDate2 != null)
			    	{
				    	try
				    	{
				    		Date date1 = iso8601Format.parse(editedDate1);
				    		Date date2 = iso8601Format.parse(editedDate2);
						    
						    // before is strict, so equal dates cause no write.
						    updated = date1.before(date2);
	        				
	            			if(updated)
	            			{
	            				editedDate1 = editedDate2;
	            			}
				    	} 
				    	catch (ParseException ex)
				    	{
				    	    Log.e("ContentValues", "Parsing ISO8601 datetime failed", ex);
				    	}
			    	}
			    	
			    	if(updated == true)
			    	{
			    		ContentValues values = new ContentValues();		
			    		values.put("editedDate", editedDate1);
			    		database.update(table, values, "id=?", new String[] { Integer.toString(id1) });
			    	}
		    	}
		    	
		    	// The second row is deactivated whether or not the first was active or its date
		    	// changed.
		    	ContentValues values = new ContentValues();		
		    	values.put("active", 0);
				database.update(table, values, "id=?", new String[] { Integer.toString(id2) }); 
		    	
		    	cursor.moveToNext();
		    } // while(cursor.isAfterLast() == false)
	    } // if (cursor.getCount() > 0)
		
		cursor.close();
	}
	
	/**
	 * Folds duplicate attendance rows together. Two rows equal on institution, prestation,
	 * attendance, guest and consommation_date are paired when the one with the higher idOnTablet
	 * has no idOnServer. A null in any of those columns prevents a match, and the not-null filter
	 * on att2 keeps only matched pairs of the LEFT JOIN. The later row's attendance_record entries
	 * move to the earlier row, the earlier row is flagged updated, and the later row is deleted.
	 */
	public static void fixAttendance(SQLiteDatabase database)
	{
		String query = "select att.idOnTablet, att2.idOnTablet from attendance att " +
	      	    "LEFT JOIN attendance att2 ON " +
	            "(att.institution_id = att2.institution_id " +
	            "and att.prestation_id = att2.prestation_id " +
	            "and att.attendance_id = att2.attendance_id " +
	            "and att.guest_id = att2.guest_id " +
	            "AND att.consommation_date = att2.consommation_date " +
	            "and att.idOnTablet < att2.idOnTablet " + 
	            "and att2.idOnServer is null) " + 
	            "where att2.idOnTablet is not null " + 
	            "order by att.institution_id, att.prestation_id, att.attendance_id, att.guest_id, att.consommation_date";
		
		Cursor cursor = database.rawQuery(query, null);
		
		if (cursor.getCount() > 0)
	    {
		    cursor.moveToFirst();
	
		    while(cursor.isAfterLast() == false)
		    {
		    	int id1 = cursor.getInt(0);
		    	int id2 = cursor.getInt(1);
		    	
		    	// Mis-à-jour des attendance_record
		    	Cursor recordCursor = database.rawQuery("SELECT idOnTablet FROM attendance_record " +
	                	                       			"WHERE attendance_id = ?", 
								                       	new String[] { Integer.toString(id2) });

		    	if(recordCursor.getCount() > 0)
		    	{
		    		recordCursor.moveToFirst();

		    		while(recordCursor.isAfterLast() == false)
		    		{
		    			int recordId = recordCursor.getInt(0);

			    		ContentValues values5 = new ContentValues();
		    			values5.put("attendance_id", id1);

		    			database.update("attendance_record", values5, "idOnTablet=?", new String[] { Integer.toString(recordId) });

		    			recordCursor.moveToNext();
		    		}
		    	}

		    	recordCursor.close();
		    	
		    	ContentValues values2 = new ContentValues();
				values2.put("updated", 1);
			
				database.update("attendance", values2, "idOnTablet=?", new String[] { Integer.toString(id1) });
		    	
				database.delete("attendance", "idOnTablet=?", new String[] { Integer.toString(id2) });
				
		    	cursor.moveToNext();
		    } // while(cursor.isAfterLast() == false)
	    } // if (cursor.getCount() > 0)
		
		cursor.close();
	}
	
	/**
	 * Applies the duplicate-link cleanup to each element section table; supplier and zone, which
	 * are merged without a section table, are not included.
	 */
	public static void fixMultiRelationSections(SQLiteDatabase database)
	{
		fixMultiRelationSection(database, "meals_section", "meals_id");
		fixMultiRelationSection(database, "residual_section", "residual_id");
		fixMultiRelationSection(database, "feedstock_section", "feedstock_id");
		fixMultiRelationSection(database, "thing_section", "thing_id");
		fixMultiRelationSection(database, "element_section", "element_id");
	}
	
	/**
	 * Deletes repeated links of the same element to the same section, keeping the lowest id. Each
	 * pair has e1.id < e2.id and the higher id is deleted, so links 2, 5 and 9 give pairs (2,5),
	 * (2,9) and (5,9). Rows 5 and 9 are deleted, the second delete of 9 matches nothing, and 2
	 * remains.
	 */
	public static void fixMultiRelationSection(SQLiteDatabase database, String table, String field)
	{
		String query = "SELECT e1.id, e2.id FROM " +
				table + " e1 " +
	      	    "LEFT JOIN " + table + " e2 ON " +
	            "(e1." + field + " = e2." + field + 
	            " and e1.section_id = e2.section_id AND e1.id < e2.id) " +
	            "WHERE e2.id is not null " + 
	            "ORDER by e1.id asc";
		
		Cursor cursor = database.rawQuery(query, null);
		
		if (cursor.getCount() > 0)
	    {
		    cursor.moveToFirst();
	
		    while(cursor.isAfterLast() == false)
		    {
		    	int id = cursor.getInt(1);
		    	
		    	database.delete(table, "id=?", new String[] { Integer.toString(id) });
		    	
		    	cursor.moveToNext();
		    } // while(cursor.isAfterLast() == false)
	    }
	    else
	    {
	    	mLogger.error("No multi relation section for table '" + table + "'", new PlatformException(23, "No multi relation section for table '" + table + "'"));
	    }
		
		cursor.close();
	}
}
