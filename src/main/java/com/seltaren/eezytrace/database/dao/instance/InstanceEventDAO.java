/*
 * Builds ORMLite queries over instance events for three jobs: finding events the server has not
 * yet received, looking events up by record, instance, date or data codes, and selecting old,
 * already synchronized events that may be purged. All callers share one lazily created instance.
 * Several builders pull in conditions from the InstanceDAO, RecordDAO, InstanceDataDAO and
 * InstanceLocationDAO builders through joins or NOT IN subqueries, so changing those builders
 * changes what this class selects. SQL failures are rethrown as DatabaseException, except in the
 * intertablet join.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class InstanceEventDAO extends BaseDataDao<InstanceEvent> {

	private static InstanceEventDAO mDao = null;

	private InstanceEventDAO() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static InstanceEventDAO getInstance() {
		if (mDao == null) {
			mDao = new InstanceEventDAO();
		}
		return mDao;
	}

	/**
	 * Simple query to get count to synchronize.
	 * 
	 * @return count result.
	 */
	public long countToSynchronize() throws DatabaseException {
		try {
			// Counts the rows findToSynchronize would return, but without its limit.
			return getQueryBuilderToSynchronize().countOf();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Instance Events to synchronize.", sqle);
		}
	}

	/**
	 * Simple query to get result to synchronize in database.
	 * 
	 * @return query result.
	 */
	public QueryBuilder<InstanceEvent, Object> getQueryBuilderToSynchronize() throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			// An idOnServer of null or 0 both mean the server has not assigned an id yet, so the
			// OR accepts either as unsynchronized.
			Where<InstanceEvent, Object> where = queryBuilder.where();
			// Get Instance Event not synchronized
			where.or(where.isNull("idOnServer"), where.eq("idOnServer", Integer.valueOf(0)));
			// Join Instances already synchronized
			queryBuilder.leftJoin(InstanceDAO.getInstance().findAlreadySynchronizedInstance());
			// Get Records already synchronized
			queryBuilder.leftJoin(RecordDAO.getInstance().getSynchronizedRecordQueryBuilder());
			// ORMLite combines the where clauses of the joined instance and record builders with
			// this query's, so returned events must also meet the conditions those builders set.
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Instance Events to synchronize.", sqle);
		}
	}

	/**
	 * Simple query to find result to synchronize in database.
	 * 
	 * @param max limit of result.
	 * @return query result.
	 */
	public List<InstanceEvent> findToSynchronize(long max) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilderToSync = getQueryBuilderToSynchronize();
			// max caps the batch: with 120 pending events and max 50, 50 are returned while
			// countToSynchronize still reports 120.
			queryBuilderToSync.limit(max);
			return queryBuilderToSync.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Instance Events to synchronize.", sqle);
		}
	}

	/**
	 * Simple query to get Instance Events from Record.
	 * 
	 * @param recordId id of record
	 * @return query result.
	 */
	public QueryBuilder<InstanceEvent, Object> getQueryBuilderByRecord(Integer recordId) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			Where<InstanceEvent, Object> where = queryBuilder.where();

			where.eq("record_id", recordId);

			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search Instance Events", sqle);
		}
	}


	/**
	 * Filters on one instance id with no ordering, so callers add an order if they need one.
	 */
	public QueryBuilder<InstanceEvent, Object> getInstanceEventQueryBuilder(Integer instanceId) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			queryBuilder.where().eq("instance_id", instanceId);
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search Instance Events with instance id", sqle);
		}
	}

	public QueryBuilder<InstanceEvent, Object> getInstanceEventWithDateQueryBuilder(Integer instanceId, Date date) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			Where<InstanceEvent, Object> where = queryBuilder.where();
			where.eq("instance_id", instanceId);
			where.le("timestamp", date);
			where.and(2);
			// and(2) merges the two clauses above, giving events of the instance at or before
			// date; an event stamped exactly at date is included because le is used.
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search Instance Events with instance id", sqle);
		}
	}

	/**
	 * Simple query to find the last event of Instance.
	 * 
	 * @param instance the Instance
	 * @return query result.
	 */
	public InstanceEvent findLastEventOfInstance(Instance instance) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			// The instance is dereferenced for its tablet id, so it must not be null.
			queryBuilder.where().eq("instance_id", instance.getIdOnTablet());
			queryBuilder.orderBy("timestamp", false);
			// A descending timestamp order plus queryForFirst yields the newest event, or null
			// when the instance has none.
			return queryBuilder.queryForFirst();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Instance Events to synchronize.", sqle);
		}
	}

	/**
	 * Simple query to find the last Instance Event from Record.
	 * 
	 * @param record the Record bean
	 * @return query result.
	 */
	public InstanceEvent findLastEventFromRecord(RecordViewBean record) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			// Matches the record's tablet id, so the record bean must not be null.
			queryBuilder.where().eq("record_id", record.getIdOnTablet());
			queryBuilder.orderBy("timestamp", false);
			// Newest event of the record, or null when it has none.
			return queryBuilder.queryForFirst();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Instance Events to synchronize.", sqle);
		}
	}

	/**
	 * Simple query to find InstanceEvents joined to InstanceData with the given codes, latest first.
	 * 
	 * @param directives the codes collection to search.
	 * @return query result.
	 */
	public QueryBuilder<InstanceEvent, Object> findEventFromCodes(List<Long> directives) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			// An inner join from idOnTablet to instance_event_id of the InstanceData builder drops
			// events with no data row matching one of the codes, and applies that builder's
			// conditions to the result.
			queryBuilder.join("idOnTablet", "instance_event_id", InstanceDataDAO.getInstance().findInstancesDataWithCodes(directives));
			queryBuilder.orderBy("timestamp", false);
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during to search Instance Events with instance id", sqle);
		}
	}

	/**
	 * Simple query to find intertablet Instance
	 * 
	 * @return query result.
	 */
	public QueryBuilder<InstanceEvent, Object> getInstanceForIntertablet(Tablet tabletTod) throws DatabaseException, SQLException {
		QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
		// Keeps only events whose record_id matches a record selected by the intertablet record
		// builder for tabletTod; an SQLException here reaches the caller unwrapped.
		queryBuilder.join("record_id", "idOnTablet", RecordDAO.getInstance().getIntersynchro(tabletTod));
		return queryBuilder;
	}

	public long countToPurgeable(Date minimumDate) throws DatabaseException {
		try {
			// Counts distinct event ids, matching the distinct() in findToPurgeable, so the count
			// lines up with what it can return before max is applied.
			return getToPurgeableQueryBuilder(minimumDate).countOf("DISTINCT(instance_event.idOnTablet)");
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during count InstanceEvent purgeable", sqle);
		}
	}

	public List<InstanceEvent> findToPurgeable(Date minimumDate, long max) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> recordQB = getToPurgeableQueryBuilder(minimumDate);
			// The purge builder orders newest first, so with 250 purgeable events and max 100 the
			// 100 most recent of them are returned.
			recordQB.limit(max);
			recordQB.distinct();
			return recordQB.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during find InstanceEvent purgeable", sqle);
		}
	}

	private QueryBuilder<InstanceEvent, Object> getToPurgeableQueryBuilder(Date minimumDate) throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> instanceEventQueryBuilder = getQueryBuilder();
			Where<InstanceEvent, ?> instanceEventWhere = instanceEventQueryBuilder.where();
			// Only events strictly older than minimumDate qualify; one stamped exactly at
			// minimumDate is kept.
			instanceEventWhere.lt("timestamp", minimumDate);
			instanceEventWhere.isNotNull("idOnServer");
			// idOnServer must be present and above 0, so only events the server has assigned an id
			// to are purgeable, the reverse of the synchronize filter.
			instanceEventWhere.gt("idOnServer", 0);
			// Events referenced by rows from the InstanceData or InstanceLocation unpurgeable
			// builders are kept, so their children are not left without a parent.
			instanceEventWhere.notIn("idOnTablet", InstanceDataDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("instance_event_id"));
			instanceEventWhere.notIn("idOnTablet", InstanceLocationDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("instance_event_id"));

			QueryBuilder<InstanceEvent, Object> previousIds = getQueryBuilder();
			// Events named as previous_event by another event are kept so the chain stays intact;
			// the isNotNull filter matters because SQL NOT IN over a list containing NULL matches
			// no row.
			previousIds.where().isNotNull("previous_event");
			instanceEventWhere.notIn("idOnTablet", previousIds.selectColumns("previous_event"));
			// and(6) must count exactly the six clauses added above; adding or removing a
			// condition means changing this number.
			instanceEventWhere.and(6);
			return instanceEventQueryBuilder.orderBy("timestamp", false);
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Event purgeable.", sqle);
		}
	}

	/**
	 * Simple query to get InstanceEvent with record.
	 * 
	 * @return query result.
	 */
	public QueryBuilder<InstanceEvent, Object> getQueryBuilderWithRecord() throws DatabaseException {
		try {
			QueryBuilder<InstanceEvent, Object> queryBuilder = getQueryBuilder();
			// Selects every event linked to a record, with no ordering.
			queryBuilder.where().isNotNull("record_id");
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search InstanceEvent with record.", sqle);
		}
	}
}
