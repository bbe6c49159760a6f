/*
 * Gives one shared audited DAO for the ctrl_element_list table. Its main helper returns an
 * unexecuted ORMLite builder for active lists carrying a given code enum value, which callers run
 * or extend.
 */
package com.seltaren.eezytrace.database.dao.ctrlElement;

import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ControlElementListDAO extends BaseAuditedDao<ControlElementList> {

    private static ControlElementListDAO mDao;

    private ControlElementListDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ControlElementListDAO getInstance() {
        if (mDao == null) {
            mDao = new ControlElementListDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "ctrl_element_list";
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
     * The enum value is passed straight to eq, so its stored form decides the match. The counter
     * always reaches 2, so active AND code is always built. An SQLException becomes a
     * DatabaseException.
     */
    public QueryBuilder<ControlElementList, Object> getQueryBuilderByCode(EnumControlElementList code)
            throws DatabaseException {
        try {

            QueryBuilder<ControlElementList, Object> qb = getDao().queryBuilder();
            Where<ControlElementList, Object> where = qb.where();
            int number = 0;
            addActiveCondition(where, true);
            number++;
            where.eq("code", code);
            number++;

            if (number >= 2) {
                where.and(number);
            }
            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search TypeControls", e);
        }
    }

    @Override
    public List<ControlElementList> findAll() throws DatabaseException {
        return super.findAll();
    }

    @Override
    protected Long getId(ControlElementList value) {
        return value.getId();
    }

}
