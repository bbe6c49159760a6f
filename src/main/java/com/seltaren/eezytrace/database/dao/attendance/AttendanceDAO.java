package com.seltaren.eezytrace.database.dao.attendance;

import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Singleton DAO for attendances, with queries for sync, counting and purge.
 */
public class AttendanceDAO extends BaseDataDao<Attendance>
{
	private static AttendanceDAO mDao = null;

	private AttendanceDAO()
	{}

	public static AttendanceDAO getInstance()
	{
		if (mDao == null)
		{
			mDao = new AttendanceDAO();
		}

		return mDao;
	}	

	/**
	 * Get list of Attendance to synchronize with the server. <br>
	 * <br>
	 * Criteria : 
	 * <ul>
	 * 	<li>Attendance not synchronized (idOnServer is null or 0) or updated (updated is true)</li>
	 * 	<li>Attendance institution and guest are synchronized elements</li>
	 * 	<li>Attendance is an unknown Attendance (prestation_id is null) or Attendance prestation is synchronized</li>
	 * 	<li>Attendance, variant and reservation are null or synchronized elements</li>
	 * 	<li>Attendance has no unsynchronized record and is not in the given ids</li>
	 * </ul>
	 *
	 * @param top The number of Attendance to return
	 * @param notInIds Ids on tablet of Attendances to leave out
	 *
	 * @return List of Attendances to synchronize.
	 *
	 * @throws DatabaseException When a database error occurs.
	 */
	public List<Attendance> findToSynchronize(long top, List<Integer> notInIds) throws DatabaseException
	{
		List<Attendance> listResult;
		QueryBuilder<Attendance, Object> queryBuilder;

		try
		{
			// Construct query
			queryBuilder = getQueryBuilderToSynchronize(notInIds);

			// Add order by
			queryBuilder.orderBy("consommation_date", false);

			// Add limit
			queryBuilder.limit(top);

			// Execute query
			listResult = queryBuilder.query();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances to synchronize.", e);
		}

		return listResult;
	}

	/**
	 * Uses the same criteria as findToSynchronize, but with no limit or order.
	 */
	public long countToSynchronize(List<Integer> notInIds) throws DatabaseException
	{
		long count;
		QueryBuilder<Attendance, Object> queryBuilder;

		try
		{
			// Construct query
			queryBuilder = getQueryBuilderToSynchronize(notInIds);

			count = queryBuilder.countOf("DISTINCT(attendance.idOnTablet)");
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances to synchronize.", e);
		}

		return count;
	}

	/**
	 * Get QueryBuilder to find Attendance to synchronize. <br>
	 * <br>
	 * Criteria : 
	 * <ul>
	 * 	<li>Attendance not synchronized (idOnServer is null or 0) or updated (updated is true)</li>
	 * 	<li>Attendance institution and guest are synchronized elements</li>
	 * 	<li>Attendance is an unknown Attendance (prestation_id is null) or Attendance prestation is synchronized</li>
	 * 	<li>Attendance, variant and reservation are null or synchronized elements</li>
	 * </ul>
	 *
	 * @return QueryBuilder complete.
	 *
	 * @throws DatabaseException When a database error occurs.
	 */
	public QueryBuilder<Attendance, Object> getQueryBuilderToSynchronize(List<Integer> notInIds) throws DatabaseException
	{
		// The attendance builder is joined with synchronized records. Because of this join, an
		// attendance with no synchronized record is never returned.
		QueryBuilder<Attendance, Object> queryBuilder;
		Where<Attendance, Object> where;
		QueryBuilder<AttendanceRecord, Object> attendanceRecordQueryBuilder;

		try
		{
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - idOnServer is zero or Unsynchronized
			where.or(
				where.isNull("idOnServer"),
				where.eq("idOnServer", 0),
				where.eq("updated", true));

			// Condition - institution is synchronized
			where.in("institution_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));

			// If Attendance is an unknown Attendance
			where.isNull("prestation_id");
			where.eq("state", EnumAttendanceState.UNKNOWN_ATTENDANCE);
			where.and(2);
			// Or if Attendance prestation is synchronized
			where.in("prestation_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));
			where.or(2);

			where.isNull("attendance_id");
			where.in("attendance_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));
			where.or(2);

			where.in("guest_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));
		
			where.isNull("variant_id");
			where.in("variant_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));
			where.or(2);

			where.isNull("reservation_id");
			where.in("reservation_id", ElementDAO.getInstance().getSynchronizedElementQueryBuilder().selectColumns("id"));
			where.or(2);

			// Attendance must not have an unsynchronized record
			where.notIn("idOnTablet", getQueryBuilderWithUnsynchronizedRecord().selectColumns("idOnTablet"));


			// Attendance must not be in the notIn list
			if (notInIds != null && !notInIds.isEmpty())
			{
				where.notIn("idOnTablet", notInIds);
				where.and(9);
			}
			else
			{
				where.and(8);
			}

			// JOIN with AttendanceRecord
			attendanceRecordQueryBuilder = AttendanceRecordDAO.getInstance().getQueryBuilderSynchronizedRecord();
			queryBuilder.join(attendanceRecordQueryBuilder);
			queryBuilder.distinct();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances to synchronize.", e);
		}

		return queryBuilder;
	}

	@Override
	protected UpdateBuilder<Attendance, Object> addUpdateColumns(UpdateBuilder<Attendance, Object> updateBuilder, Attendance attendance) throws SQLException
	{
		// Set updated
		updateBuilder.updateColumnValue("updated", false);

		return updateBuilder;
	}

	public List<Attendance> findBy(EnumAttendanceState state, Element institution, Element attendance, Date dateConsommation, Section section) throws DatabaseException
	{
		List<Attendance> listResult;
		QueryBuilder<Attendance, Object> queryBuilder;

		try 
		{
			// Construct queryBuilder
			queryBuilder = getQueryBuilder(institution, null, attendance, null, dateConsommation, state, false, section);

			// Execute query
			listResult = queryBuilder.query();
		} 
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances (UNKNOWN_ATTENDANCE).", e);
		}

		return listResult;
	}

	public List<Attendance> findBy(Element institution, Element prestation, Element attendance, Element guest, Date dateConsommation, Section section) 
			throws DatabaseException
	{
		List<Attendance> listResult;
		QueryBuilder<Attendance, Object> queryBuilder;
		
		try 
		{
			// Construct queryBuilder
			queryBuilder = getQueryBuilder(institution, prestation, attendance, guest, dateConsommation, null, false, section);

			// Execute query
			listResult = queryBuilder.query();
		} 
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances.", e);
		}

		return listResult;
	}

	/**
	 * Returns a query builder of Attendances.
	 *
	 * @param institution		Institution to filter on
	 * @param prestation		Prestation to filter on
	 * @param attendance		Attendance element to filter on
	 * @param guest				Guest to filter on
	 * @param dateConsommation	Date of Attendances
	 * @param state				Attendances state
	 * @param checkedRecord		Only checked Attendances
	 * @param section			The section of Attendance

	 *
	 * @return	QueryBuilder on Attendances.
	 */
	public QueryBuilder<Attendance, Object> getQueryBuilder(Element institution, Element prestation, Element attendance, Element guest, Date dateConsommation, EnumAttendanceState state, boolean checkedRecord, Section section) throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		Where<Attendance, Object> where;
		// The date is compared as "yyyy-MM-dd" text, so the stored value must use the same format.
		SimpleDateFormat sdfDateEezy = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		int counter = 0;

		try
		{
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - institution_id = institution
			if (institution != null)
			{
				where.eq("institution_id", institution);
				counter++;
			}

			// Condition - prestation = prestation
			if (prestation != null)
			{
				where.eq("prestation_id", prestation);
				counter++;
			}

			// Condition - attendance_id = attendance
			if (attendance != null)
			{
				where.eq("attendance_id", attendance);
				counter++;
			}

			// Condition - guest_id = guest
			if (guest != null)
			{
				where.eq("guest_id", guest);
				counter++;
			}

			// Condition - consommation_date = dateConsommation
			if (dateConsommation != null)
			{
				where.eq("consommation_date", sdfDateEezy.format(dateConsommation));
				counter++;
			}

			// Condition - state = state
			if (state != null)
			{
				where.eq("state", state);
				counter++;
			}

			if (checkedRecord)
			{
				where.eq("checked", true);
				counter++;
			}

			if (section != null)
			{
				where.eq("section_id", section);
				counter++;
			}

			// Add and if at least condition
			if (counter > 1)
				where.and(counter);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances.", e);
		}

		return queryBuilder;
	}

	public QueryBuilder<Attendance, Object> getQueryBuilderWithUnsynchronizedRecord() throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		QueryBuilder<AttendanceRecord, Object> attendanceRecordQueryBuilder;

		try
		{
			queryBuilder = getQueryBuilder();
			// JOIN with AttendanceRecord
			attendanceRecordQueryBuilder = AttendanceRecordDAO.getInstance().getQueryBuilderUnsynchronizedRecord();
			// Do a join with attendanceRecordQueryBuilder
			queryBuilder.join(attendanceRecordQueryBuilder);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances.", e);
		}

		return queryBuilder;
	}

	/**
	 * The variant condition is always added: a null variant matches rows whose variant_id is null,
	 * not all rows.
	 */
	public long countBy(Element institution, Element prestation, Element attendance, Element variant, Date dateConsommation, EnumAttendanceState state, boolean checkedRecord) throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		Where<Attendance, Object> where;
		SimpleDateFormat sdfDateEezy = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long count = 0;
		int counter = 0;

		try
		{
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - institution_id = institution
			if (institution != null)
			{
				where.eq("institution_id", institution);
				counter++;
			}

			// Condition - prestation = prestation
			if (prestation != null)
			{
				where.eq("prestation_id", prestation);
				counter++;
			}

			// Condition - variant = variant
			if (variant != null)
			{
				where.eq("variant_id", variant);
			}
			else {
				where.isNull("variant_id");
			}

			counter++;

			// Condition - attendance_id = attendance
			if (attendance != null)
			{
				where.eq("attendance_id", attendance);
				counter++;
			}

			// Condition - consommation_date = dateConsommation
			if (dateConsommation != null)
			{
				where.eq("consommation_date", sdfDateEezy.format(dateConsommation));
				counter++;
			}

			// Condition - state = state
			if (state != null)
			{
				where.eq("state", state);
				counter++;
			}

			if (checkedRecord)
			{
				where.eq("checked", true);
				counter++;
			}


			// Add and if at least condition
			if (counter > 1)
				where.and(counter);

			// Count
			count = queryBuilder.countOf();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances.", e);
		}

		return count;
	}

	public long countBy(Element institution, Element prestation, Element attendance, Date dateConsommation, EnumAttendanceState state, boolean checkedRecord, Section section) throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		long count = 0;

		try
		{
			queryBuilder = getQueryBuilder(institution, prestation, attendance, null, dateConsommation, state, checkedRecord, section);

			// Count
			count = queryBuilder.countOf();
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendances.", e);
		}

		return count;
	}

	public long countToPurgeable(Date dateConsommation) throws DatabaseException
	{
		long count = 0;
		QueryBuilder<Attendance, Object> queryBuilder;

		try
		{
			// Get query builder
			queryBuilder = getToPurgeableQueryBuilder(dateConsommation);

			// Count
			count = queryBuilder.countOf("DISTINCT(attendance.idOnTablet)");

		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during count Attendance purgeable", e);
		}

		return count;
	}

	public List<Attendance> findToPurgeable(Date dateConsommation, long top) throws DatabaseException
	{
		List<Attendance> resultList;
		QueryBuilder<Attendance, Object> queryBuilder;

		try
		{
			// Get query builder
			queryBuilder = getToPurgeableQueryBuilder(dateConsommation);

			// Add limit
			queryBuilder.limit(top);

			// distinct() applies before limit, so top counts unique attendances.
			queryBuilder.distinct();

			// Execute query
			resultList = queryBuilder.query();

		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during find Attendance purgeable", e);
		}

		return resultList;
	}

	/**
	 * An attendance can be purged when it is older than the date, not updated, has a server id
	 * above 0, and has no record without a server id. These are 5 clauses, combined with and(5).
	 */
	private QueryBuilder<Attendance, Object> getToPurgeableQueryBuilder(Date consommationDate) throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		Where<Attendance, Object> where;
		SimpleDateFormat sdfDateEezy;

		try
		{
			queryBuilder = getQueryBuilder();
			sdfDateEezy = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			where = queryBuilder.where();

			// (consommation_date < 'consommationDate')
			where.lt("consommation_date", sdfDateEezy.format(consommationDate));

			where.eq("updated", false);

			// AND (idOnServer is not zero)
			where.isNotNull("idOnServer");
			where.gt("idOnServer", 0);

			// AND Attendance has not unpurgeable record
			where.notIn("idOnTablet", AttendanceRecordDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("attendance_id"));

			where.and(5);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendance purgeable.", e);
		}

		return queryBuilder;
	}
	/**
	 * elementName is used directly as a column name, so it must be an actual column of the table.
	 */
	public QueryBuilder<Attendance, Object> getQueryBuilderWithElement(String elementName) throws DatabaseException
	{
		QueryBuilder<Attendance, Object> queryBuilder;
		Where<Attendance, Object> where;

		try
		{
			queryBuilder = getQueryBuilder();
			where = queryBuilder.where();

			// Condition - elementName is not null

			where.isNotNull(elementName);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(24, "Error during search Attendance with record.", e);
		}

		return queryBuilder;
	}
}
