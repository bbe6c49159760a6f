/*
 * Persists an attendance payload as a parent Attendance row, then each of its AttendanceRecord
 * children, then calls TabletSynchroDataTabletDAO.isToSynchronized for the attendance; a null
 * payload does nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class AttendanceSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<AttendanceBean> {
	
	public AttendanceSynchronizeServiceBean(AttendanceBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			
			Attendance attendance = data.create();
			
			// The parent is saved before the records taken from it, so each child is written after
			// the row it belongs to.
			AttendanceDAO.getInstance().saveSynchronized(attendance);
			
			Collection<AttendanceRecord> attendanceRecords = attendance.getAttendanceRecords();
			if (attendanceRecords != null && !attendanceRecords.isEmpty()) {
				for (AttendanceRecord attendanceRecord : attendanceRecords) {
					AttendanceRecordDAO.getInstance().saveSynchronized(attendanceRecord);
				}
			}
			
			// The uuid comes from the built model, not the payload, and this call runs even when
			// the record collection was null or empty.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(attendance.getUuid(), true, null);
		}
	}
	
}
