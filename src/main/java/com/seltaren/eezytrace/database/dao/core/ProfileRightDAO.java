/*
 * Data access for the core_profile_right table through one lazily created shared instance. Its
 * main use is building, without running, a subquery of active profile-right rows for a user's
 * profile, which RightDAO reads right_id from.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.ProfileRight;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ProfileRightDAO extends BaseAuditedDao<ProfileRight>{
    private static ProfileRightDAO mDao;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ProfileRightDAO getInstance() {
        if (mDao == null) {
            mDao = new ProfileRightDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "core_profile_right";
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
    protected Long getId(ProfileRight entry) {
        return entry.getId();
    }

    /**
     * Returns the builder unexecuted so callers can nest it as a subquery. and(2) joins the last
     * two clauses on the where, so it relies on addActiveCondition pushing exactly one clause
     * before the profile_id match. The profile id is read straight from the user, so both the user
     * and its profile must be non-null.
     */
    public QueryBuilder<ProfileRight, Object> findByUserQueryBuilder(User user) throws DatabaseException {
        try {
            QueryBuilder<ProfileRight, Object> queryBuilder = getDao().queryBuilder();
            Where<ProfileRight, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("profile_id", user.getProfile().getId());
            where.and(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search permissions of user", e);
        }
    }
}
