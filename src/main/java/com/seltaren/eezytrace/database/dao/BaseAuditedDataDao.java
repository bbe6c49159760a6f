package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Audited entities with a server id; sync state is read from idOnServer.
 */
public abstract class BaseAuditedDataDao<T extends AbstractAuditedDataEntity> extends BaseAuditedDao<T> {

	/**
	 * Save the synchronized value retrieve from the server (idOnServer).
	 *
	 * @param pBean the list of value.
	 *
	 * @return the entity save in DAO (with IdOnServer updated).
	 *
	 * @throws DatabaseException if any error during save.
	 */
	public T saveSynchronized(T pBean) throws DatabaseException {
		try {
			/* update synchronized fields */
			getSynchronizedQueryBuilder(pBean).update();

			// Returns the caller's bean unchanged; the entity is not reloaded, and no check is
			// made that any row was updated.
			return pBean;
		} catch (SQLException e) {
			throw new DatabaseException(23,
					"Error during update synchronized bean",
					e);
		}
	}

	/**
	 * Find one entity with the idOnServer.
	 *
	 * @param pIdOnServer the idServer value.
	 *
	 * @return the entity with idOnServer or null if not exist.
	 *
	 * @throws DatabaseException if any error during find.
	 */
	public T findByIdOnServer(long pIdOnServer) throws DatabaseException {
		List<T> lBeanList;
		try {
			/* retrieve idOnServer element */
			lBeanList = getDao().queryForEq("idOnServer", pIdOnServer);
		} catch (SQLException e) {
			throw new DatabaseException(20,
					"Error during search bean : " + pIdOnServer,
					e);
		}
		// Only the first match is returned if several rows share this idOnServer.
		if (lBeanList.size() > 0) {
			/* exist */
			return lBeanList.get(0);
		}
		/* not exist */
		return null;
	}

	/**
	 * Load bean with idOnServer, throw exception if not exist.
	 *
	 * @param pIdOnServer the idServer value.
	 *
	 * @return the entity with idOnServer or not null manage by exception.
	 *
	 * @throws DatabaseException if idOnServer not exist or any error.
	 */
	public T loadByIdOnServer(long pIdOnServer) throws DatabaseException {
		List<T> lBeanList;
		try {
			/* retrieve idOnServer element */
			lBeanList = getDao().queryForEq("idOnServer", pIdOnServer);
		} catch (SQLException e) {
			throw new DatabaseException(20,
					"Error during search bean : " + pIdOnServer,
					e);
		}
		// Same as findByIdOnServer, but a missing row raises an exception instead of returning
		// null.
		if (lBeanList.size() > 0) {
			/* exist */
			return lBeanList.get(0);
		}
		/* not exist */
		throw new DatabaseException(20,
				"No value in database for idOnServer : " + pIdOnServer);
	}

	/**
	 * Get list of element of T to synchronized.
	 *
	 * @return list of Element.
	 *
	 * @throws DatabaseException if any error during find by builder.
	 */
	public List<T> findToSynchronize(long pLimit) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getToSynchronizeQueryBuilder();
			// The limit caps one sync batch; rows stay selectable until saveSynchronized gives
			// them a server id.
			lQueryBuilder.limit(pLimit);

			return lQueryBuilder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search Records", e);
		}
	}

	/**
	 * Count to Synchronize element in Down or Up on the APP.
	 *
	 * @return long amount of Element to Synchronize.
	 *
	 * @throws DatabaseException if any error during count by builder.
	 */
	public long countToSynchronize() throws DatabaseException {
		try {
			/* return count of element to SynchronizedQueryBuilder */
			return getToSynchronizeQueryBuilder().countOf();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search AuditedData", e);
		}
	}

	/**
	 * Get up QueryBuilder to update n Element synchronized by given element (set Idonserver).
	 *
	 * @return QueryBuilder.
	 * @throws SQLException if any synchronized error.
	 */
	protected UpdateBuilder<T, Object> getSynchronizedQueryBuilder(T pBean) throws SQLException {
		/* retrieve update builder */
		UpdateBuilder<T, Object> lUpdateBuilder = getDao().updateBuilder();

		/* only element with id as setted on element */
		lUpdateBuilder.where().eq("id", pBean.getId());

		/* set new IdOnServer value */
		lUpdateBuilder.updateColumnValue("idOnServer", pBean.getIdOnServer());

		// Only idOnServer is written; other columns of the bean are not saved.
		return lUpdateBuilder;
	}

	/**
	 * Get up QueryBuilder to research all Element to Synchronize on the APP (IdOnServer null or 0).
	 *
	 * @return QueryBuilder.
	 * @throws SQLException if any synchronized error.
	 */
	protected QueryBuilder<T, Object> getToSynchronizeQueryBuilder() throws SQLException {
		/* retrieve query builder */
		QueryBuilder<T, Object> lQueryBuilder = getDao().queryBuilder();

		Where<T, Object> lWhere = lQueryBuilder.where();

		/* idOnServer is null or = 0 (undefined) */
		lWhere.isNull("idOnServer");
		// 0 is treated the same as null, meaning not synchronized.
		lWhere.eq("idOnServer", 0);

		// Merges the two clauses above into one OR.
		lWhere.or(2);

		return lQueryBuilder;
	}

}
