/*
 * An ORMLite-mapped row of work_calendar_exception: one dated override that marks a WorkCalendar's
 * site open or closed over a range of days. The public column-name constants can stand in for
 * literal column names in queries. ORMLite builds each row through the no-argument constructor and
 * sets its fields directly, and code reads and changes them through the plain accessors.
 */
package com.seltaren.eezytrace.models.calendar;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Exception to a work calendar: from the start date to the end date (days included) the site is
 * open or closed whatever its working days say.
 */
@DatabaseTable(tableName = WorkCalendarException.TABLE_NAME)
public class WorkCalendarException extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "work_calendar_exception";
    public static final String CALENDAR_JOIN_COLUMN = "calendar_id";
    public static final String CALENDAR_FIELD = "calendar";
    public static final String NAME_COLUMN = "name";
    public static final String START_DATE_COLUMN = "start_date";
    public static final String END_DATE_COLUMN = "end_date";
    public static final String OPEN_COLUMN = "open";

    /**
     * Only the calendar's id is stored, in calendar_id. Without foreignAutoRefresh, ORMLite loads
     * a WorkCalendar with just its id set, so refresh it before reading its other fields. Because
     * of canBeNull = false, saving an exception with no calendar fails.
     */
    @DatabaseField(columnName = CALENDAR_JOIN_COLUMN, foreign = true, canBeNull = false, indexName = "work_calendar_exception_calendar_idx")
    private WorkCalendar calendar;

    @DatabaseField(columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;

    /**
     * The setters accept the two dates in any order. A null date fails only when the row is
     * written, because both columns are canBeNull = false.
     */
    @DatabaseField(columnName = START_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date startDate;

    @DatabaseField(columnName = END_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date endDate;

    /**
     * The field is primitive, so a newly built exception starts closed (false) until setOpen(true)
     * is called.
     */
    @DatabaseField(columnName = OPEN_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean open;

    /**
     * ORMLite builds rows through this no-argument constructor, so it must stay.
     */
    public WorkCalendarException() {
        super();
    }

    public WorkCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(WorkCalendar calendar) {
        this.calendar = calendar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
