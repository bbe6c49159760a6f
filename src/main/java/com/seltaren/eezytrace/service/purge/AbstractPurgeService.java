/*
 * Base for batched purges of a data entity type T and an audited entity type V. Subclasses supply
 * the counts, batch queries and per-row deletes; this class runs the loops, deletes each row in
 * its own ORMLite transaction, reports progress through the optional IProgress listener and stops
 * on an error budget. purgeData calls initParametersPurgeData, then counts once and fetches and
 * deletes batches until the count is reached or a pass makes no progress. purgeAudited runs the
 * by-cluster loop, then the subclass's by-table purge inside a single transaction.
 */
package com.seltaren.eezytrace.service.purge;

import androidx.annotation.Nullable;

import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractPurgeService<T extends AbstractDataEntity, V extends AbstractAuditedEntity> {

    private final static Logger mLogger = Logger.getLogger(AbstractPurgeService.class);

    /**
     * Loops go on while errorCount is at most 2, so the third failed row ends the purge at the
     * next pass check, though the rows left in the current pass are still tried.
     */
    final int PURGE_ERROR_MAX = 2;
    final int PURGE_BATCH_SIZE = 50;

    public AbstractPurgeService() {
    }

    /**
     * Example: with 120 rows counted and 50 returned per pass, countPurged goes 50, 100, 120 and
     * the third pass stops at the total; if a pass returns rows but deleteData yields false for
     * all of them, countPurged equals countBeforePass and the loop stops instead of spinning.
     */
    void purgeData(@Nullable final FlowPurgeSingletonService.IProgress progress) throws DatabaseException {

        if (progress != null)
            progress.executePurge(EnumExecutePurge.PURGE_DATA);

        int errorCount = 0;
        long countTotalPurge;
        long countPurged = 0;

        // Setup hook, called once before the count; purgeAudited does not call it.
        initParametersPurgeData();

        // The total is counted once, so rows that become purgeable during the loop are not added
        // to it.
        countTotalPurge = countToPurgeableData();

        while (countTotalPurge > 0 && errorCount <= PURGE_ERROR_MAX) {

            // Queried anew on each pass; the size of each batch is up to the subclass.
            List<T> purgeData = findToPurgeableData();
            long countBeforePass = countPurged;

            if (progress != null)
                progress.refreshCounter(countPurged, countTotalPurge);

            for (final T objectData : purgeData) {
                try {

                    // Each row gets its own transaction, so a failing delete rolls back only that
                    // row; a true result adds 1 to countPurged and false adds 0.
                    countPurged += TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {

                        @Override
                        public Long call() throws Exception {
                            return deleteData(objectData) ? 1L : 0L;
                        }
                    });

                } catch (SQLException e) {
                    // A failed row is logged and the loop goes on with the remaining rows; the
                    // error budget, or a pass that purges nothing, ends the loop early.
                    errorCount++;
                    mLogger.error("Error during purge data in Transaction SQL.", new PlatformException(26, "Error during purge data in Transaction SQL.", e));
                }
            }

            // The loop ends normally when the purged count equals the count taken at the
            // start, or when a pass purges nothing. The null counters tell the progress listener
            // that this phase is over.
            if (countPurged == countTotalPurge || countPurged == countBeforePass) {

                if (progress != null)
                    progress.refreshCounter(null, null);
                break;
            }
        }
    }

    /**
     * The cluster phase uses per-row transactions and logs its errors; the table phase then runs
     * in one transaction, so a SQLException there rolls back the whole phase and is rethrown as a
     * DatabaseException with code 26.
     */
    void purgeAudited(@Nullable final FlowPurgeSingletonService.IProgress progress) throws DatabaseException {

        if (progress != null)
            progress.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_CLUSTER);

        purgeAuditedByCluster(progress);

        if (progress != null)
            progress.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_TABLE);

        try {

            TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    purgeAuditedByTables(progress);
                    return null;
                }
            });

        } catch (SQLException e) {
            throw new DatabaseException(26, "Error during purge audited by tables in Transaction SQL.", e);
        }
    }

    /**
     * Same loop as purgeData without the setup hook; it is protected so a subclass can extend it,
     * as AbstractPurgeWithJoinSiteTableService does by running this first.
     */
    protected void purgeAuditedByCluster(@Nullable final FlowPurgeSingletonService.IProgress progress) throws DatabaseException {

        int errorCount = 0;
        long countTotalPurge;
        long countPurged = 0;

        countTotalPurge = countToPurgeableAuditedByCluster();

        while (countTotalPurge > 0 && errorCount <= PURGE_ERROR_MAX) {

            List<V> purgeAudited = findToPurgeableAuditedByCluster();
            long countBeforePass = countPurged;

            if (progress != null)
                progress.refreshCounter(countPurged, countTotalPurge);

            for (final V objectAudited : purgeAudited) {

                try {

                    countPurged += TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {

                        @Override
                        public Long call() throws Exception {
                            return deleteAuditedByCluster(objectAudited) ? 1L : 0L;
                        }
                    });

                } catch (SQLException e) {
                    errorCount++;
                    mLogger.error("Error during purge audited by cluster in Transaction SQL.", new PlatformException(26, "Error during purge audited by cluster in Transaction SQL.", e));
                }
            }

            if (countPurged == countTotalPurge || countPurged == countBeforePass) {

                if (progress != null)
                    progress.refreshCounter(null, null);
                break;
            }
        }
    }

    protected abstract void initParametersPurgeData();

    protected abstract long countToPurgeableData() throws DatabaseException;

    protected abstract List<T> findToPurgeableData() throws DatabaseException;

    /**
     * Returning true counts the row as purged; false adds nothing, and a pass where every row
     * returns false ends the loop.
     */
    protected abstract boolean deleteData(final T object) throws DatabaseException;

    protected abstract List<V> findToPurgeableAuditedByCluster() throws DatabaseException;

    protected abstract long countToPurgeableAuditedByCluster() throws DatabaseException;

    protected abstract boolean deleteAuditedByCluster(final V object) throws DatabaseException;

    /**
     * Called by purgeAudited inside one transaction that covers the whole call, with the same
     * progress listener.
     */
    protected abstract void purgeAuditedByTables(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException;
}
