package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.TypeZone;

/**
 * Singleton DAO for zone types; it adds nothing to BaseDao.
 */
public class TypeZoneDAO extends BaseDao<TypeZone> {
    private static TypeZoneDAO mDao = null;

    private TypeZoneDAO() {
    }

    public static TypeZoneDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeZoneDAO();
        }
        return mDao;
    }

}
