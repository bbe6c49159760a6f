/*
 * Stores an attendance sent from another tablet. It looks up an existing Attendance by the bean's
 * uuid, builds a new one from the bean or updates the found one, saves it, and then saves each of
 * its attendance records.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance.InterTabletAttendanceBean;

public class AttendanceInterTabletService extends AbstractSynchronizeServiceBean<InterTabletAttendanceBean> {

    public AttendanceInterTabletService(InterTabletAttendanceBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null bean makes save() a no-op.
        if (this.data != null) {

            Attendance attendance = AttendanceDAO.getInstance().findByUuid(data.getUuid());
            Attendance savedAttendance;
            if (attendance == null) {
                savedAttendance = data.create();
            } else {
                savedAttendance = data.update(attendance);
            }
            // The attendance is saved before its records are saved.
            AttendanceDAO.getInstance().createOrUpdate(savedAttendance);

            // The loop has no null guard, so getAttendanceRecords() must return a collection; a
            // null would throw NullPointerException.
            for (AttendanceRecord attendanceRecord : savedAttendance.getAttendanceRecords()) {
                AttendanceRecordDAO.getInstance().createOrUpdate(attendanceRecord);
            }
        }
    }

}
