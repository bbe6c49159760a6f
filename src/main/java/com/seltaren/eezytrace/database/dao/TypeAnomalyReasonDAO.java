/*
 * Data access for TypeAnomalyReason rows, using only BaseDao's inherited operations through one
 * lazily created shared instance.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.TypeAnomalyReason;

public class TypeAnomalyReasonDAO extends BaseDao<TypeAnomalyReason> {	
	private static TypeAnomalyReasonDAO mDao = null;
	
	private TypeAnomalyReasonDAO() {}
	
	public static TypeAnomalyReasonDAO getInstance() {
		if (mDao == null) {
			mDao = new TypeAnomalyReasonDAO();
		}
		
		return mDao;
	}
}
