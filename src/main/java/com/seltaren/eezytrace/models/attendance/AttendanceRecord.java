/*
 * Join row tying one Attendance to one Record, each stored as an indexed foreign id and
 * auto-refreshed one level deep when the row is loaded. Attendance.attendanceRecords finds these
 * rows through the field named attendance.
 */
package com.seltaren.eezytrace.models.attendance;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between an attendance and a record
 */
@DatabaseTable(tableName = AttendanceRecord.TABLE_NAME)
public class AttendanceRecord extends AbstractDataEntity {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "attendance_record";
    /**
     * Holds the Java field name that Attendance's foreignFieldName refers to, not the column name,
     * which is attendance_id; renaming the field without this constant and that annotation breaks
     * the collection.
     */
    public static final String ATTENDANCE_ID_FIELD_NAME = "attendance";
    public static final String ATTENDANCE_ID_COLUMN_NAME = "attendance_id";
    public static final String RECORD_ID_COLUMN_NAME = "record_id";

    /**
     * Attendance
     */
    @DatabaseField(columnName = ATTENDANCE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Attendance attendance;

    /**
     * Record
     */
    @DatabaseField(columnName = RECORD_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, index = true,
            maxForeignAutoRefreshLevel = 1)
    private Record record;


    /**
     * Constructor
     */
    public AttendanceRecord() {
        super();
    }

    /**
     * Getters
     */
    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public Attendance getAttendance() {
        return attendance;
    }

    public void setAttendance(Attendance attendance) {
        this.attendance = attendance;
    }
}
