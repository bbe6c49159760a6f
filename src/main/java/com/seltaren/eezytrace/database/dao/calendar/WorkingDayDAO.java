package com.seltaren.eezytrace.database.dao.calendar;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.calendar.WorkingDay;

/**
 * Data Access Object Class for working day items
 *
 */
public class WorkingDayDAO extends BaseAuditedDao<WorkingDay> {

	/**
	 * Lazily created by getInstance(); every caller shares this one instance.
	 */
	private static WorkingDayDAO mDao;

	/**
	 * Singleton
	 */
	private WorkingDayDAO() {

    }

	/**
	* @return Returns the unique instance of the DAO.
	*/
	public static WorkingDayDAO getInstance() {

       if (mDao == null) {
          mDao = new WorkingDayDAO();

       }
       return mDao;
	}

	@Override
	protected Long getId(WorkingDay exception) {
		return exception.getId();
	}

	@Override
	protected String getTableName() {
		return "working_day";
	}

	@Override
	protected String getOrderByFieldName() {
		// Working days are listed by the dow column.
		return "dow";
	}

	@Override
	protected String getLabelFieldName() {
		return null;
	}

}
