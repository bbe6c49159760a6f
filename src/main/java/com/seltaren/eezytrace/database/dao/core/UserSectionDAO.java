/*
 * Provides one shared data-access object for the core_user_section table, built on the audited
 * base DAO. Its query helper returns an unexecuted ORMLite builder for the active user-section
 * rows of one section, so callers can add ordering, joins or paging before running it.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.UserSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class UserSectionDAO extends BaseAuditedDao<UserSection> {

    private static UserSectionDAO mDao;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static UserSectionDAO getInstance() {
        if (mDao == null) {
            mDao = new UserSectionDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "core_user_section";
    }


    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }



    /**
     * The section must be non-null. The counter always reaches 2, so the final AND always combines
     * the active clause with section_id = the section's id. Any SQLException raised while building
     * is rethrown as a DatabaseException.
     */
    public QueryBuilder<UserSection, Object> getUsersPerSectionQueryBuilder(Section section) throws DatabaseException {
        try {

            QueryBuilder<UserSection, Object> qb = getDao().queryBuilder();
            Where<UserSection, Object> where = qb.where();
            int number = 0;
            addActiveCondition(where, true);
            number++;
            where.eq("section_id", section.getId());
            number++;
            if (number >= 2) {
                where.and(number);
            }
            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search controlElements", e);
        }
    }

    @Override
    protected Long getId(UserSection value) {
        return value.getId();
    }

}
