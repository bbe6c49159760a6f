/*
 * Carries an attendance together with its attendance records, each held as an
 * AttendanceRecordBean. fill turns every record of the entity into a record bean. update merges
 * those beans back into the entity's record collection by uuid, updating the records that match
 * and creating the rest.
 */
package com.seltaren.eezytrace.service.server.bean.data.attendance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.server.bean.data.AbstractAttendanceBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceBean extends AbstractAttendanceBean {
   
    private List<AttendanceRecordBean> attendanceRecords = new ArrayList<>();
    
    public AttendanceBean() {
        
    }
    
    public AttendanceBean(Attendance attendance) throws PlatformException {
        
    }
    
    @Override
    public void fill(Attendance entity) throws PlatformException {
        super.fill(entity);

        // Copy the associated AttendanceRecords into beans
        if (entity.getAttendanceRecords() != null && !entity.getAttendanceRecords().isEmpty()) {
            // Record beans are appended to the existing list, which is not cleared first.
            for (AttendanceRecord record : entity.getAttendanceRecords()) {
                AttendanceRecordBean rbean = new AttendanceRecordBean();
                rbean.fill(record);
                this.attendanceRecords.add(rbean);
            }
        }
    }

    @Override
    public Attendance update(Attendance entity) throws PlatformException {
        Attendance attendance = super.update(entity);
        
        // Each bean is matched to a record by equal uuid. A match is updated in place; otherwise a
        // new record is created, linked back to this attendance and added. Records without a bean
        // are kept, not removed: with records A and B and beans A and C, A is updated, C is added
        // and B stays, leaving A, B and C.
        if (this.attendanceRecords != null && !this.attendanceRecords.isEmpty()) {
            for (AttendanceRecordBean rb : attendanceRecords) {
                boolean found = false;
                for (AttendanceRecord ar : attendance.getAttendanceRecords()) {
                    if (rb.getUuid().compareTo(ar.getUuid()) == 0) {
                        rb.update(ar);
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    AttendanceRecord record = rb.create();
                    record.setAttendance(attendance);
                    attendance.getAttendanceRecords().add(record);
                }
            }
        }

        return attendance;
    }
    
    public List<AttendanceRecordBean> getAttendanceRecords() {
        return attendanceRecords;
    }

    public void setAttendanceRecords(List<AttendanceRecordBean> attendanceRecords) {
        this.attendanceRecords = attendanceRecords;
    }

}
