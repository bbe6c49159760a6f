/*
 * Provides the shared InstanceLocation DAO and one query: location rows not yet synchronized,
 * which InstanceEventDAO's purge query reads through their instance_event_id column to keep the
 * owning events.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class InstanceLocationDAO extends BaseDataDao<InstanceLocation> {
	
	private static InstanceLocationDAO mDao = null;
	
	private InstanceLocationDAO() {
		super();		
	}
	
	public static InstanceLocationDAO getInstance(){
		if (mDao == null) {
			mDao = new InstanceLocationDAO();
		}
		return mDao;
	}
	
	/**
	 * Simple query to get InstanceLocation unpurgeable.
	 * 
	 * @return query result.
	 * @throws DatabaseException on search error
	 */
	public QueryBuilder<InstanceLocation, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<InstanceLocation, Object> queryBuilder = getQueryBuilder();
			Where<InstanceLocation, Object> where = queryBuilder.where();
			where.isNull("idOnServer");
			where.eq("idOnServer", 0);
			where.or(2);
			// or(2) merges the null and zero tests, so a row with idOnServer 7 is left out while
			// null or 0 rows count as unpurgeable.
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search InstanceLocation unpurgeable.", sqle);
		}
	}
}
