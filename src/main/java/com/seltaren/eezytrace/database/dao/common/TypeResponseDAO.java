package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.common.TypeResponse;

/**
 * <h1>Database - DAO - TypeResponse</h1>
 * <p>
 * {@link TypeResponseDAO} permet d'effectuer différentes actions sur les
 * {@link TypeResponse}.
 * </p>
 *
 */
public class TypeResponseDAO extends BaseDao<TypeResponse> {

    // attribut unique
    private static TypeResponseDAO mDao = null;

    // constructeur privée pour le pattern
    private TypeResponseDAO() {

    }

    /**
     * Retourne un acces au dao
     * 
     * @return mDao, l'instance utilisée
     *
     */
    public static TypeResponseDAO getInstance() {
        // The instance is created lazily with no lock, so concurrent first calls can make separate
        // instances. No object cache is turned on.
        if (null == mDao) {
            mDao = new TypeResponseDAO();
        }
        return mDao;
    }

}
