package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;

/**
 * <h1>Database - DAO - TypeAnomalyReason</h1>
 * <p>
 * {@link TypeAnomalyReasonDAO} permet d'effectuer différentes actions sur les
 * {@link TypeAnomalyReason}.
 * </p>
 *
 */
public class TypeAnomalyReasonDAO extends BaseDao<TypeAnomalyReason> {

	// attribut unique
	private static TypeAnomalyReasonDAO mDao = null;

	// constructeur privée pour le pattern
	private TypeAnomalyReasonDAO() {

	}

	/**
	 * Retourne un accès au dao
	 *
	 * @return TypeAnomalyReasonDAO
	 */
	public static TypeAnomalyReasonDAO getInstance() {
		// The instance is created lazily with no lock, so concurrent first calls can make separate
		// instances. No object cache is turned on.
		if (null == mDao) {
			mDao = new TypeAnomalyReasonDAO();
		}
		return mDao;
	}
}
