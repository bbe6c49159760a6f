package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Interface with database for alert sites.
 */
public class AlertSitesDAO extends BaseAuditedDao<AlertSites> {
    /**
     * Lazily created single instance with no locking; there is no private constructor.
     */
    private static AlertSitesDAO mDao;

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertSitesDAO getInstance(){
        if (mDao == null){
            mDao = new AlertSitesDAO();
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
        return "alert_sites";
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
    protected Long getId(AlertSites data) {
        return data.getId();
    }

    /**
     * Find alert sites by alert param and site.
     *
     * @param alertParam Alert param.
     * @param site Site.
     * @return Alert sites.
     * @throws DatabaseException
     */
    public AlertSites findByAlertParamAndSite(AlertParam alertParam, Site site) throws DatabaseException {
        try {
            QueryBuilder<AlertSites, Object> qb = getDao().queryBuilder();
            // All four terms must hold; a link that is inhibited or inactive is treated as absent.
            Where<AlertSites, Object> where = qb.where();
            where.eq("alert_param_id", alertParam.getId());
            where.eq("site_id", site.getId());
            where.eq("active", true);
            where.eq("inhibit", false);
            where.and(4);

            // Returns null when no active link exists; if there are duplicates, which one comes
            // first is not fixed.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertSite with AlertParam/Site and active true, inhibit false", e);
        }
    }

}
