/*
 * Reads users from core_user, offering a paged list of active users optionally limited to one
 * section, and a count of the users in a section. Section membership is tested with an IN subquery
 * of user_id values from UserSectionDAO rather than a join, so each user appears at most once.
 * Instances come from getInstance or from injection.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserDAO extends BaseAuditedDao<User>{
    private static UserDAO mDao;

    public static UserDAO getInstance() {
        if (mDao == null) {
            mDao = new UserDAO();
        }
        return mDao;
    }

    @Inject
    public UserDAO() {
        super();
    }

    /**
     * Only delegates to the inherited lookup by id.
     */
    @Override
    public User findById(Object id) throws DatabaseException {
        return super.findById(id);
    }

    @Override
    protected String getTableName() {
        return "core_user";
    }

    @Override
    protected String getLabelFieldName() {
        return "lastName";
    }

    @Override
    protected String getOrderByFieldName() {
        return "lastName";
    }

    @Override
    protected Long getId(User entry) {
        return entry.getId();
    }

    /**
     * Clause order matters here. The active clause is pushed first; when a section is given, the
     * IN subquery is pushed and and(2) joins the two. With a null section, only the active clause
     * applies. Paging is applied only for a non-null, non-negative offset and a positive limit;
     * for example, offset 0 with limit 25 returns the first 25 users. Sorting uses SQLite's NOCASE
     * collation on lastName and then firstName, so letter case does not change the order.
     */
    public List<User> findActiveOffsetLimit(Long offset, long limit, Section section) throws DatabaseException {
        try {
            QueryBuilder<User, Object> stepQueryBuilder = getQueryBuilder();

            Where<User, Object> where = stepQueryBuilder.where();
            addActiveCondition(where, true);

            if (section != null) {
                where.in("id", UserSectionDAO.getInstance().getUsersPerSectionQueryBuilder(section)
                        .selectColumns("user_id"));
                where.and(2);
            }

            if (offset != null && offset >= 0 && limit > 0) {
                stepQueryBuilder.offset(offset).limit(limit);
            }
            stepQueryBuilder.orderByRaw("lastName COLLATE NOCASE");
            stepQueryBuilder.orderByRaw("firstName COLLATE NOCASE");

            return stepQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search active User with offset and limit (by Section optional).", e);
        }
    }

    /**
     * Puts only the section IN test on the builder from getQueryBuilder(null, null); unlike
     * findActiveOffsetLimit, it does not call addActiveCondition. countOf then returns the number
     * of matching users.
     */
    public long countAllBySection(Section section) throws DatabaseException {
        try {
            QueryBuilder<User, Object> queryBuilder = getQueryBuilder(null, null);

            queryBuilder.where().in("id", UserSectionDAO.getInstance()
                    .getUsersPerSectionQueryBuilder(section).selectColumns("user_id"));
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during count All User by Section.", e);
        }
    }
}
