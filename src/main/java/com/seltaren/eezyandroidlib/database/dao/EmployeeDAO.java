/*
 * A lazily made single instance gives employee access through BaseDao. The purge hooks return
 * null, so employees have nothing to purge, no sort column and no reported id.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Employee;

import java.util.List;

/**
 * DAO for employees; it adds nothing to the base apart from the required overrides.
 */
public class EmployeeDAO extends BaseActivatedDao<Employee> {

    private static EmployeeDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static EmployeeDAO getInstance() {
        // Made on the first call; every later call returns this same object.
        if (mDao == null) {
            mDao = new EmployeeDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private EmployeeDAO() {
        super();
    }

    @Override
    public List<Employee> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Employee element) {
        return null;
    }

}
