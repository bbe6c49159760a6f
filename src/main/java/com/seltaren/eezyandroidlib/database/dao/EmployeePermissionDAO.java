/*
 * A lazily made single instance reads and writes the per-employee permissions through BaseDao. All
 * three purge hooks return null, meaning no rows to purge, no sort column and no id to report.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.EmployeePermission;

import java.util.List;

/**
 * DAO for the permissions given to an employee directly.
 */
public class EmployeePermissionDAO extends BaseActivatedDao<EmployeePermission> {

    private static EmployeePermissionDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static EmployeePermissionDAO getInstance() {
        // Made on the first call; every later call returns this same object.
        if (mDao == null) {
            mDao = new EmployeePermissionDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private EmployeePermissionDAO() {
        super();
    }

    @Override
    public List<EmployeePermission> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(EmployeePermission element) {
        return null;
    }

}
