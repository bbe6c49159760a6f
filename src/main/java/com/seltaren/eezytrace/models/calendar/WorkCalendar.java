/*
 * ORMLite entity for the work_calendar table, keyed by the server id inherited from
 * AbstractAuditedEntity, with a name, opening and closing times and two child collections. The
 * working days and the exceptions are read eagerly with the calendar; each child row points back
 * to it through its CALENDAR_FIELD column. A loaded calendar therefore carries its whole schedule
 * without further queries.
 */
package com.seltaren.eezytrace.models.calendar;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Work calendar of a site or a section: the working days of the week, the opening and closing
 * times (minutes from midnight) and the exceptional openings or closings.
 */
@DatabaseTable(tableName = WorkCalendar.TABLE_NAME)
public class WorkCalendar extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "work_calendar";
    public static final String NAME_COLUMN = "name";
    public static final String START_TIME_COLUMN = "start_time";
    public static final String END_TIME_COLUMN = "end_time";

    @DatabaseField(columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;

    /**
     * Minutes from midnight and nullable: 480 is 08:00, and an endTime of 1080 is 18:00.
     */
    @DatabaseField(columnName = START_TIME_COLUMN, dataType = DataType.INTEGER_OBJ)
    private Integer startTime;

    @DatabaseField(columnName = END_TIME_COLUMN, dataType = DataType.INTEGER_OBJ)
    private Integer endTime;

    /**
     * Eager foreign collection: ORMLite replaces it with the loaded rows when the calendar is
     * read. The empty ArrayList only covers calendars built in code, so they never return null.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = WorkingDay.CALENDAR_FIELD)
    private Collection<WorkingDay> workingDays = new ArrayList<WorkingDay>();

    /**
     * The exceptional openings and closings are loaded eagerly in the same way, through their own
     * back-reference column.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = WorkCalendarException.CALENDAR_FIELD)
    private Collection<WorkCalendarException> exceptions = new ArrayList<WorkCalendarException>();

    public WorkCalendar() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Collection<WorkingDay> getWorkingDays() {
        return workingDays;
    }

    /**
     * Replaces the collection object itself; this call does not save or delete any child rows.
     */
    public void setWorkingDays(Collection<WorkingDay> workingDays) {
        this.workingDays = workingDays;
    }

    public Collection<WorkCalendarException> getExceptions() {
        return exceptions;
    }

    public void setExceptions(Collection<WorkCalendarException> exceptions) {
        this.exceptions = exceptions;
    }
}
