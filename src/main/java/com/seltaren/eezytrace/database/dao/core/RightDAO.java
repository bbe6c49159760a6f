/*
 * Reads the core_rights table to find the rights a user holds, granted either directly through
 * core_user_right or through the user's profile through core_profile_right. Both lookups nest the
 * builders from UserRightDAO and ProfileRightDAO as IN subqueries on right_id. The single shared
 * instance turns on ORMLite's object cache, so repeated reads of the same right return the same
 * object.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.common.enums.EnumRight;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class RightDAO extends BaseAuditedDao<Right>{
    private static RightDAO mDao;

    /**
     * On the first call this builds the instance and enables the object cache. If enabling the
     * cache fails, the stack trace is printed and the uncached instance is still kept and
     * returned.
     */
    public static RightDAO getInstance() {
        if (mDao == null) {
            mDao = new RightDAO();
            try {
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    private RightDAO() {
        super();
    }


    @Override
    protected String getTableName() {
        return "core_rights";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Long getId(Right entry) {
        return entry.getId();
    }

    /**
     * Builds active AND (id in user rights OR id in profile rights). The two IN clauses are pushed
     * first and or(2) merges them; then the active clause is pushed and and(2) joins it with the
     * OR. A right granted both ways comes back once, because each right row is tested against the
     * subqueries rather than joined to them.
     */
    public List<Right> findOfUser(User user) throws DatabaseException {
        try {
            QueryBuilder<Right, Object> rightQueryBuilder = getDao().queryBuilder();
            Where<Right, Object> where = rightQueryBuilder.where();
            where.in("id", UserRightDAO.getInstance().findByUserQueryBuilder(user).selectColumns("right_id"));
            where.in("id", ProfileRightDAO.getInstance().findByUserQueryBuilder(user).selectColumns("right_id"));

            where.or(2);
            addActiveCondition(where, true);
            where.and(2);

            return rightQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search permissions of user", e);
        }
    }

    /**
     * This is the same test as findOfUser, narrowed to one right code. The active clause, the code
     * match and the OR of the two IN subqueries are the three clauses that and(3) joins. The code
     * is compared with the enum constant's name, so a constant X matches only rows whose code is
     * exactly "X". An empty list means the user does not hold that active right.
     */
    public List<Right> findOfUserAndRight(User user, EnumRight right) throws DatabaseException {
        try {
            QueryBuilder<Right, Object> rightQueryBuilder = getQueryBuilder();
            Where<Right, Object> where = rightQueryBuilder.where();
            addActiveCondition(where, true);
            where.eq("code", right.name());

            where.in("id", UserRightDAO.getInstance().findByUserQueryBuilder(user)
                    .selectColumns("right_id"));
            where.in("id", ProfileRightDAO.getInstance().findByUserQueryBuilder(user)
                    .selectColumns("right_id"));

            where.or(2);
            where.and(3);

            return rightQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search permissions of user by one permission", e);
        }
    }
}
