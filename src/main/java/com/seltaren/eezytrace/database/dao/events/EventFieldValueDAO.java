package com.seltaren.eezytrace.database.dao.events;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Singleton DAO for EventFieldValue rows; supplies the innermost subqueries for delivery lookups
 * and purge checks.
 */
public class EventFieldValueDAO extends BaseDataDao<EventFieldValue> {
	private static EventFieldValueDAO mDao;

	public static EventFieldValueDAO getInstance() {
		if (mDao == null) {
			mDao = new EventFieldValueDAO();
		}
		return mDao;
	}

	private EventFieldValueDAO() {
		/////////////////
		// Do nothing
		////////////////
	}

	/**
	 * Method that returns the query builder for livraison field value
	 *
	 * @param livraisonId The value of the livraison field
	 * @return the query builder
	 */
	public QueryBuilder<EventFieldValue, Object> getLivraisonFieldValue(Integer livraisonId) throws DatabaseException {
		QueryBuilder<EventFieldValue, Object> returnedQueryBuilder = null;
		try {
			// Get the query builder
			QueryBuilder<EventFieldValue, Object> queryBuilder = getQueryBuilder();
			// Get the where for query builder
			Where<EventFieldValue, Object> where = queryBuilder.where();
			// Set the condition of the value
			where.eq("value_element", livraisonId);
			// Store the result query builder
			returnedQueryBuilder = queryBuilder;
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during to search Element active builder.", ex);
		}
		// Never null on return; a failed build throws instead.
		return returnedQueryBuilder;
	}

	/**
	 * Search the EventFieldValue that are not purgeable.
	 *
	 * @return the query builder for unpurgeable EventFieldValue
	 * @throws DatabaseException
	 */
	public QueryBuilder<EventFieldValue, Object> getUnpurgeableQueryBuilder() throws DatabaseException {

		try {
			QueryBuilder<EventFieldValue, Object> queryBuilder = getQueryBuilder();
			Where<EventFieldValue, Object> where = queryBuilder.where();

			where.isNull("idOnServer");
			where.eq("idOnServer", 0);
			where.or(2);

			return queryBuilder;
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search EventFieldValue unpurgeable.", ex);
		}
	}

	/**
	 * Builds a query for field values that reference an element, i.e. value_element is not null.
	 */
	public QueryBuilder<EventFieldValue, Object> getQueryBuilderWithElement() throws DatabaseException {
		try {
			QueryBuilder<EventFieldValue, Object> queryBuilder = getQueryBuilder();
			queryBuilder.where().isNotNull("value_element");

			return queryBuilder;

		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search EventFieldValue with record.", ex);
		}
	}
}
