/*
 * Access to core_user_right through one lazily created instance. Its main job is building a
 * subquery of a user's active direct rights, which RightDAO reads right_id from.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.core.UserRight;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class UserRightDAO extends BaseAuditedDao<UserRight>{
    private static UserRightDAO mDao;

    public static UserRightDAO getInstance() {
        if (mDao == null) {
            mDao = new UserRightDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "core_user_right";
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
    protected Long getId(UserRight entry) {
        return entry.getId();
    }

    /**
     * Returns the builder unexecuted so it can be nested as a subquery. and(2) joins the clause
     * pushed by addActiveCondition with the user_id match, so it relies on that call pushing
     * exactly one clause. The user's id is read directly, so the user must not be null.
     */
    public QueryBuilder<UserRight, Object> findByUserQueryBuilder(User user) throws DatabaseException {
        try {
            QueryBuilder<UserRight, Object> userQueryBuilder = getDao().queryBuilder();
            Where<UserRight, Object> where = userQueryBuilder.where();
            addActiveCondition(where, true);
            where.eq("user_id", user.getId());
            where.and(2);

            return userQueryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search permissions of user", e);
        }
    }
}
