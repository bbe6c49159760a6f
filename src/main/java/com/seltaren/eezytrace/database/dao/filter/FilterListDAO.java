/*
 * Handles filter lists in the filter_list table through one shared, lazily created instance built
 * on the audited base DAO. It adds a lookup that re-reads a list by its id under the active
 * condition.
 */
package com.seltaren.eezytrace.database.dao.filter;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class FilterListDAO extends BaseAuditedDao<FilterList> {
    private static FilterListDAO mDao;

    private FilterListDAO() {
    }

    public static FilterListDAO getInstance() {
        if (mDao == null) {
            mDao = new FilterListDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(FilterList entity) {
        return entity.getId();
    }

    /**
     * Find a {@link FilterList} active
     * with a {@link FilterList}.
     *
     * @param filterList entity to use for the search
     * @return {@link FilterList} found
     * @throws DatabaseException if something went wrong
     */
    public FilterList findByFilterListActive(FilterList filterList) throws DatabaseException {
        try {
            // The base query builder is used here. The active clause and the id match are then
            // joined by and(2), which must equal the number of clauses added.
            final QueryBuilder<FilterList, Object> queryBuilder = this.getQueryBuilder();
            final Where<FilterList, Object> where = queryBuilder.where();
            this.addActiveCondition(where, true);
            where.eq("id", filterList.getId());
            where.and(2);
            // queryForFirst returns null rather than throwing when no active list has that id, so
            // callers must check the result.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24, "Error during search FilterList active by FilterList." , e);
        }
    }

    @Override
    protected String getTableName() {
        return "filter_list";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

}
