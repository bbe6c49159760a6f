package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.common.TypeZone;

/**
 * <h1>Database - DAO - TypeZone</h1>
 * <p>
 * {@link TypeZoneDAO} permet d'effectuer différentes actions sur les
 * {@link TypeZone}.
 * </p>
 * 
 *          
 */
public class TypeZoneDAO extends BaseDao<TypeZone> {

    // attribut unique
    private static TypeZoneDAO mDao = null;

    // constructeur privée pour le pattern
    private TypeZoneDAO() {

    }

    /**
     * Retourne un acces au dao
     * 
     * @return TypeZoneDao
     */
    public static TypeZoneDAO getInstance() {
        // The instance is created lazily with no lock, so concurrent first calls can make separate
        // instances. No object cache is turned on.
        if (null == mDao) {
            mDao = new TypeZoneDAO();
        }
        return mDao;
    }
}
