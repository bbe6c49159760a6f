/*
 * Carries one attendance record, linking it to its record by that record's onServer id. fill reads
 * the id from the entity, and update looks the record up again by the same id and sets it on the
 * entity.
 */
package com.seltaren.eezytrace.service.server.bean.data.attendance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class AttendanceRecordBean extends AbstractDataBean<AttendanceRecord> {
        
    /**
     * The onServer ID of the Record for which the attendance is recorded.
     */
    private Long record;
    
    public AttendanceRecordBean() {
        
    }

    public AttendanceRecordBean(AttendanceRecord entity) throws PlatformException {
        super(entity);
    }
    
    @Override
    public void fill(AttendanceRecord entity) throws PlatformException {
        super.fill(entity);        
        // fill expects the entity to have a record; a missing one throws NullPointerException.
        this.record = entity.getRecord().getIdOnServer();
    }
    
    @Override
    public AttendanceRecord update(AttendanceRecord entity) throws PlatformException {
        entity = super.update(entity);
        // A null id leaves the entity's current record as it is.
        if (record != null) {
            entity.setRecord(RecordDAO.getInstance().findByIdOnServer(record));
        }
        return entity;
    }

    @Override
    protected AttendanceRecord newInstance() throws PlatformException {
        return new AttendanceRecord();
    }

    public Long getRecord() {
        return record;
    }

    public void setRecord(Long record) {
        this.record = record;
    }
}
