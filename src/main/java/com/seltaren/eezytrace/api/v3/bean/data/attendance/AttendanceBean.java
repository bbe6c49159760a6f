/*
 * Maps an Attendance entity and its attendance records to and from a transfer bean. fill copies
 * the base attendance data through the parent class, then wraps each AttendanceRecord in an
 * AttendanceRecordBean. update applies the parent's changes first and then merges those child
 * beans into the returned entity by uuid. The attendanceRecords list carries state between the two
 * directions: whatever fill collected, or a client set, is what update writes back.
 */
package com.seltaren.eezytrace.api.v3.bean.data.attendance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractAttendanceBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

public class AttendanceBean extends AbstractAttendanceBean {

	/**
	 * Starts empty rather than null, so update's null check only matters after
	 * setAttendanceRecords(null).
	 */
	private List<AttendanceRecordBean> attendanceRecords = new ArrayList<AttendanceRecordBean>();
	
	public AttendanceBean() {
		
	}
	
	public AttendanceBean(Attendance attendance) {
	}

	@Override
	public void fill(Attendance attendance) throws PlatformException {
		
		super.fill(attendance);
		
		// fill appends to this list without clearing it, so filling the same bean twice lists each
		// record twice.
		if (attendance.getAttendanceRecords() != null && !attendance.getAttendanceRecords().isEmpty()) {
			for (AttendanceRecord attendanceRecord : attendance.getAttendanceRecords()) {	
				
				AttendanceRecordBean bean = new AttendanceRecordBean();
				bean.fill(attendanceRecord);
				
				this.attendanceRecords.add(bean);
			}
		}
	}

	@Override
	public Attendance update(Attendance attendance) throws PlatformException {
		
		Attendance updatedAttendance = super.update(attendance);
		
		// Beans are matched to entity records by uuid. A match is updated in place, a bean with no
		// match becomes a new record attached to this attendance, and entity records with no bean
		// stay untouched. Example: beans A and B against entity records A and C update A, add B
		// and keep C.
		if (attendanceRecords != null && !attendanceRecords.isEmpty()) {
            for (AttendanceRecordBean bean : attendanceRecords) {
            	boolean update = false;
            	
		      	  for (AttendanceRecord attendanceRecord : updatedAttendance.getAttendanceRecords()) {
		      		  if (bean.getUuid().compareTo(attendanceRecord.getUuid()) == 0) {  
					   	  bean.update(attendanceRecord);
					   	  update = true;
					   	  break;
		      		  }		      	  
	      		}   
	      	  
	      	  if (!update) {
	      		  AttendanceRecord attendanceRecord = bean.create();
	      		  attendanceRecord.setAttendance(updatedAttendance);
	      		  
	      		  updatedAttendance.getAttendanceRecords().add(attendanceRecord);
	      	  }
			}
		}
		
		return updatedAttendance;
	}
	
	
	
	public List<AttendanceRecordBean> getAttendanceRecords() {
		return attendanceRecords;
	}

	public void setAttendanceRecords(List<AttendanceRecordBean> attendanceRecords) {
		this.attendanceRecords = attendanceRecords;
	}

}
