/*
 * Maps one row of "working_day", which stores a day-of-week number for a required WorkCalendar.
 */
package com.seltaren.eezytrace.models.calendar;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "working_day")
public class WorkingDay extends AbstractAuditedEntity {
  public static final String TABLE_NAME = "working_day";

  public static final String CALENDAR_JOIN_COLUMN = "calendar_id";

  public static final String DOW_FIELD = "dow";
  /**
   * The column name is the same string as the field constant, so either one can be used in
   * queries.
   */
  public static final String DOW_COLUMN = DOW_FIELD;

  public static final String CALENDAR_FIELD = "calendar";
  /**
   * The reference is not auto-refreshed, so a loaded WorkingDay holds a calendar with only its id
   * filled in until it is refreshed. The named index speeds lookups by calendar.
   */
  @DatabaseField(columnName = CALENDAR_JOIN_COLUMN, foreign = true, canBeNull = false, indexName = "working_day_calendar_idx")
  private WorkCalendar calendar;

  /**
   * Required, stored as a Short object; this class does not check its range.
   */
  @DatabaseField(columnName = DOW_COLUMN, dataType = DataType.SHORT_OBJ, canBeNull = false)
  private Short dow;

  public WorkCalendar getCalendar() {
    return calendar;
  }

  public void setCalendar(WorkCalendar calendar) {
    this.calendar = calendar;
  }

  public Short getDow() {
    return dow;
  }

  public void setDow(Short dow) {
    this.dow = dow;
  }
}
