/*
 * Gives one shared access point to the purge-event rows and splits them into two groups by server
 * id. Rows with a null or 0 server id are waiting to be sent; countToSynchronize and
 * findToSynchronize share that filter. Rows with a positive server id are returned by
 * findToPurgeable. Every SQLException is wrapped in a DatabaseException with code 24.
 */
package com.seltaren.eezytrace.database.dao.purge;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO of the purge events: the trace of each purge run, sent to the server and then purged
 * themselves.
 */
public class PurgeEventDAO extends BaseDataDao<PurgeEvent> {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PurgeEventDAO mDao;

    private PurgeEventDAO() {
    }

    public static PurgeEventDAO getInstance() {
        if (mDao == null) {
            mDao = new PurgeEventDAO();
        }
        return mDao;
    }

    /**
     * Events not yet on the server (no server id).
     */
    private QueryBuilder<PurgeEvent, Object> getQueryBuilderToSynchronize() throws SQLException {
        QueryBuilder<PurgeEvent, Object> qb = getQueryBuilder();
        // A null server id and a server id of 0 both count as not sent; or() joins the two clauses
        // built on this same Where into one condition.
        Where<PurgeEvent, Object> where = qb.where();
        where.or(where.isNull(PurgeEvent.ID_ON_SERVER_COLUMN), where.eq(PurgeEvent.ID_ON_SERVER_COLUMN, 0));
        return qb;
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            return getQueryBuilderToSynchronize().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count PurgeEvent to synchronize.", e);
        }
    }

    public List<PurgeEvent> findToSynchronize(long max) throws DatabaseException {
        try {
            QueryBuilder<PurgeEvent, Object> qb = getQueryBuilderToSynchronize();
            // Ascending tablet id returns the rows in insertion order, so with limit the caller
            // gets batches of at most max rows, oldest first.
            qb.orderBy(PurgeEvent.ID_ON_TABLET_COLUMN, true);
            qb.limit(max);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search PurgeEvent to synchronize.", e);
        }
    }

    /**
     * Events the server already has, which may be removed from the tablet.
     */
    public List<PurgeEvent> findToPurgeable() throws DatabaseException {
        try {
            QueryBuilder<PurgeEvent, Object> qb = getQueryBuilder();
            // Strictly greater than 0, so a null or 0 id is left out. A row in the send group
            // never shows here, and a negative id would match neither query.
            qb.where().gt(PurgeEvent.ID_ON_SERVER_COLUMN, 0);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search PurgeEvent purgeable.", e);
        }
    }
}
