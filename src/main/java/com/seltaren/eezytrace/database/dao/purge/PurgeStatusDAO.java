/*
 * Gives one shared access point to the purge-status rows, with one row expected per purge type.
 * findToRun and getNextPurgeStatus both keep only active rows, and they split on the next-run date
 * with le and gt, so a status due exactly at the given date goes to findToRun only. The updated
 * flag marks rows waiting to be sent, and addUpdateColumns clears it through the update builder.
 * SQLExceptions become DatabaseException code 24.
 */
package com.seltaren.eezytrace.database.dao.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * DAO of the purge statuses: one per kind of purged data, with its last and next run. A status
 * changed on the tablet is flagged updated until the server has it.
 */
public class PurgeStatusDAO extends BaseDataDao<PurgeStatus> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PurgeStatusDAO mDao;

    private PurgeStatusDAO() {
    }

    public static PurgeStatusDAO getInstance() {
        if (mDao == null) {
            mDao = new PurgeStatusDAO();
        }
        return mDao;
    }

    /**
     * Once the server has the status, it no longer needs to be sent.
     */
    @Override
    protected UpdateBuilder<PurgeStatus, Object> addUpdateColumns(UpdateBuilder<PurgeStatus, Object> builder, PurgeStatus bean) throws SQLException {
        // Puts updated = false into the builder it is given, so the update built from it also
        // clears the send flag that getQueryBuilderToSynchronize filters on.
        builder.updateColumnValue(PurgeStatus.UPDATED_COLUMN_NAME, false);
        return builder;
    }

    /**
     * The status of this kind of purge, or null when there is none yet.
     */
    public PurgeStatus findBy(EnumPurgeType purgeType) throws DatabaseException {
        try {
            QueryBuilder<PurgeStatus, Object> qb = getQueryBuilder();
            // queryForFirst has no ordering here, so if two rows share a type, which one comes
            // back is not fixed.
            qb.where().eq(PurgeStatus.PURGE_TYPE_COLUMN_NAME, purgeType);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search PurgeStatus by type.", e);
        }
    }

    /**
     * Active statuses due at the given date (never run, or next run reached), in purge order.
     */
    public List<PurgeStatus> findToRun(Date date) throws DatabaseException {
        try {
            QueryBuilder<PurgeStatus, Object> qb = getQueryBuilder();
            // The condition built is active AND (nextRun IS NULL OR nextRun <= date). and(2) joins
            // the eq clause and the or clause that come just before it. At 10:00, a status due at
            // 09:00 or with no next run is returned, one due at 11:00 is not, and an inactive one
            // never is.
            Where<PurgeStatus, Object> where = qb.where();
            where.eq(PurgeStatus.ACTIVE_COLUMN_NAME, true);
            where.or(where.isNull(PurgeStatus.NEXT_RUN_COLUMN_NAME), where.le(PurgeStatus.NEXT_RUN_COLUMN_NAME, date));
            where.and(2);
            // Ascending purge position sets the order in which the due purges are returned.
            qb.orderBy(PurgeStatus.PURGE_POSITION_COLUMN_NAME, true);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search PurgeStatus to run.", e);
        }
    }

    /**
     * The active status whose next run comes first after the given date, or null.
     */
    public PurgeStatus getNextPurgeStatus(Date date) throws DatabaseException {
        try {
            QueryBuilder<PurgeStatus, Object> qb = getQueryBuilder();
            // The condition built is active AND nextRun > date. In SQL a null nextRun fails the gt
            // test, so statuses that never ran are not returned here, though findToRun returns
            // them.
            Where<PurgeStatus, Object> where = qb.where();
            where.eq(PurgeStatus.ACTIVE_COLUMN_NAME, true);
            where.gt(PurgeStatus.NEXT_RUN_COLUMN_NAME, date);
            where.and(2);
            // Ascending next run with queryForFirst gives the earliest upcoming run. At 10:00,
            // with runs at 11:00 and 14:00, the 11:00 status is returned.
            qb.orderBy(PurgeStatus.NEXT_RUN_COLUMN_NAME, true);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search next PurgeStatus.", e);
        }
    }

    private QueryBuilder<PurgeStatus, Object> getQueryBuilderToSynchronize() throws SQLException {
        QueryBuilder<PurgeStatus, Object> qb = getQueryBuilder();
        // Only rows flagged updated are sent; the update builder resets the flag to false.
        qb.where().eq(PurgeStatus.UPDATED_COLUMN_NAME, true);
        return qb;
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            return getQueryBuilderToSynchronize().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count PurgeStatus to synchronize.", e);
        }
    }

    public List<PurgeStatus> findToSynchronize(long max) throws DatabaseException {
        try {
            QueryBuilder<PurgeStatus, Object> qb = getQueryBuilderToSynchronize();
            // The batch is capped at max rows and has no ordering.
            qb.limit(max);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search PurgeStatus to synchronize.", e);
        }
    }
}
