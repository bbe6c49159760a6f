package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Profile;

/**
 * DAO for profiles, relying only on the generic base operations.
 */
public class ProfileDAO extends BaseDao<Profile> {

	/**
	 * Singleton instance for DAO
	 */
	private static ProfileDAO mDao;

	public static ProfileDAO getInstance() {
		if ( mDao == null ) {
			mDao = new ProfileDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private ProfileDAO() {
		// Do nothing
	}
	
}
