/*
 * Looks up and updates tablet records in core_tablet. A tablet can be found by serial number or by
 * hmac, optionally only when active, and its last synchronization date can be written back on its
 * own. Access goes through one lazily created instance because the constructor is private.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class TabletDAO extends BaseAuditedDao<Tablet> {
    private static TabletDAO mDao;

    public static TabletDAO getInstance() {
        if (mDao == null) {
            mDao = new TabletDAO();
        }
        return mDao;
    }

    private TabletDAO(){
        super();
    }

    @Override
    protected String getTableName() {
        return "core_tablet";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Long getId(Tablet tablet) {
        return tablet.getId();
    }

    /**
     * Takes serialNumber as an Object, so any value the column can be compared with is accepted.
     * The active state is not checked, and null is returned when nothing matches.
     */
    public Tablet findBySerialNumber(Object serialNumber) throws DatabaseException {
        try {
            QueryBuilder<Tablet, Object> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("serialnumber", serialNumber);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Site of Tablet", e);
        }
    }

    /**
     * Issues a single UPDATE that sets only lastSynchronizationDate on the row with the tablet's
     * id, leaving every other column as stored. The same tablet object that was passed in is
     * returned. If no row has that id, nothing changes and no exception is raised.
     */
    public Tablet updateLastSynchronization(Tablet tablet) throws DatabaseException {
        try {
            UpdateBuilder<Tablet, Object> updateBuilder = this.getDao().updateBuilder();
            updateBuilder.where().eq("id", tablet.getId());
            updateBuilder.updateColumnValue("lastSynchronizationDate", tablet.getLastSynchronizationDate());
            updateBuilder.update();

            return tablet;
        } catch (SQLException e) {
            throw new DatabaseException(23,
                    "Error during synchronized record", e);
        }
    }

    /**
     * When activeOnly is false, the hmac match alone decides the result. When it is true, the
     * active clause is pushed and and(2) joins it to the hmac match. Returns the first match, or
     * null when there is none.
     */
    public Tablet findTabletByHmac(String hmac, boolean activeOnly) throws DatabaseException {
        try {
            QueryBuilder<Tablet, Object> queryBuilder = getQueryBuilder();
            Where<Tablet, Object> where = queryBuilder.where();
            where.eq("hmac", hmac);

            if (activeOnly) {
                addActiveCondition(where, true);
                where.and(2);
            }

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search tablet in database", e);
        }
    }
}
