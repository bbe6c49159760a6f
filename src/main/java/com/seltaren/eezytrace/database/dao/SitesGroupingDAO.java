/*
 * Gives shared access to the site-grouping table through one lazily created instance returned by
 * getInstance.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.SitesGrouping;

public class SitesGroupingDAO extends BaseDao<SitesGrouping> {
	private static SitesGroupingDAO mDao;

	private SitesGroupingDAO() {
	}

	public static SitesGroupingDAO getInstance() {
		if (mDao == null) {
			mDao = new SitesGroupingDAO();
		}

		return mDao;
	}
}
