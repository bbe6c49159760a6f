/*
 * Reads and updates the per-tablet synchronization rows, each of which ties a uuid and a
 * TabletSynchroData to one tablet and carries flags such as downloaded and needs_update. It
 * supplies filtered QueryBuilders that TabletSynchroDataDAO uses as subqueries and joins, and
 * offers paging, counting and uuid lookups. getTabletSynchroDataTablet returns a found or new
 * object without saving it, while isToSynchronized writes a bulk update to needs_update.
 * SQLException is wrapped in DatabaseException, with code 23 in findByUuidAndTablet and
 * isToSynchronized and code 24 elsewhere.
 */
package com.seltaren.eezytrace.database.dao.intern;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TabletSynchroDataTabletDAO extends
        BaseDao<TabletSynchroDataTablet> {
    /**
     * Shared instance, created lazily by getInstance; the constructor is private.
     */
    private static TabletSynchroDataTabletDAO mDao;

    private TabletSynchroDataTabletDAO() {
    }

    public static TabletSynchroDataTabletDAO getInstance() {
        if (mDao == null) {
            mDao = new TabletSynchroDataTabletDAO();
        }
        return mDao;
    }

    public List<TabletSynchroDataTablet> findAll(Long offset, Long limit)
            throws DatabaseException {
        try {
            QueryBuilder<TabletSynchroDataTablet, Object> queryBuilder = getDao()
                    .queryBuilder();
            // Paging applies only when limit is positive, and offset is ignored otherwise; for
            // example offset 20 with limit 10 returns rows 21 to 30, while offset 20 with a null
            // or zero limit returns every row.
            if (limit != null && limit > 0) {
                if (offset != null) {
                    queryBuilder = queryBuilder.offset(offset);
                }
                queryBuilder = queryBuilder.limit(limit);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    public long countAll() throws DatabaseException {
        long countOf;
        try {
            // Counts every row in the table, with no filter.
            countOf = getQueryBuilder().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during count all bean : " + getEntityClass(), e);
        }
        return countOf;
    }
    /**
     * Get QueryBuilder by tablet
     */
    public QueryBuilder<TabletSynchroDataTablet, Object> getQueryBuilderByTablet(
            Tablet tablet) throws DatabaseException {
        QueryBuilder<TabletSynchroDataTablet, Object> queryBuilder = null;
        try {

            queryBuilder = getQueryBuilder();
            // Filters on the tablet's id, so a null tablet raises NullPointerException here rather
            // than a DatabaseException; TabletSynchroDataDAO narrows this builder to the uuid
            // column for its NOT IN subqueries.
            queryBuilder.where().eq("tablet_id", tablet.getId());

        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search Inter_T_synchro by tablet_id in database",
                    e);

        }
        return queryBuilder;
    }
    /**
     * Query file to Upload
     */
    protected QueryBuilder<TabletSynchroDataTablet, Object> getQueryBuilderFileToUpload()
            throws DatabaseException {
        QueryBuilder<TabletSynchroDataTablet, Object> queryBuilder;
        try {
            queryBuilder = getQueryBuilder();
            // Protected so that TabletSynchroDataDAO, in the same package, can join on it to
            // select files; it keeps only rows with downloaded = true.
            queryBuilder.where().eq("downloaded",
                    true);
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search file to upload in database", e);
        }
        return queryBuilder;
    }

    /**
     * find TabletSynchroDataTablet by uuid and tablet
     */
    public TabletSynchroDataTablet findByUuidAndTablet(String uuid, Tablet tablet)
            throws DatabaseException {
        TabletSynchroDataTablet synchro;
        try {
            QueryBuilder<TabletSynchroDataTablet, Object> queryBuilder = getQueryBuilder();
            // Matches tablet_id against the Tablet object itself, unlike getQueryBuilderByTablet,
            // which passes tablet.getId(); and(2) requires both conditions, and queryForFirst
            // gives null when nothing matches.
            Where<TabletSynchroDataTablet, Object> where = queryBuilder.where();
            where.eq("uuid", uuid);
            where.eq("tablet_id", tablet);
            where.and(2);
            synchro = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(
                    23,
                    "Error during search  synchronized uuid", e);
        }
        return synchro;
    }

    public List<TabletSynchroDataTablet> findFilesByUuid(UUID uuid)
            throws DatabaseException {
        List<TabletSynchroDataTablet> allByUuid;
        try {
            // Both findFilesByUuid and findInterTabletDataByUuid run this same uuid query and
            // differ only in their error messages.
            QueryBuilder<TabletSynchroDataTablet, Object> builder = getTabletSynchroDataTabletObjectQueryBuilder(uuid);
            allByUuid = builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search  file uuid  ", e);
        }
        return allByUuid;
    }

    public List<TabletSynchroDataTablet> findInterTabletDataByUuid(UUID uuid)
            throws DatabaseException {
        List<TabletSynchroDataTablet> allByUuid;
        try {
            QueryBuilder<TabletSynchroDataTablet, Object> builder = getTabletSynchroDataTabletObjectQueryBuilder(uuid);
            allByUuid = builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search  Inter_T_S_D by uuid  ", e);
        }
        return allByUuid;
    }

    private QueryBuilder<TabletSynchroDataTablet, Object> getTabletSynchroDataTabletObjectQueryBuilder(UUID uuid) throws SQLException {
        QueryBuilder<TabletSynchroDataTablet, Object> builder = getQueryBuilder();
        // Compares the uuid column with a UUID value, whereas findAllByUuid and
        // findByUuidAndTablet pass a String.
        builder.where().eq("uuid",
                uuid);
        return builder;
    }

    /**
     * get TabletSynchroDataTablet
     */

    public TabletSynchroDataTablet getTabletSynchroDataTablet(String uuid, Tablet tablet,
                                                              TabletSynchroData pTabletSynchroData) throws DatabaseException {
        // Find-or-create for one uuid and tablet pair: a new object receives the tablet and
        // pTabletSynchroData but not the uuid, and in every case createdAt is reset to now;
        // nothing is saved, so the caller must persist it.
        TabletSynchroDataTablet interTSynchors = getInstance().findByUuidAndTablet(
                uuid, tablet);
        if (interTSynchors == null) {
            interTSynchors = new TabletSynchroDataTablet();
            interTSynchors.setTablet(tablet);
            interTSynchors.setCreatedAt(new Date());
            interTSynchors.setTabletSynchroData(pTabletSynchroData);
            interTSynchors.setCreatedAt(new Date());

        } else
            interTSynchors.setCreatedAt(new Date());
        return interTSynchors;
    }

    public void isToSynchronized(String uuid, boolean state, Tablet tablet)
            throws DatabaseException {
        try {
            UpdateBuilder<TabletSynchroDataTablet, Object> updateBuilder = getDao()
                    .updateBuilder();

            // Sets needs_update to state on every row with this uuid.
            updateBuilder.updateColumnValue(
                    "needs_update", state);

            Where<TabletSynchroDataTablet, Object> where = updateBuilder.where();

            where.eq("uuid", uuid);
            // With a tablet, that tablet's own row is excluded; for uuid X with rows for tablets
            // 1, 2 and 3, passing tablet 2 updates only rows 1 and 3, while a null tablet updates
            // all three.
            if (tablet != null) {
                where.ne("tablet_id", tablet);
                where.and(2);
            }
            updateBuilder.update();
        } catch (SQLException e) {
            throw new DatabaseException(
                    23,
                    "Error during uploaded printerTemplate", e);
        }

    }

    protected QueryBuilder<TabletSynchroDataTablet, Object> getQueryBuilderByTabletRecord(
            Tablet tablet, String columnName) throws DatabaseException {
        // Selects this tablet's rows where columnName is true; protected so that
        // TabletSynchroDataDAO can join on it, and columnName must name a boolean column of this
        // table.
        QueryBuilder<TabletSynchroDataTablet, Object> queryBuilder=null;
        try {

            queryBuilder = getQueryBuilder();
            Where<TabletSynchroDataTablet, Object> where = queryBuilder
                    .where();
            where.eq("tablet_id",
                    tablet.getId());
            where.eq(columnName, true);
            where.and(2);
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during delete synchro param in database", e);
        }
        return queryBuilder;
    }


    public List<TabletSynchroDataTablet> findAllByUuid(String uuid)
            throws DatabaseException {
        List<TabletSynchroDataTablet> allByUuid;
        try {
            QueryBuilder<TabletSynchroDataTablet, Object> builder = getQueryBuilder();
            // Compares uuid with a String and returns an empty list when nothing matches, with
            // failures wrapped using code 24.
            builder.where().eq("uuid",
                    uuid);
            allByUuid = builder.query();
        } catch (SQLException e) {
            throw new DatabaseException(
                    24,
                    "Error during search TabletSynchroDataTablet by UUID.", e);
        }
        return allByUuid;
    }

}
