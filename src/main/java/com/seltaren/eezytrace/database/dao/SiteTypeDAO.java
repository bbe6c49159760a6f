/*
 * Gives shared access to the site-type table through one lazily created instance returned by
 * getInstance.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.SiteType;

public class SiteTypeDAO extends BaseDao<SiteType> {
	private static SiteTypeDAO mDao;
	
	private SiteTypeDAO() {
	}

	public static SiteTypeDAO getInstance() {
		if (mDao == null) {
			mDao = new SiteTypeDAO();
		}

		return mDao;
	}
}
