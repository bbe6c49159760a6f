/*
 * Carries one AttendanceRecord between tablets, replacing its link to a record object with that
 * record's uuid, which InterTabletAttendanceBean.update later resolves through RecordDAO.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.attedance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

/**
 * Class for api bean
 *
 */
public class InterTabletAttendanceRecordBean extends AbstractDataBean<AttendanceRecord> {

    /**
     * Uuid of the linked record, not the record itself.
     */
    String record;

    public InterTabletAttendanceRecordBean() {
    }

    public InterTabletAttendanceRecordBean(AttendanceRecord entity) throws PlatformException {
        super(entity);
    }

    @Override
    protected AttendanceRecord newInstance() throws PlatformException {
        return new AttendanceRecord();
    }

    public void fill(AttendanceRecord entity) throws PlatformException {
        super.fill(entity);
        // The entity must have a record, since its uuid is read without a null check.
        this.record = entity.getRecord().getUuid();
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
