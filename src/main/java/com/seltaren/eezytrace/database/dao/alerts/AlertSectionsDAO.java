package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Interface with database for alert sections.
 */
public class AlertSectionsDAO extends BaseAuditedDao<AlertSections> {
    /**
     * Lazily created single instance with no locking; there is no private constructor.
     */
    private static AlertSectionsDAO mDao;

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertSectionsDAO getInstance(){
        if (mDao == null){
            mDao = new AlertSectionsDAO();
        }
        return mDao;
    }

    /**
     * Get table name.
     *
     * @return data table name.
     */
    @Override
    protected String getTableName() {
        return "alert_sections";
    }

    /**
     * Get label field name.
     *
     * @return data label field name.
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * Get order by field name.
     *
     * @return order by field name.
     */
    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    /**
     * Get id of data.
     *
     * @param data Data to get id
     * @return id of data.
     */
    @Override
    protected Long getId(AlertSections data) {
        return data.getId();
    }

    /**
     * Get query builder by alert param.
     *
     * @param alertParam Alert param.
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertSections, Object> getQueryBuilderByAlertParam(AlertParam alertParam) throws DatabaseException {
        try {
            // Only active, non-inhibited links for the given parameter are returned.
            QueryBuilder<AlertSections, Object> qb = getQueryBuilder();
            Where<AlertSections, Object> where = qb.where();
            where.eq("alert_param_id", alertParam.getId());
            where.eq("active", true);
            where.eq("inhibit", false);
            where.and(3);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertSections by alertParam", e);
        }
    }

    /**
     * Get query builder by alert param and inactive section.
     *
     * @param alertParam Alert param.
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertSections, Object> getQueryBuilderByAlertParamAndSectionInactive(AlertParam alertParam) throws DatabaseException {
        try {
            QueryBuilder<AlertSections, Object> qb = getQueryBuilder();
            Where<AlertSections, Object> where = qb.where();
            // Inactive rows only, so callers can find sections that were switched off for this
            // parameter.
            addActiveCondition(where, false);
            where.eq("alert_param_id", alertParam.getId());
            where.and(2);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertSection inactive by alertParam.", e);
        }
    }

}
