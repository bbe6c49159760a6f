package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.common.RecordState;

import java.util.List;

/**
 * <h1>Database - DAO - RecordState</h1>
 * <p>
 * {@link RecordStateDAO} permet d'effectuer différentes actions sur les
 * {@link RecordState}.
 * </p>
 * 
 *          
 */
public class RecordStateDAO extends BaseDao<RecordState> {

	// attribut unique
	private static RecordStateDAO mDao = null;

	// constructeur privée pour le pattern
	private RecordStateDAO() {

	}

	/**
	 * Retourne un acces au dao
	 * 
	 * @return RecordStateDao
	 */
	public static RecordStateDAO getInstance() {
		// The instance is created lazily with no lock, and unlike the audited DAOs no object cache
		// is turned on.
		if (null == mDao) {
			mDao = new RecordStateDAO();
		}
		return mDao;
	}

	/**
	 * This only delegates to BaseDao.findAll, without extra filtering.
	 */
	@Override
	public List<RecordState> findAll() throws DatabaseException {
		return super.findAll();
	}

}
