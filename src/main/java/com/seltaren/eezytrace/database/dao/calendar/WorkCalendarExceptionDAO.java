/*
 * Gives the audited base class the table name, id and sort column for work calendar exceptions;
 * WorkCalendarDAO saves each exception through this instance after linking it to its calendar.
 */
package com.seltaren.eezytrace.database.dao.calendar;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;

/**
 * Data Access Object Class for work calendar exception items
 *
 */
public class WorkCalendarExceptionDAO extends BaseAuditedDao<WorkCalendarException> {

	private static WorkCalendarExceptionDAO mDao;

	/**
	 * Singleton
	 */
	private WorkCalendarExceptionDAO() {

    }

	/**
	* @return Returns the unique instance of the DAO.
	*/
	public static WorkCalendarExceptionDAO getInstance() {

       if (mDao == null) {
          mDao = new WorkCalendarExceptionDAO();

       }
       return mDao;
	}

	@Override
	protected Long getId(WorkCalendarException exception) {
		return exception.getId();
	}

	@Override
	protected String getTableName() {
		return "work_calendar_exception";
	}

	@Override
	protected String getOrderByFieldName() {
		// Exceptions are ordered by their name column.
		return "name";
	}

	@Override
	protected String getLabelFieldName() {
		return null;
	}

}
