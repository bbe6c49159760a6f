package com.seltaren.eezytrace.database.dao.events;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Singleton DAO for EventRecord rows linking events to records.
 */
public class EventRecordDAO extends BaseDataDao<EventRecord> {
	private static EventRecordDAO mDao;

	public static EventRecordDAO getInstance() {
		if (mDao == null) {
			mDao = new EventRecordDAO();
		}
		return mDao;
	}

	private EventRecordDAO() {
		/////////////////
		// Do nothing
		////////////////
	}

	/**
	 * Method that searches all EventRecord if the linked record are totally synchronized.
	 *
	 * @return The query builder for EventRecord linked to synchronized records
	 * @throws DatabaseException Local exception to the database
	 */
	public QueryBuilder<EventRecord, Object> getQueryBuilderSynchronizedRecord() throws DatabaseException {
		try {
			QueryBuilder<EventRecord, Object> qb = getQueryBuilder();
			// Keeps only EventRecords whose record matches RecordDAO's synchronized-record
			// builder, so events are sent only after their records.
			qb.join(RecordDAO.getInstance().getSynchronizedRecordQueryBuilder());
			return qb;
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search Attendances to synchronize.", ex);
		}
	}


	/**
	 * Search the EventRecord that are not purgeable.
	 *
	 * @return the query builder for unpurgeable EventRecord
	 * @throws DatabaseException
	 */
	public QueryBuilder<EventRecord, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<EventRecord, Object> queryBuilder = getQueryBuilder();
			Where<EventRecord, Object> where = queryBuilder.where();

			where.isNull("idOnServer");
			where.eq("idOnServer", 0);
			where.or(2);

			return queryBuilder;
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search EventRecord unpurgeable.", ex);
		}
	}

	/**
	 * Builds a query for EventRecords that reference a record, i.e. record_id is not null.
	 */
	public QueryBuilder<EventRecord, Object> getQueryBuilderWithRecord() throws DatabaseException {
		try {
			QueryBuilder<EventRecord, Object> queryBuilder = getQueryBuilder();
			queryBuilder.where().isNotNull("record_id");

			return queryBuilder;

		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during search EventRecord with record.", ex);
		}
	}
}
