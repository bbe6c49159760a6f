/*
 * Data access for meals, identified locally by idOnTablet and also findable by idOnServer. delete
 * removes the meal's site_meals links before the meal row, and findPurgeable lists inactive meals
 * that no record references.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Meals;
import com.seltaren.eezytrace.bean.relationship.SiteMeals;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class MealsDAO extends BaseActivatedDao<Meals> {

	/**
	 * Singleton instance for DAO
	 */
	private static MealsDAO mDao;
	
	public static MealsDAO getInstance() {
		if ( mDao == null ) {
			mDao = new MealsDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private MealsDAO() {
		// Do nothing
	}
	/**
	 * queryForEq returns every matching row; the first is returned, or null when none match. If
	 * several rows share an idOnServer, which one comes first is not fixed.
	 */
	public Meals findByIdOnServer(long idOnServer) throws DatabaseException {
		List<Meals> beans;
		try {
			beans = getDao().queryForEq("idOnServer", idOnServer);
		} catch (SQLException sqle) {
			throw new DatabaseException(
					20,
					"Error during search bean : " + Meals.class, sqle);
		}
		return beans.size()>0?beans.get(0):null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean delete(Meals bean) throws DatabaseException {
		try {
			// Ensure to delete reference found in site_meals
			Dao<SiteMeals,Object> siteMealsDao = (Dao<SiteMeals,Object>) getManager().getDAO(SiteMeals.class);
			DeleteBuilder<SiteMeals,Object> deleteBuilder = siteMealsDao.deleteBuilder();

			// Add predicate for filtering
			deleteBuilder.where().eq("meals_id", bean.getId());

			// Perform delete
			deleteBuilder.delete();
			
			return super.delete(bean);
		} catch (SQLException e) {
			throw new DatabaseException(21, "Unable to delete meals",e);
		}
	}
	
	@Override
	protected String getOrberByFieldName() {
		return "label";
	}

	/**
	 * Names idOnTablet as the id column for meals, the same column findPurgeable compares with
	 * meals_id of records.
	 */
	@Override
	protected String getIdFieldName() {
		return "idOnTablet";
	}

	@Override
	public List<Meals> findPurgeable() throws DatabaseException {
		try {
			// Prepare query builder for getting meals
			QueryBuilder<Meals,Object> queryBuilder = getDao().queryBuilder();
			
			// Find all inactive meals not used by any record
			queryBuilder.where().notIn("idOnTablet",
					RecordDAO.getInstance().getDao().queryBuilder().selectColumns("meals_id"))
					.and()
					.eq("active", false);
			
			// Finally return list of purgeable meals
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search purgeable meals", sqle);
		
		}
	}

	@Override
	protected Object getPurgeableId(Meals purgeable) {
		return purgeable.getId();
	}

}
