/*
 * Builds query builders and one count over AttendanceRecord rows, which link attendances to
 * records, from a single shared DAO instance. The synchronized and unsynchronized builders join to
 * RecordDAO's matching record builders. AttendanceDAO uses them to require synced records or to
 * exclude attendances with unsynced ones, and uses getUnpurgeableQueryBuilder in its purge filter.
 * Only countBy executes a query; the others return builders for callers to extend.
 */
package com.seltaren.eezytrace.database.dao.attendance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class AttendanceRecordDAO extends BaseDataDao<AttendanceRecord>
{
	private static AttendanceRecordDAO mDao = null;

	private AttendanceRecordDAO()
	{}

	public static AttendanceRecordDAO getInstance()
	{
		if (mDao == null)
		{
			mDao = new AttendanceRecordDAO();
		}

		return mDao;
	}

	/**
	 * Create query builder on AttendanceRecord object which is synchronized.
	 *
	 * @return	The query builder created.
	 *
	 * @throws DatabaseException When database error occurs.
	 */
	public QueryBuilder<AttendanceRecord, Object> getQueryBuilderSynchronizedRecord() throws DatabaseException
	{
		QueryBuilder<AttendanceRecord, Object> queryBuilder;
		QueryBuilder<Record, Object> recordQueryBuilder;

		try
		{
			// Init queryBuilder
			queryBuilder = getQueryBuilder();

			// Do a join with Record queryBuilder
			recordQueryBuilder = RecordDAO.getInstance().getSynchronizedRecordQueryBuilder();
			// The join keeps only link rows whose record matches RecordDAO's synchronized-record
			// builder, applying that builder's conditions too.
			queryBuilder.join(recordQueryBuilder);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances to synchronize.", e);
		}

		return queryBuilder;
	}

	public QueryBuilder<AttendanceRecord, Object> getQueryBuilderUnsynchronizedRecord() throws DatabaseException
	{
		QueryBuilder<AttendanceRecord, Object> queryBuilder;
		QueryBuilder<Record, Object> recordQueryBuilder;

		try
		{
			// Init queryBuilder
			queryBuilder = getQueryBuilder();

			// Do a join with Record queryBuilder
			recordQueryBuilder = RecordDAO.getInstance().getUnsynchronizedRecordQueryBuilder();
			// Same join against unsynchronized records; AttendanceDAO joins this builder into its
			// own and uses the resulting idOnTablet values in a notIn filter.
			queryBuilder.join(recordQueryBuilder);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances to synchronize.", e);
		}

		return queryBuilder;
	}

	/**
	 * Both arguments are matched on their tablet-side id, getIdOnTablet, and either may be null to
	 * drop that filter.
	 */
	public long countBy(Attendance attendance, Record record) throws DatabaseException
	{
		QueryBuilder<AttendanceRecord, Object> queryBuilder;
		Where<AttendanceRecord, Object> where;
		long count = 0;
		int counter = 0;

		try
		{
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - attendance_id = attendance
			if (attendance != null)
			{
				where.eq("attendance_id", attendance.getIdOnTablet());
				counter++;
			}

			// Condition - record_id = record
			if (record != null)
			{
				where.eq("record_id", record.getIdOnTablet());
				counter++;
			}

			// Two clauses become one AND and a single clause stands alone. With none, the Where
			// opened above is cleared, because an ORMLite Where with no clauses cannot be
			// rendered; the count then covers every row.
			if (counter > 1)
				where.and(counter);
			else if (counter == 0)
				queryBuilder.setWhere(null);

			// Count
			count = queryBuilder.countOf();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search AttendanceRecord.", e);
		}

		return count;
	}

	public QueryBuilder<AttendanceRecord, Object> getUnpurgeableQueryBuilder() throws DatabaseException
	{
		QueryBuilder<AttendanceRecord, Object> queryBuilder;
		Where<AttendanceRecord, Object> where;

		// A link with a null or 0 idOnServer is not yet on the server; AttendanceDAO selects
		// attendance_id from these to keep such attendances from being purged.
		try
		{
			// AttendanceRecord idOnServer is 0 or null
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			where.isNull("idOnServer");
			where.eq("idOnServer", 0);
			where.or(2);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search AttendanceRecord unpurgeable.", e);
		}

		return queryBuilder;
	}

	public QueryBuilder<AttendanceRecord, Object> getQueryBuilderWithRecord() throws DatabaseException
	{
		QueryBuilder<AttendanceRecord, Object> queryBuilder;
		Where<AttendanceRecord, Object> where;

		try
		{
			// Keeps only link rows that point at a record.
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - AttendanceRecord has a record
			where.isNotNull("record_id");
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search AttendanceRecord with record.", e);
		}

		return queryBuilder;
	}
}
