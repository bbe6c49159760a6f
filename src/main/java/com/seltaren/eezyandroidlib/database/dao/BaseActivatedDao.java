/*
 * Adds three hooks to BaseDao and calls none of them itself: findPurgeable, the sort column and
 * the reported id are read by the purge. Each hook may return null to mean none.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseActivatedBean;

import java.util.List;

/**
 * Dao of the beans sent by the server (turned off rather than deleted); each one tells which of
 * its rows the purge may remove.
 *
 * @param <T> the beans of the Dao.
 */
public abstract class BaseActivatedDao<T extends BaseActivatedBean> extends BaseDao<T> {

	protected BaseActivatedDao() {
		super();
	}

	/**
	 * The rows the purge may remove, null when there are none to look for.
	 */
	public abstract List<T> findPurgeable() throws DatabaseException;

	/**
	 * Column the rows are sorted on, null for none.
	 */
	protected abstract String getOrberByFieldName();

	/**
	 * Id under which a purged row is reported, null when it is not reported.
	 */
	protected abstract Object getPurgeableId(T element);
}
