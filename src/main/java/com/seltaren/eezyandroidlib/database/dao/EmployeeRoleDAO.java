/*
 * A lazily made single instance gives employee-role access through BaseDao. The purge hooks return
 * null, so roles have no purgeable rows, no sort column and no reported id.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.EmployeeRole;

import java.util.List;

/**
 * DAO for the roles of an employee.
 */
public class EmployeeRoleDAO extends BaseActivatedDao<EmployeeRole> {

    private static EmployeeRoleDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static EmployeeRoleDAO getInstance() {
        // Made on the first call; every later call returns this same object.
        if (mDao == null) {
            mDao = new EmployeeRoleDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private EmployeeRoleDAO() {
        super();
    }

    @Override
    public List<EmployeeRole> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(EmployeeRole element) {
        return null;
    }

}
