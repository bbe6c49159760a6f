/*
 * Keeps every FormatControl row in a static table keyed by id after the first non-empty full load,
 * so later listings and id lookups come from memory instead of the database. findById fills the
 * table through findAll while it is still null, and neither method refreshes it afterwards.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.FormatControl;
import com.seltaren.eezytrace.database.DatabaseException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FormatControlDAO extends BaseDao<FormatControl> {

	/**
	 * Singleton instance for DAO
	 */
	private static FormatControlDAO mDao;

	/**
	 * Special cache system for frequent listing
	 */
	private static Hashtable<Integer, FormatControl> mFormat;

	public static FormatControlDAO getInstance() {
		if ( mDao == null ) {
			mDao = new FormatControlDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private FormatControlDAO() {
		// Do nothing
	}

	@Override
	public List<FormatControl> findAll() throws DatabaseException {
		if(mFormat == null){
			List<FormatControl> format = super.findAll();
			// Cache all formats
			if ( format != null && !format.isEmpty() ) {
				// The table is only created when the load returns at least one row, so an empty
				// result leaves it null and the next call queries the database again.
				mFormat = new Hashtable<Integer, FormatControl>();
				for (FormatControl product : format) {
					mFormat.put(product.getId(), product);
				}
			}
		}
		if(mFormat == null){
			return new ArrayList<FormatControl>();
		}
		// Hashtable values come back in no defined order, so the order of the base query is not
		// kept.
		return new ArrayList<FormatControl>(mFormat.values());
	}

	@Override
	public FormatControl findById(Object id) throws DatabaseException {
		if(mFormat == null){
			findAll();
		}
		if(mFormat == null){
			return null;
		}
			
		// Lookup relies on Integer equality, so an id passed as another type, such as Long 5L,
		// matches nothing and returns null.
		return mFormat.get(id);
	}

}
