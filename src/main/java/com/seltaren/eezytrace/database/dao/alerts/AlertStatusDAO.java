package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Interface with database for alert event status.
 */
public class AlertStatusDAO extends BaseDataDao<AlertStatus> {
    /**
     * Lazily created single instance with no locking.
     */
    private static AlertStatusDAO mDao;

    private AlertStatusDAO(){}

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertStatusDAO getInstance(){
        if (mDao == null){
            mDao = new AlertStatusDAO();
        }
        return mDao;
    }

    /**
     * Get query builder of alert status without alert param.
     *
     * @return query builder of alert status without alert param.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertStatus, Object> getWithoutAlertParamQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.isNull("alert_param_id");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertStatus.", e);
        }
    }

    /**
     * Find by alert parameter.
     *
     * @param alertParam Alert parameter.
     * @return alert status.
     * @throws DatabaseException
     */
    public AlertStatus findByAlertParam(AlertParam alertParam) throws DatabaseException{
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.eq("alert_param_id", alertParam.getId());
            // Returns null when the parameter has no status yet.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertStatus", e);
        }
    }

    /**
     * Get alert status by next run date.
     *
     * @param nextRun Next run date
     * @return alert status.
     * @throws DatabaseException
     */
    public AlertStatus getNextAlertStatus(Date nextRun) throws DatabaseException {
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.ge("next_run", nextRun);
            // Statuses of inactive or inhibited parameters are ignored by the scheduler.
            qb.join(AlertParamDAO.getInstance().getActiveInhibitQueryBuilder());
            qb.orderBy("next_run", true);
            // Earliest upcoming run, or null if none is scheduled.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(20, "Error during search smaller NextRun", e);
        }
    }

    /**
     * Get alert status with next run lower than or equal to the given date.
     *
     * @param lastRun Last run date.
     * @return List of alert status
     * @throws DatabaseException
     */
    public List<AlertStatus> findToRun(Date lastRun) throws DatabaseException {
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.le("next_run", lastRun);
            qb.join(AlertParamDAO.getInstance().getActiveInhibitQueryBuilder());
            // Oldest due runs come first.
            qb.orderBy("next_run", true);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(20, "Error during search alertStatus to run", e);
        }
    }

    /**
     * Get alert status to be synchronized .
     *
     * @param numberOfItems number of alert status you wish to fetch.
     * @return List of alert status
     * @throws DatabaseException
     */
    public List<AlertStatus> findToSynchronize(long numberOfItems) throws DatabaseException {
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0), where.eq("updated", true));
            qb.limit(numberOfItems);
            return qb.query();
        } catch (SQLException e) {
             throw new DatabaseException(24, "Error during search alertStatus", e);
        }
    }

    /**
     * Number of alert status to be synchronized .
     *
     * @return Number of alert status to be synchronized
     * @throws DatabaseException
     */
    public long countToSynchronize() throws DatabaseException{
        try {
            QueryBuilder<AlertStatus, Object> qb = getDao().queryBuilder();
            Where<AlertStatus, Object> where = qb.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0),where.eq("updated", true));
            return qb.countOf();
        } catch (SQLException e) {
           throw new DatabaseException(24, "Error during search alertStatus", e);
        }
    }

    /***
     * Add columns for update alert status.
     *
     * @param ub Update builder.
     * @param data Data to synchronize.
     * @return Update builder.
     * @throws SQLException
     */
    @Override
    protected UpdateBuilder<AlertStatus, Object> addUpdateColumns(UpdateBuilder<AlertStatus, Object> ub, AlertStatus data) throws SQLException {
        // Clears the flag as part of the update, so the row leaves the to-synchronize set until it
        // changes again.
        ub.updateColumnValue("updated", false);

        return ub;
    }

}
