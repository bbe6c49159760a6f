/*
 * Shared access object for site types, built on the plain BaseDao with no table name or id
 * overrides. The single instance turns on ORMLite's object cache, and a failure to do so is
 * printed and otherwise ignored.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.core.SiteType;

import java.sql.SQLException;

public class SiteTypeDAO extends BaseDao<SiteType>{
    private static SiteTypeDAO mDao;

    private SiteTypeDAO() {
        super();
    }

    public static SiteTypeDAO getInstance() {
        if (mDao == null) {
            mDao = new SiteTypeDAO();
            try {
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }
}
