/*
 * Monday-only frequency built on the weekly base. The start moves to the Monday of the start
 * calendar's week, and the next run to the Monday of the following week. Readiness asks whether
 * Monday is a working day for the section, and getEndDate is inherited.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class MondayTodo extends DayOfWeek {

    public MondayTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // set(DAY_OF_WEEK) stays in the calendar's current week: with a Sunday-first week a Sunday
        // start moves forward one day, and with a Monday-first week any start moves back to that
        // Monday.
        if (isReadyToCalculate(section)) {
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
        }

        else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getNextRunDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // Adding one WEEK_OF_MONTH advances seven days, even across a month end, before the day is
        // set to that week's Monday.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return isWeekWorkingDay(Calendar.MONDAY, section);
    }//End of isReadyToCalculate

}//End of class MondayTodo
