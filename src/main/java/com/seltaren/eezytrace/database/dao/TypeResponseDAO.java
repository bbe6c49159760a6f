package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.TypeResponse;

/**
 * Singleton DAO for response types; it adds nothing to BaseDao.
 */
public class TypeResponseDAO extends BaseDao<TypeResponse> {
	private static TypeResponseDAO mDao = null;
	
	private TypeResponseDAO() {}
	
	public static TypeResponseDAO getInstance() {
		if (mDao == null) {
			mDao = new TypeResponseDAO();
		}
		
		return mDao;
	}

}
