/*
 * Single shared DAO for the eezy_country table, built on the audited base DAO. The first
 * getInstance call creates it and attaches an LRU object cache. The overrides supply the id
 * accessor and the table name, and leave the label and ordering fields as null.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.EezyCountry;
import com.j256.ormlite.dao.LruObjectCache;

import java.sql.SQLException;

public class EezyCountryDAO extends BaseAuditedDao<EezyCountry> {

    /** Instance du DAO. */
    private static EezyCountryDAO mDao;

    /**
     * Constructeur interdit.
     */
    private EezyCountryDAO() {
    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static EezyCountryDAO getInstance() {
        if (mDao == null) {
            mDao = new EezyCountryDAO();
            try {
                // The LRU cache holds up to 100 countries. If attaching it fails, the stack trace
                // is printed and the DAO is still stored and returned, only without a cache.
                mDao.getDao().setObjectCache(new LruObjectCache(100));
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }


    @Override
    protected Long getId(EezyCountry bean) {
        return bean.getId();
    }


    @Override
    protected String getTableName() {
        return "eezy_country";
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
