/*
 * Reads and writes surfaces, saving a surface's frequence first and listing surfaces for a zone or
 * for a frequence. Both finders keep active surfaces plus any passed-in surfaces already used by a
 * record, and join the other table to sort by its label. findPurgeable picks inactive surfaces
 * that no control response points at.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Frequence;
import com.seltaren.eezytrace.bean.Surface;
import com.seltaren.eezytrace.bean.Zone;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SurfaceDAO extends BaseActivatedDao<Surface> {
	private static SurfaceDAO mDao;

	private SurfaceDAO() {
	}

	public static SurfaceDAO getInstance() {
		if (mDao == null) {
			mDao = new SurfaceDAO();
		}

		return mDao;
	}

	/**
	 * Writes the frequence first so it is stored before the surface row that refers to it.
	 */
	@Override
	public boolean createOrUpdate(Surface bean) throws DatabaseException {
		FrequenceDAO.getInstance().createOrUpdate(bean.getFrequence());

		return super.createOrUpdate(bean);
	}

	public List<Surface> findByZone(Zone zone, List<Surface> recordSurfaces)
			throws DatabaseException {
		List<Surface> results = new ArrayList<Surface>();

		try {
			QueryBuilder<Surface, Object> builder = getDao().queryBuilder();
			Where<Surface, Object> where = builder.where();

			where.eq("zone_id", zone.getId());
			where.eq("active", true);
			
			// Surfaces already used by the record stay selectable even when inactive
			if (recordSurfaces != null && !recordSurfaces.isEmpty()) {	
				
				// Adds one id clause per record surface; or(n + 1) then merges the active clause
				// with those n clauses, and and(2) joins the result to the zone clause. With two
				// record surfaces a and b this gives zone AND (active OR id = a OR id = b); with
				// none it gives zone AND active.
				for (Surface surface : recordSurfaces) {
					where.eq("id", surface.getId());
				}
				
				where.or(recordSurfaces.size() + 1);
			}
			
			where.and(2);
			
			QueryBuilder<Frequence, Object> fBuilder = FrequenceDAO
					.getInstance().getDao().queryBuilder();

			fBuilder.orderBy("label", true);

			// join adds an inner join to the frequence table, so results come sorted by ascending
			// frequence label and a surface with no matching frequence row is left out.
			builder.join(fBuilder);

			results = builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search surface", sqle);
		}

		return results;
	}

	public List<Surface> findByFrequence(Frequence frequence, List<Surface> recordSurfaces)
			throws DatabaseException {
		List<Surface> results = new ArrayList<Surface>();

		try {
			QueryBuilder<Surface, Object> builder = getDao().queryBuilder();
			Where<Surface, Object> where = builder.where();

			where.eq("frequence_id", frequence.getId());
			where.eq("active", true);
			
			if (recordSurfaces != null && !recordSurfaces.isEmpty()) {				
				for (Surface surface : recordSurfaces) {
					where.eq("id", surface.getId());
				}
				
				where.or(recordSurfaces.size() + 1);
			}
			
			where.and(2);
			
			// Same clause layout as findByZone, but joined with zones so results are sorted by
			// zone label.
			QueryBuilder<Zone, Object> fBuilder = ZoneDAO.getInstance()
					.getDao().queryBuilder();

			fBuilder.orderBy("label", true);

			builder.join(fBuilder);

			results = builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search surface", sqle);
		}

		return results;
	}
	
	/**
	 * Inactive surfaces are purgeable only when no control response refers to them through
	 * surface_id.
	 */
	@Override
	public List<Surface> findPurgeable() throws DatabaseException {
		try {
			QueryBuilder<Surface, Object> builder = getDao().queryBuilder();
			
			builder.where()
					.notIn("id", 
							ControlResponseDAO.getInstance().getDao().queryBuilder().selectColumns("surface_id"))
				.and()
					.eq("active", false);
			
			return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24,
					"Error during search purgeable surfaces", sqle);
		}
	}
	
	@Override
	protected Object getPurgeableId(Surface purgeable) {
		return purgeable.getId();
	}

	@Override
	protected String getOrberByFieldName() {
		return "name";
	}
}
