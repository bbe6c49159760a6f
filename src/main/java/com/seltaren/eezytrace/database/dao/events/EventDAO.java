package com.seltaren.eezytrace.database.dao.events;

import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Singleton DAO for Event rows, building ORMLite queries for synchronization, delivery lookup and
 * purge.
 */
public class EventDAO extends BaseDataDao<Event> {
	private static EventDAO mDao;

	private EventDAO() {
	}

	/**
	 * Lazy singleton without synchronization; concurrent first calls may each create an instance.
	 */
	public static EventDAO getInstance() {
		if (mDao == null) {
			mDao = new EventDAO();
		}
		return mDao;
	}

	/**
	 * Search the nb events to synchronize
	 *
	 * @return the number of events to synchronize
	 * @throws DatabaseException Error during the count
	 */
	public long countToSynchronize() throws DatabaseException {
		try {
			QueryBuilder<Event, Object> qb = getDao().queryBuilder();
			Where<Event, Object> where = qb.where();
			// Condition on Event
			where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0));
			// Condition on EventRecord
			QueryBuilder<EventRecord, Object> recordQueryBuilder = EventRecordDAO.getInstance().getQueryBuilderSynchronizedRecord();
			// Joining restricts the count to events whose EventRecord rows match the
			// synchronized-record builder, so an event with no such record is not counted.
			qb.join(recordQueryBuilder);

			return qb.countOf();
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search ProductTrackings", ex);
		}
	}

	/**
	 * Search the events to synchronize
	 *
	 * @param limit the maximum number of events to get
	 * @return the list of events to synchronize
	 * @throws DatabaseException Error during the search
	 */
	public List<Event> findToSynchronize(long limit) throws DatabaseException {
		try {
			QueryBuilder<Event, Object> qb = getDao().queryBuilder();
			Where<Event, Object> where = qb.where();
			// Condition on Event
			where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0));

			// Condition on EventRecord
			QueryBuilder<EventRecord, Object> recordQueryBuilder = EventRecordDAO.getInstance().getQueryBuilderSynchronizedRecord();
			// Same filter and join as countToSynchronize, so the count and this list describe the
			// same set of events.
			qb.join(recordQueryBuilder);

			// The limit caps the number of events returned per call, letting callers synchronize
			// in batches.
			qb.limit(limit);
			return qb.query();
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search ProductTrackings", ex);
		}
	}

	/**
	 * Method that search all events of type deliver that have as field a specific livraison
	 *
	 * @param livraisonId the livraison id
	 * @return the list of deliver event
	 * @throws DatabaseException
	 */
	public List<Event> getEventsForLivraisonType(Integer livraisonId, EnumEventType eventType,
	                                             String eventDeliverFieldName) throws DatabaseException {
		List<Event> result = null;
		try {
			// Get the query builder
			QueryBuilder<Event, Object> queryBuilder = getQueryBuilder();
			// Get the where for query builder
			Where<Event, Object> where = queryBuilder.where();
			// Get the join of the event field
			QueryBuilder<EventField, Object> fieldQueryBuilder = EventFieldDAO.getInstance().getLivraisonField
					(livraisonId, eventDeliverFieldName);
			// The join keeps only events that have a field named eventDeliverFieldName whose value
			// element equals livraisonId.
			queryBuilder.join(fieldQueryBuilder);

			// Add the field event_type
			where.eq("event_type", eventType);

			result = queryBuilder.query();
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during to search Element active builder.", ex);
		}
		// Never null on return; a failed query throws instead.
		return result;
	}

	/**
	 * Method that gets the number of Event purgeable
	 *
	 * @param dateMin The date min for the purge
	 * @return the number of elements that can be purged
	 * @throws DatabaseException
	 */
	public long countToPurgeable(Date dateMin) throws DatabaseException {
		long result = 0;
		try {
			QueryBuilder<Event, Object> queryBuilder = getToPurgeableQueryBuilder(dateMin);
			// Counts distinct event ids because the purge query can yield duplicates; without
			// DISTINCT one event could be counted more than once.
			result = queryBuilder.countOf("DISTINCT(event.idOnTablet)");
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during count Event purgeable", ex);
		}
		return result;
	}

	/**
	 * Method that finds the event that can be purged
	 *
	 * @param dateMin    The date min for the purge
	 * @param limitPurge the limit number of record to get
	 * @return the list of event found
	 * @throws DatabaseException
	 */
	public List<Event> findToPurgeable(Date dateMin, long limitPurge) throws DatabaseException {
		List<Event> result;
		try {
			QueryBuilder<Event, Object> queryBuilder = getToPurgeableQueryBuilder(dateMin);
			queryBuilder.limit(limitPurge);
			// Distinct mirrors the DISTINCT count so the list and countToPurgeable agree on the
			// events.
			queryBuilder.distinct();
			result = queryBuilder.query();
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during find Event purgeable", ex);
		}
		return result;
	}

	/**
	 * Method that search the events that are purgeable
	 *
	 * @param dateMin the date minimum
	 * @return the query builder that search what event can be purged
	 * @throws DatabaseException
	 */
	private QueryBuilder<Event, Object> getToPurgeableQueryBuilder(Date dateMin) throws DatabaseException {
		try {
			QueryBuilder<Event, Object> queryBuilder = getQueryBuilder();
			Where<Event, Object> where = queryBuilder.where();

			where.lt("creation_date", dateMin);
			where.isNotNull("idOnServer");
			where.gt("idOnServer", 0);

			// Retrieves all unpurgeable EventRecord and classes the associated Event as unpurgeable (if their
			// adding date is before the purge date).
			where.notIn("idOnTablet", EventRecordDAO.getInstance()
					.getUnpurgeableQueryBuilder().selectColumns("event_id"));
			// Retrieves all unpurgeable EventField and classes the associated Event as unpurgeable (if their
			// adding date is before the purge date).
			where.notIn("idOnTablet", EventFieldDAO.getInstance()
					.getUnpurgeableQueryBuilder().selectColumns("event_id"));
			// Ends the query
			where.and(5);

			return queryBuilder;
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search Event purgeable.", ex);
		}
	}
}
