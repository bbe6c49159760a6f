/*
 * Purges attendance entries and their records through the standalone purge base class, using one
 * cutoff date computed when the parameters are initialised. initParametersPurgeData must run
 * before the count and find calls, because both pass that date to AttendanceDAO.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.purge.AbstractPurgeStandaloneDataService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AttendancePurgeDataService extends AbstractPurgeStandaloneDataService<Attendance> {

	private static final Logger mLogger = Logger.getLogger(AttendancePurgeDataService.class);
	
	private static AttendancePurgeDataService sInstance;

	private Date mCurrentLocalDate;
	
	public static AttendancePurgeDataService getInstance() {
		if(sInstance == null) {
			sInstance = new AttendancePurgeDataService();
		}
		return sInstance;
	}
	
	@Override
	protected void initParametersPurgeData() {
		// TimeHelper.getLocalDate is called with -366, and the result is kept so the count and all
		// batches share one cutoff.
		mCurrentLocalDate = TimeHelper.getLocalDate(-366);
	}

	@Override
	protected long countToPurgeableData() throws DatabaseException {
		return AttendanceDAO.getInstance().countToPurgeable(mCurrentLocalDate);
	}
	
	@Override
	protected List<Attendance> findToPurgeableData() throws DatabaseException {
		return AttendanceDAO.getInstance().findToPurgeable(mCurrentLocalDate, 50L);
	}
	
	/**
	 * Records from the entity's loaded collection are deleted before the attendance row. Their
	 * results are ignored, and only the final delete's result is returned. A DatabaseException
	 * from a record delete stops the method before the attendance row is touched.
	 */
	@Override
	protected boolean deleteData(Attendance parAttendance) throws DatabaseException {
		// 1) Delete Attendance Records
		Collection<AttendanceRecord> attendanceRecords = parAttendance.getAttendanceRecords();
		if(attendanceRecords != null && !attendanceRecords.isEmpty()) {
			for(AttendanceRecord iterAttendanceRecord : attendanceRecords) {
				AttendanceRecordDAO.getInstance().delete(iterAttendanceRecord);
			}
		}

		// 2) Delete Attendance
		return AttendanceDAO.getInstance().delete(parAttendance);
	}
	
	@Override
	public String getNameService() {
		return "Attendance";
	}

	@Override
	protected String getType() {
		return "attendance";
	}
}
