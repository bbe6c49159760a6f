/*
 * Selects tablet data rows whose idOnServer is null or 0, either as a limited batch or as a count,
 * through one lazily created instance. Both methods build the same OR condition, so a row drops
 * out of both results at once when its idOnServer becomes nonzero.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.core.TabletData;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TabletDataDAO extends BaseDataDao<TabletData> {
    private static TabletDataDAO mDao;

    public static TabletDataDAO getInstance() {
        if (mDao == null) {
            mDao = new TabletDataDAO();
        }
        return mDao;
    }

    private TabletDataDAO(){
        super();
    }

    /**
     * limit caps the batch size. No ordering is set, so the database decides which pending rows
     * fill a batch. For example, with 250 pending rows and a limit of 100, the call returns 100 of
     * them.
     */
    public List<TabletData> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<TabletData, Object> queryBuilder = getDao().queryBuilder();
            Where<TabletData, Object> where = queryBuilder.where();

            where.or(
                    where.isNull("idOnServer"),
                    where.eq("idOnServer", 0));

            queryBuilder.limit(limit);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ProductTrackings", e);
        }
    }

    /**
     * Counts with the same null-or-zero test as findToSynchronize but without a limit, so it
     * reports every pending row.
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<TabletData, Object> queryBuilder = getDao().queryBuilder();
            Where<TabletData, Object> where = queryBuilder.where();

            where.or(
                    where.isNull("idOnServer"),
                    where.eq("idOnServer", 0));

            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ProductTrackings", e);
        }
    }
}
