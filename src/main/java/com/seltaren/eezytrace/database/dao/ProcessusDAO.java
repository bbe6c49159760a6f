/*
 * Reads processus rows in their configured order, either all of them or only those reached through
 * type records of a profile. The profile filter is a query built by TypeRecordDAO and joined onto
 * the processus query.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ProcessusDAO extends BaseDao<Processus> {

	/**
	 * Singleton instance for DAO
	 */
	private static ProcessusDAO mDao;

	public static ProcessusDAO getInstance() {
		if ( mDao == null ) {
			mDao = new ProcessusDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private ProcessusDAO() {
		// Do nothing
	}
	
	/**
	 * Sorted by orderProcessus ascending, which sets the order processus are listed in.
	 */
	@Override
	public List<Processus> findAll() throws DatabaseException {
		try {
			QueryBuilder<Processus,Object> queryBuilder = getDao().queryBuilder();
			queryBuilder.orderBy("orderProcessus", true);
			
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search all Processus", sqle);
		}

	}
	
	public List<Processus> findByProfile(Integer idProfile) throws DatabaseException {
		try {
			QueryBuilder<Processus,Object> queryBuilder = getDao().queryBuilder(); 
			
			QueryBuilder<TypeRecord,Object> qBuilder = TypeRecordDAO.getInstance().getQueryBuilderByProfile(idProfile);
			
			// When TypeRecordDAO gives no builder for the profile, the join is skipped and every
			// processus is returned, still ordered.
			if(qBuilder != null){
				queryBuilder.join(TypeRecordDAO.getInstance().getQueryBuilderByProfile(idProfile));
			}
			queryBuilder.orderBy("orderProcessus", true);
			// Needed because the join yields one row per matching type record; e.g. a processus
			// linked to two matching type records would otherwise appear twice.
			queryBuilder.distinct();
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search all Processus", sqle);
		}

	}

}
