package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.record.NCInterne;

/**
 * DAO for internal non-conformities; all behaviour comes from BaseDataDao.
 */
public class NCInterneDAO extends BaseDataDao<NCInterne> {

    /**
     * Lazily created shared instance; creation is not synchronized across threads.
     */
    private static NCInterneDAO mDao = null;

    /**
     * Default constructor is private
     */
    private NCInterneDAO() {
        // Since it's Singleton no need to implement constructor
    }

    /**
     * Get singleton DAO
     */
    public static NCInterneDAO getInstance() {
        if (mDao == null) {
            mDao = new NCInterneDAO();
        }
        return mDao;
    }
}
