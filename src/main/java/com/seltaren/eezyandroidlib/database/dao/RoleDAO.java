/*
 * Single shared DAO for roles whose main work is building, not running, a query for the roles of
 * one employee. findByEmployeeQueryBuilder takes the employee-role builder from EmployeeRoleDAO,
 * narrows it to that employee's active links, and nests it as a subquery inside a query on roles.
 * The caller then adds its own conditions or runs the query. The base overrides answer null.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseActivatedBean;
import com.seltaren.eezyandroidlib.models.EmployeeRole;
import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.seltaren.eezyandroidlib.models.Role;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for roles.
 */
public class RoleDAO extends BaseActivatedDao<Role> {

    private static RoleDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static RoleDAO getInstance() {
        if (mDao == null) {
            mDao = new RoleDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private RoleDAO() {
        super();
    }

    /**
     * Query of the active roles an employee holds (through an active employee role), to be
     * joined by the queries on permissions.
     */
    public QueryBuilder<Role, Object> findByEmployeeQueryBuilder(Integer employeeId) throws DatabaseException {
        try {
            QueryBuilder<EmployeeRole, Object> employeeRoles = EmployeeRoleDAO.getInstance().getDao().queryBuilder();
            // The subquery must select exactly one column, the role id, for the IN test on role
            // ids to be valid SQL.
            employeeRoles.selectColumns(EmployeeRole.ROLE_ID_COLUMN);
            employeeRoles.where().eq(EmployeeRole.EMPLOYEE_ID_COLUMN, employeeId)
                    .and().eq(BaseActivatedBean.ACTIVE_COLUMN, true);

            QueryBuilder<Role, Object> roles = getDao().queryBuilder();
            // A role must be active itself and be linked by an active employee role; turning off
            // either one drops it from the result. Example: employee 7 with active links to roles
            // 1 and 2, where role 2 is inactive, gives role 1 only.
            roles.where().in(IEezyBean.ID_COLUMN, employeeRoles)
                    .and().eq(BaseActivatedBean.ACTIVE_COLUMN, true);
            // Nothing has run yet, so an SQL error in the built query only surfaces when the
            // caller executes it.
            return roles;
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search roles of employee", e);
        }
    }

    @Override
    public List<Role> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Role element) {
        return null;
    }

}
