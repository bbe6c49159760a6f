package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface with database for alert event users.
 */
public class AlertEventUserDAO extends BaseDataDao<AlertEventUser> {
    /**
     * Lazily created single instance shared by all callers; getInstance does no locking, so two
     * threads calling it at once could each build one.
     */
    private static AlertEventUserDAO mDao;

    private AlertEventUserDAO(){}

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertEventUserDAO getInstance(){
        // The first call creates the instance and every later call returns that same object.
        if (mDao == null){
            mDao = new AlertEventUserDAO();
        }
        return mDao;
    }

    /**
     * Find first by alert event id.
     *
     * @param alertEvent Alert event.
     * @return alert event user.
     * @throws DatabaseException
     */
    public AlertEventUser findFirstByAlertEvent(AlertEvent alertEvent) throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getQueryBuilder();
            // Matches on the alert event's tablet-side id, not its server id, so a freshly created
            // local event can be looked up before it is synchronized.
            qb.where().eq("alert_event_id", alertEvent.getIdOnTablet());
            // Returns null when no row matches; if several users share the event, which row comes
            // first is not fixed because no ordering is set.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEventUser by alertEvent.", e);
        }
    }

    /**
     * Find by alert event and user.
     *
     * @param alertEvent Alert event.
     * @param user User.
     * @return Alert event user.
     * @throws DatabaseException
     */
    public AlertEventUser findByAlertEventAndUser(AlertEvent alertEvent, User user) throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            // Both equality terms are pushed onto the where stack and then combined by and(2);
            // adding a term in between would change what gets combined.
            Where<AlertEventUser, Object> where = qb.where();
            where.eq("alert_event_id", alertEvent.getIdOnTablet());
            where.eq("user_id", user.getId());
            where.and(2);
            // Returns null when the user has no row for this event.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEventUser by AlertEvent and User.", e);
        }
    }

    /**
     * Get query builder of alert event users of other users not acknowledged or without users.
     *
     * @param user User.
     * @return Query builder of alert event users of other users not acknowledged or without users.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventUser, Object> getOtherUserAlertEventWithoutAlertEventUserQueryBuilder(User user) throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            // Builds: user_id IS NULL OR (user_id <> id AND acknowledge_date IS NULL). The chained
            // and() binds the second pair first, and or(2) then joins that result with the null
            // test.
            Where<AlertEventUser, Object> where = qb.where();
            where.isNull("user_id");
            where.ne("user_id", user.getId()).and().isNull("acknowledge_date");
            where.or(2);
            // Returned unexecuted so the caller can join or extend it.
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    /**
     * Get query builder of alert event users of a specified user.
     *
     * @param user User.
     * @return Query builder of alert event users of a specified user.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventUser, Object> getUserAlertEventQueryBuilder(User user) throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            // No null check on user; a null user fails with a NullPointerException here, not a
            // DatabaseException.
            Where<AlertEventUser, Object> where = qb.where();
            where.eq("user_id", user.getId());
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    /**
     * Get query builder of alert event users without alert event.
     *
     * @return Query builder of alert event users without alert event.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventUser, Object> getWithoutAlertEventQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            // Rows that are not linked to any alert event.
            Where<AlertEventUser, Object> where = qb.where();
            where.isNull("alert_event_id");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    /**
     * Get alert event users to be synchronized whose alert event is already synchronized.
     *
     * @param numberOfItems number of alert event users you wish to fetch.
     * @return List of alert event users.
     * @throws DatabaseException
     */
    public List<AlertEventUser> findToSynchronize(long numberOfItems) throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            Where<AlertEventUser, Object> where = qb.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0));
            // Only rows whose alert event is already synchronized are sent, so a user row never
            // goes up before the event it refers to.
            qb.join(AlertEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            // Caps the batch size; the caller pages through the rows by calling this again.
            qb.limit(numberOfItems);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    /**
     * Number of alert event users to be synchronized whose alert event is already synchronized.
     *
     * @return Number of alert event users to be synchronized.
     * @throws DatabaseException
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getDao().queryBuilder();
            Where<AlertEventUser, Object> where = qb.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0));
            // Same filter and join as findToSynchronize so that the count matches the rows it
            // would return, without a limit.
            qb.join(AlertEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            return qb.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    /**
     * Get purgeable data query builder (alert event users already on server).
     *
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventUser, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getQueryBuilder();
            // The inverse of getUnpurgeableQueryBuilder: only rows that have a positive server id
            // may be purged.
            Where<AlertEventUser, Object> where = qb.where();
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);
            where.and(2);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEventUser already synchro.", e);
        }
    }

    /**
     * Get unpurgeable data query builder (alert event users not yet on server).
     *
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventUser, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertEventUser, Object> qb = getQueryBuilder();
            // Null or 0 server id means the row is still local only and must be kept.
            Where<AlertEventUser, Object> where = qb.where();
            where.isNull("idOnServer");
            where.eq("idOnServer", 0);
            where.or(2);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search EventRecord unpurgeable.", e);
        }
    }

}
