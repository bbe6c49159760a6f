/*
 * Applies a server acknowledgement for one attendance to the local database. The attendance is
 * looked up by the form's UUID and refreshed from the form when a server id came back. It is then
 * rewritten, together with each of its attendance records, through the synchronized save. An
 * unknown UUID makes the call a no-op.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.AttendanceForm;

public class AttendanceIdOnserverInterTabletSychronizeService extends AbstractSynchronizeServiceBean<AttendanceForm>{

	public AttendanceIdOnserverInterTabletSychronizeService(AttendanceForm data) {
		super(data);
	}
	@Override
	protected void save() throws PlatformException {
		Attendance attendance = AttendanceDAO.getInstance().findByUuid(this.data.getUuid());
		if (attendance != null) {
			// Without a server id the form is not applied to the attendance, yet the attendance
			// and its records are still saved below.
			if(this.data.getIdOnServer() != null) {
				this.data.update(attendance);
			}
				
			AttendanceDAO.getInstance().saveSynchronized(attendance);
			for (AttendanceRecord attendanceRecord : attendance.getAttendanceRecords()) {
				AttendanceRecordDAO.getInstance().saveSynchronized(attendanceRecord);
			}
		}
	}
}
