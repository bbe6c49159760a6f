/*
 * Reads filters from the filter table on top of the audited base DAO, with queries that keep only
 * active filters and narrow them to one filter list. Each query builds an ORMLite Where, adds
 * clauses one at a time while counting them, then joins that many clauses with AND before it
 * orders or pages the results. Any SQLException is rethrown as a DatabaseException with code 24.
 */
package com.seltaren.eezytrace.database.dao.filter;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.google.common.collect.Lists;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class FilterDAO extends BaseAuditedDao<Filter> {
    private static FilterDAO mDao;

    private FilterDAO() {
    }

    /**
     * Creates the shared instance on the first call, and later calls return the same object.
     */
    public static FilterDAO getInstance() {
        if (mDao == null) {
            mDao = new FilterDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(Filter bean) {
        return bean.getId();
    }

    /**
     * Find {@link Filter} by {@link FilterList} given.
     *
     * @param filterList used to found {@link Filter}
     * @return {@link List} of {@link Filter} found
     * @throws DatabaseException if there is an error during search
     */
    public List<Filter> findByFilterList(FilterList filterList) throws DatabaseException {
        try {
            QueryBuilder<Filter, Object> queryBuilder = getDao().queryBuilder();
            // Counts clauses as they are added so that and(n) below joins exactly the active
            // clause and the filter-list clause, here 1 + 1 = 2.
            int nbConditions = 0;
            final Where<Filter, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            nbConditions++;

            where.eq("filter_list_id", filterList.getId());
            nbConditions++;

            final int totalConditions = nbConditions;
            where.and(totalConditions);

            // No query condition is passed, so no caller-supplied sort applies and ordering is
            // left to the base class.
            getOrderBy(queryBuilder, null);

            return queryBuilder.query();

        } catch (SQLException e) {
            throw new DatabaseException(24,
                                        "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Count {@link Filter} by {@link FilterList} given.
     *
     * @param filterList used to found {@link Filter}
     * @return number of {@link Filter} found
     * @throws DatabaseException if there is an error during search
     */
    public long countByFilterList(FilterList filterList, Filter filter) throws DatabaseException {
        try {
            QueryBuilder<Filter, Object> queryBuilder = getDao().queryBuilder();
            int nbConditions = 0;
            final Where<Filter, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            nbConditions++;

            where.eq("filter_list_id", filterList.getId());
            nbConditions++;

            final int totalConditions = nbConditions;
            where.and(totalConditions);

            // This is called after and(2), so whatever it adds to the Where is outside the two
            // joined clauses.
            addBeanToResult(where, Lists.newArrayList(filter));

            return queryBuilder.countOf();

        } catch (SQLException e) {
            throw new DatabaseException(24,
                                        "Error during search bean : " + getEntityClass(), e);
        }
    }

    public List<Filter> findAllOffsetLimit(final Filter elementToPutFirst, FilterList filterList, final QueryCondition queryCondition)
            throws DatabaseException {

        try {
            final QueryBuilder<Filter, Object> queryBuilder = getDao().queryBuilder();

            final Where<Filter, Object> where = queryBuilder.where();

            int nbConditions = 0;

            addActiveCondition(where, true);
            nbConditions++;

            // A null filter list skips this clause, so filters from every list are searched.
            if (filterList != null) {
                where.eq("filter_list_id", filterList.getId());
                nbConditions++;
            }

            // addAndConditions returns how many clauses it added from the query condition, which
            // keeps the count correct for the AND below.
            nbConditions += addAndConditions(where, queryCondition);

            // AND needs at least two clauses, and with only the active clause there is nothing to
            // join. For example, the active clause, the list clause and two query conditions give
            // and(4).
            if (nbConditions > 1) {
                where.and(nbConditions);
            }

            this.addBeanToResult(where, Lists.newArrayList(elementToPutFirst));

            this.getOrderBy(queryBuilder, queryCondition);

            // Paging applies only when a query condition is given, and a null condition returns
            // every match.
            if (queryCondition != null) {
                this.setOffsetLimit(queryBuilder, queryCondition.getOffset(), queryCondition.getLimit());
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search bean : " + this.getEntityClass(), e);
        }
    }

    @Override
    protected String getTableName() {
        return "filter";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

}
