/*
 * Data access for the rows linking an anomaly sheet to an anomaly reason, through one lazily
 * created shared instance. Lookups key the sheet by its tablet-side id rather than getId(), and
 * the reason by getId().
 */
package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AnomalySheetReasonDAO extends BaseDataDao<AnomalySheetReason> {

    private static AnomalySheetReasonDAO mDao;

    private AnomalySheetReasonDAO(){}

    public static AnomalySheetReasonDAO getInstance(){
        if(mDao == null)
            mDao = new AnomalySheetReasonDAO();

        return mDao;
    }

    /**
     * Both equality tests are pushed first and and(2) then joins them, so only the row for this
     * sheet and this reason comes back, or null if queryForFirst finds nothing.
     */
    public AnomalySheetReason findBy(AnomalySheet anomalySheet, AnomalyReason anomalyReason) throws DatabaseException {
        try {

            QueryBuilder<AnomalySheetReason, Object> qb = getQueryBuilder();
            Where<AnomalySheetReason, Object> where = qb.where();

            where.eq("anomaly_sheet_id", anomalySheet.getIdOnTablet());
            where.eq("anomaly_reason_id", anomalyReason.getId());
            where.and(2);

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(23, "Error during find anomalyreason", e);
        }
    }

    /**
     * Lists every reason row attached to the sheet, in database order; the list is empty when the
     * sheet has none.
     */
    public List<AnomalySheetReason> findBy(AnomalySheet anomalySheet) throws DatabaseException {
        try {
            QueryBuilder<AnomalySheetReason, Object> qb = getQueryBuilder();
            qb.where().eq("anomaly_sheet_id", anomalySheet.getIdOnTablet());
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(23, "Error during find anomalyreason", e);
        }
    }

    /**
     * Replaces the inherited lookup with a direct match on the uuid column, returning the first
     * hit or null.
     */
    @Override
    public AnomalySheetReason findByUuid(String uuid) throws DatabaseException {
        try {
            QueryBuilder<AnomalySheetReason, Object> qb = getQueryBuilder();
            qb.where().eq("uuid", uuid);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(23, "Error during update synchronized bean", e);
        }
    }
}
