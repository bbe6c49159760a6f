/*
 * Gives data access to filter conditions in the filter_condition table through one shared instance
 * that supplies the id and table name required by the audited base DAO.
 */
package com.seltaren.eezytrace.database.dao.filter;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.filter.FilterCondition;

public class FilterConditionDAO extends BaseAuditedDao<FilterCondition> {
    private static FilterConditionDAO mDao;

    private FilterConditionDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FilterConditionDAO getInstance() {
        if (mDao == null) {
            mDao = new FilterConditionDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(FilterCondition bean) {
        return bean.getId();
    }

    @Override
    protected String getTableName() {
        return "filter_condition";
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
