package com.seltaren.eezytrace.database.dao.events;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Singleton DAO for EventField rows; builds subqueries used by EventDAO joins and purge checks.
 */
public class EventFieldDAO extends BaseDataDao<EventField> {
	private static EventFieldDAO mDao;

	public static EventFieldDAO getInstance() {
		if (mDao == null) {
			mDao = new EventFieldDAO();
		}
		return mDao;
	}

	private EventFieldDAO() {
		/////////////////
		// Do nothing
		////////////////
	}

	/**
	 * Method that returns all event field for an livraison
	 *
	 * @param livraisonId          the value of the livraison field
	 * @param eventDeliverFieldName the name of the field
	 * @return the query builder for all livraison event field
	 */
	public QueryBuilder<EventField, Object> getLivraisonField(Integer livraisonId,
	                                                          String eventDeliverFieldName) throws DatabaseException {
		QueryBuilder<EventField, Object> returnedQueryBuilder = null;
		try {
			// Get the query builder
			QueryBuilder<EventField, Object> queryBuilder = getQueryBuilder();
			// Get the where for query builder
			Where<EventField, Object> where = queryBuilder.where();
			// Get the join for a value of livraison
			QueryBuilder<EventFieldValue, Object> qbEventFieldValue = EventFieldValueDAO.getInstance()
					.getLivraisonFieldValue(livraisonId);
			// The join ties this field to field values whose element equals livraisonId; the name
			// filter is then added on the same where.
			queryBuilder.join(qbEventFieldValue);
			// Set the condition on the field name
			where.eq("event_field_name", eventDeliverFieldName);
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
	 * Method that searches the EventFields that are unpurgeable
	 *
	 * @return a query builder
	 * @throws DatabaseException
	 */
	public QueryBuilder<EventField, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<EventField, Object> queryBuilder = getQueryBuilder();
			Where<EventField, Object> where = queryBuilder.where();

			where.isNull("idOnServer");
			where.eq("idOnServer", 0);
			where.in("idOnTablet", EventFieldValueDAO.getInstance()
					.getUnpurgeableQueryBuilder().selectColumns("event_field_id"));
			where.or(3);

			return queryBuilder;

		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search EventRecord unpurgeable.", ex);
		}
	}
}
