/*
 * Carries one attendance record as a bean that refers to its record by server id. fill reads that
 * id from the linked record, and update resolves it back through RecordDAO.
 */
package com.seltaren.eezytrace.api.v3.bean.data.attendance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

public class AttendanceRecordBean extends AbstractDataBean<AttendanceRecord> {
	
	/**
	 * Server id of the linked record, not the record object itself.
	 */
	private Long record;
	
	public AttendanceRecordBean() {
		
	}
	
	public AttendanceRecordBean(AttendanceRecord attendanceRecord) throws PlatformException {
		super(attendanceRecord);
	}
	
	@Override
	public void fill(AttendanceRecord attendanceRecord) throws PlatformException {

		super.fill(attendanceRecord);
		
		// Needs a linked record on the entity; a null getRecord() throws a NullPointerException
		// here.
		this.record = attendanceRecord.getRecord().getIdOnServer();
	}

	@Override
	public AttendanceRecord update(AttendanceRecord attendanceRecord) throws PlatformException {
		attendanceRecord = super.update(attendanceRecord);
		// A null id leaves the entity's current record in place instead of clearing it.
		if (this.record != null) {
			attendanceRecord.setRecord(RecordDAO.getInstance().findByIdOnServer(this.record));
		}
		return attendanceRecord;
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
