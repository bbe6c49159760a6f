/*
 * Single shared DAO for the eezy_local table on the audited base. The first getInstance call
 * creates it and attaches an LRU cache of 100 objects; if attaching fails, the error is printed
 * and the DAO is returned without a cache. The overrides give the id accessor and the table name,
 * with no label or order-by field.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.j256.ormlite.dao.LruObjectCache;

import java.sql.SQLException;

public class EezyLocalDAO extends BaseAuditedDao<EezyLocal> {

    /** Instance du DAO. */
    private static EezyLocalDAO mDao;

    /**
     * Constructeur interdit.
     */
    private EezyLocalDAO() {
    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static EezyLocalDAO getInstance() {
        if (mDao == null) {
            mDao = new EezyLocalDAO();
            try {
                mDao.getDao().setObjectCache(new LruObjectCache(100));
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }
    
    
    @Override
    protected Long getId(EezyLocal bean) {
        return bean.getId();
    }

    @Override
    protected String getTableName() {
        return "eezy_local";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }
}
