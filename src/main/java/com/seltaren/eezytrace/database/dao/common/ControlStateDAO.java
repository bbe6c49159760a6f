/*
 * Gives access to control state rows through the non-audited base DAO, as one lazily created
 * shared instance whose findAll only forwards to the base implementation.
 */
package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.common.ControlState;

import java.util.List;

/**
 * Data Access Object Class for control states
 *
 */
public class ControlStateDAO extends BaseDao<ControlState> {

    private static ControlStateDAO mDao;

    /**
     * Singleton
     */
    private ControlStateDAO() {

    }

    /**
     * @return Returns the unique instance of the DAO.
     */
    public static ControlStateDAO getInstance() {

        if (mDao == null) {
            mDao = new ControlStateDAO();

        }
        return mDao;
    }

    /*****************************************************
     * ********************REQUETES**********************
     ****************************************************/
    @Override
    public List<ControlState> findAll() throws DatabaseException {
        // Gives the same result as the base class; the override adds no filtering.
        return super.findAll();
    }
}
