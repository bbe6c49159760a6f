/*
 * Saves a work calendar together with its working days and exceptions, linking each child back to
 * the calendar and storing it through its own single-instance DAO after the calendar itself.
 */
package com.seltaren.eezytrace.database.dao.calendar;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;

/**
 * Data Access Object Class for work calendar items
 *
 */
public class WorkCalendarDAO extends BaseAuditedDao<WorkCalendar> {

	private static WorkCalendarDAO mDao;

	/**
	 * Singleton
	 */
	private WorkCalendarDAO() {

    }

	/**
	* @return Returns the unique instance of the DAO.
	*/
	public static WorkCalendarDAO getInstance() {

       if (mDao == null) {
          mDao = new WorkCalendarDAO();

       }
       return mDao;
	}

	@Override
	public boolean createOrUpdate(WorkCalendar workCalendar) throws DatabaseException {
	    // The calendar is stored first so the children saved below can refer to it.
	    boolean result =  super.createOrUpdate(workCalendar);

	    if (workCalendar.getWorkingDays() != null && !workCalendar.getWorkingDays().isEmpty()) {
	        for (WorkingDay workingDay : workCalendar.getWorkingDays()) {
	            // Sets the back-reference before saving so the stored working day points at this
	            // calendar.
	            workingDay.setCalendar(workCalendar);
	            WorkingDayDAO.getInstance().createOrUpdate(workingDay);
            }
        }

        if (workCalendar.getExceptions() != null && !workCalendar.getExceptions().isEmpty()) {
	        for (WorkCalendarException exception : workCalendar.getExceptions()) {
	            exception.setCalendar(workCalendar);
	            WorkCalendarExceptionDAO.getInstance().createOrUpdate(exception);
            }
        }

	    // Reports only the calendar's own save; the children's results are not checked, though a
	    // DatabaseException from any child save propagates.
	    return result;
    }

	@Override
	protected Long getId(WorkCalendar workCalendar) {
		return workCalendar.getId();
	}

	@Override
	protected String getTableName() {
		return "work_calendar";
	}

	@Override
	protected String getOrderByFieldName() {
		// This table has no order column.
		return null;
	}

	@Override
	protected String getLabelFieldName() {
		return null;
	}
}
