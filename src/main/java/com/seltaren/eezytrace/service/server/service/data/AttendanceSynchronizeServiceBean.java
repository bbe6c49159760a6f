/*
 * Stores a synchronized attendance together with its records. save() builds the Attendance model
 * from the bean, saves it, then saves each AttendanceRecord the model exposes. Last, it passes the
 * attendance uuid to TabletSynchroDataTabletDAO.isToSynchronized.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.server.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class AttendanceSynchronizeServiceBean extends AbstractSynchronizeServiceBean<AttendanceBean> {

	public AttendanceSynchronizeServiceBean(AttendanceBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {			
			Attendance attendance = this.data.create();
			AttendanceDAO.getInstance().saveSynchronized(attendance);
			// The records come from the built model, so whatever create() attached is what gets
			// saved; a null or empty collection just skips the loop.
			Collection<AttendanceRecord> attendanceRecords = attendance.getAttendanceRecords();
			if(attendanceRecords != null && !attendanceRecords.isEmpty()) {
				for(AttendanceRecord ar : attendanceRecords) {
					AttendanceRecordDAO.getInstance().saveSynchronized(ar);
				}
			}
			// Reached only when every save above returned normally, since a PlatformException
			// leaves the method first; the uuid is read from the model, not the bean.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(attendance.getUuid(), true, null);
		}
	}
}
