/*
 * Reads Frequence rows offered for selection, limited to those referenced by active surfaces.
 * findAll builds one query with a sub-select on the surface table and can widen it with an OR on a
 * single id.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Frequence;
import com.seltaren.eezytrace.bean.Surface;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class FrequenceDAO extends BaseDao<Frequence> {

	/**
	 * Singleton instance for DAO
	 */
	private static FrequenceDAO mDao;

	public static FrequenceDAO getInstance() {
		if ( mDao == null ) {
			mDao = new FrequenceDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private FrequenceDAO() {
		// Do nothing
	}

	/**
	 * Returns frequences whose id appears in frequence_id of an active surface, plus the one
	 * passed in, sorted by label ascending; e.g. if active surfaces use ids 2 and 3 and equip has
	 * id 7, rows 2, 3 and 7 come back, while null gives only 2 and 3.
	 */
	public List<Frequence> findAll(Frequence equip) throws DatabaseException {
		try {
			QueryBuilder<Frequence,Object> queryBuilder = getDao().queryBuilder();
			Where<Frequence, Object> wFrequence = queryBuilder.where();
			// Frequences used by active surfaces
			QueryBuilder<Surface,Object> queryBuilderSurface = SurfaceDAO.getInstance().getDao().queryBuilder().selectColumns("frequence_id");
			queryBuilderSurface.where().eq("active", true);
			wFrequence.in("id", queryBuilderSurface);
			
			if(equip != null){
				// or() joins the IN clause and the following id equality, so the given frequence
				// is kept even when no active surface uses it.
				wFrequence.or();
				wFrequence.eq("id",equip.getId());
			}
			
			queryBuilder.orderBy("label", true);
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search bean : " + getEntityClass(), sqle);
		}
	}
	
}
