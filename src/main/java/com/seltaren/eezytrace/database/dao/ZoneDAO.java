/*
 * Single shared data-access object for Zone rows, built on BaseActivatedDao. Saving a zone writes
 * its type, then the zone, then each of its surfaces after linking each surface back to the zone.
 * Deleting runs the other way: the surfaces go first, then the zone. The two finder methods list
 * active zones of the standard or storage type, ordered by label. findPurgeable returns inactive
 * zones that no record refers to, so the base class can remove them.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Surface;
import com.seltaren.eezytrace.bean.Zone;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ZoneDAO extends BaseActivatedDao<Zone> {

    /**
     * Shared instance, built on the first getInstance call and reused after that.
     */
    private static ZoneDAO mDao;

    private ZoneDAO() {
    }

    public static ZoneDAO getInstance() {

        if (mDao == null) {

            mDao = new ZoneDAO();
        }

        return mDao;
    }

    @Override
    public boolean createOrUpdate(Zone bean) throws DatabaseException {

        // The type is saved first so that its row exists when the zone row that refers to it is
        // written.
        TypeZoneDAO.getInstance().createOrUpdate(bean.getType());

        // Only the zone's own save decides the returned value; the surface saves below do not
        // change it.
        boolean result = super.createOrUpdate(bean);

        Collection<Surface> surfaces = bean.getSurfaces();
        for(Surface surface : surfaces){

            // Each surface is pointed at this zone before it is saved, so its zone reference
            // matches the bean just stored.
            surface.setZone(bean);

            SurfaceDAO.getInstance().createOrUpdate(surface);

        }

        return result;
    }

    /**
     * The filter is (zone_type_id = standard AND active = true) OR id = selected. A selected zone
     * is listed even if it is inactive or of another type; with null, only the AND part applies.
     */
    public List<Zone> findAllStandard(Zone mZoneSelected) throws DatabaseException {

        try {

            QueryBuilder<Zone, Object> builder = this.getDao().queryBuilder();
            Where<Zone, Object> where = builder.where();
            where.and(where.eq("zone_type_id",
                    EnumZoneType.ZONE_STANDARD.getId()), where.eq("active", true));

            if (mZoneSelected != null) {
                where.or().eq("id", mZoneSelected.getId());
            }

            builder.orderBy("label", true);

            return builder.query();


        } catch (SQLException sqle) {

            // Every query in this DAO wraps SQL failures with the same code, 24.
            throw new DatabaseException(24, "Error during search Zones Standards", sqle);
        }
    }

    /**
     * Same filter as findAllStandard, but for the storage zone type.
     */
    public List<Zone> findAllStockage(Zone mZoneSelected) throws DatabaseException {

        try {

            QueryBuilder<Zone, Object> builder = this.getDao().queryBuilder();
            Where<Zone, Object> where = builder.where();
            where.and(where.eq("zone_type_id",
                    EnumZoneType.ZONE_STOCKAGE.getId()), where.eq("active", true));

            if (mZoneSelected != null) {
                where.or().eq("id", mZoneSelected.getId());
            }

            builder.orderBy("label", true);

            return builder.query();


        } catch (SQLException sqle) {

            throw new DatabaseException(24, "Error during search Zones Stockage", sqle);
        }
    }

    @Override
    public boolean delete(Zone bean) throws DatabaseException {

        // Surfaces are deleted one by one before the zone; if one of those deletes throws, the
        // zone is not deleted.
        SurfaceDAO surfaceDAO = SurfaceDAO.getInstance();

        for (Surface surface : bean.getSurfaces()) {
            surfaceDAO.delete(surface);
        }

        return super.delete(bean);
    }

    @Override
    public List<Zone> findPurgeable() throws DatabaseException {

        try {

            QueryBuilder<Zone, Object> builder = this.getDao().queryBuilder();

            Where<Zone, Object> where = builder.where();

            where.notIn("id", RecordDAO.getInstance().getDao().queryBuilder().selectColumns("zone_id")).and().eq("active", false);

            return builder.query();

        } catch (SQLException sqle) {

            throw new DatabaseException(24, "Error during search purgeable zones", sqle);
        }
    }

    @Override
    protected Object getPurgeableId(Zone purgeable) {

        return purgeable.getId();
    }

    @Override
    protected String getOrberByFieldName() {

        return "label";
    }
}
