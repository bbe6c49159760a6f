/*
 * Converts an Attendance entity to and from a transferable form that carries its attendance
 * records as nested AttendanceRecordForm entries. fill copies the entity through the parent bean
 * and then builds one record form per record. update writes the parent data back, then pushes each
 * record form into the entity record with the same uuid and saves that record.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for api bean
 *
 */
public class AttendanceForm extends AbstractDataBean<Attendance> {
    /**
     * Starts empty and fill appends to it without clearing it, so filling the same form twice
     * repeats the records.
     */
    private List<AttendanceRecordForm> attendanceRecordForms = new ArrayList<AttendanceRecordForm>();

    @Override
    protected Attendance newInstance() throws PlatformException {
        return new Attendance();
    }

    public void fill(Attendance entity) throws PlatformException {
        super.fill(entity);
        AttendanceRecordForm attendanceRecordForm;
        for (AttendanceRecord attendanceRecord : entity.getAttendanceRecords()) {
            attendanceRecordForm = new AttendanceRecordForm();
            attendanceRecordForm.fill(attendanceRecord);
            attendanceRecordForms.add(attendanceRecordForm);
        }
    }

    @Override
    public Attendance update(Attendance entity) throws PlatformException {
        super.update(entity);
        // Each form is checked against every entity record; a form whose uuid matches none changes
        // nothing, and no new record is created for it.
        for (AttendanceRecordForm attendanceRecordForm : attendanceRecordForms) {
            for (AttendanceRecord attendanceRecord : entity.getAttendanceRecords()) {
                if (attendanceRecordForm.getUuid().equals(attendanceRecord.getUuid())) {
                    attendanceRecordForm.update(attendanceRecord);
                    // Each matched record is saved through the DAO in the same pass that updates
                    // it.
                    AttendanceRecordDAO.getInstance().createOrUpdate(attendanceRecord);
                }
            }
        }
        return entity;
    }

    public List<AttendanceRecordForm> getAttendanceRecordForms() {
        return attendanceRecordForms;
    }

    public void setAttendanceRecordForms(List<AttendanceRecordForm> attendanceRecordForms) {
        this.attendanceRecordForms = attendanceRecordForms;
    }
}
