/*
 * Extends the base purge with a third audited type X, whose rows are purged in the cluster phase
 * after the inherited V rows. The X loop follows the base pattern: count once, fetch a batch,
 * delete each row in its own transaction, count failures against PURGE_ERROR_MAX and report
 * through the optional progress listener.
 */
package com.seltaren.eezytrace.service.purge;

import androidx.annotation.Nullable;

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

public abstract class AbstractPurgeWithJoinSiteTableService<T extends AbstractDataEntity, V extends AbstractAuditedEntity, X extends AbstractAuditedEntity> extends AbstractPurgeService<T, V> {

    private final static Logger mLogger = Logger.getLogger(AbstractPurgeWithJoinSiteTableService.class);

    @Override
    protected void purgeAuditedByCluster(@Nullable final FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        // The inherited V loop runs to its end first, so progress counters start again from zero
        // for the X rows.
        super.purgeAuditedByCluster(progress);

        int errorCount = 0;
        long countTotalPurge;
        long countPurged = 0;

        // Counted once before the loop, as in the base class.
        countTotalPurge = countToPurgeableAuditedByClusterJoinSite();

        while (countTotalPurge > 0 && errorCount <= PURGE_ERROR_MAX) {

            List<X> purgeAudited = findToPurgeableAuditedByClusterJoinSite();

            // Unlike the base loops there is no no-progress check here; an empty fetch is the only
            // stop besides reaching the total and exceeding the error budget.
            if (purgeAudited.isEmpty()) {

                if (progress != null)
                    progress.refreshCounter(null, null);
                break;
            }

            if (progress != null)
                progress.refreshCounter(countPurged, countTotalPurge);

            for (final X objectAudited : purgeAudited) {

                try {

                    // One transaction per row; a SQLException is logged and counted, and the pass
                    // goes on with the remaining rows.
                    countPurged += TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {

                        @Override
                        public Long call() throws Exception {
                            return deleteAuditedByClusterJoinSite(objectAudited) ? 1L : 0L;
                        }
                    });

                } catch (SQLException e) {
                    errorCount++;
                    mLogger.error("Error during purge audited by cluster join site in Transaction SQL.", new PlatformException(26, "Error during purge audited by cluster join site in Transaction SQL.", e));
                }
            }

            // The loop ends normally when the purged count equals the count taken before the
            // loop, or when no matching rows remain; null counters close this phase for the listener.
            if (countPurged == countTotalPurge) {

                if (progress != null)
                    progress.refreshCounter(null, null);
                break;
            }
        }
    }

    /**
     * The X hooks mirror the V hooks: find returns the next batch, count gives the total, and
     * delete returns true when the row counts as purged.
     */
    protected abstract List<X> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException;

    protected abstract long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException;

    protected abstract boolean deleteAuditedByClusterJoinSite(final X object) throws DatabaseException;
}
