/*
 * Saturday-only frequency built on the weekly base. The start moves to the Saturday of the start
 * calendar's week, and the next run to the Saturday of the following week. Readiness asks whether
 * Saturday is a working day for the section, and getEndDate is inherited.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class SaturdayTodo extends DayOfWeek {

    public SaturdayTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // set(DAY_OF_WEEK) stays in the calendar's current week: with a Sunday-first week every
        // start moves forward to the Saturday that ends it, and with a Monday-first week a Sunday
        // start moves back one day.
        if (isReadyToCalculate(section)) {
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            }
        }

        else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        }

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getNextRunDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // Adding one WEEK_OF_MONTH advances seven days, even across a month end, before the day is
        // set to that week's Saturday.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return isWeekWorkingDay(Calendar.SATURDAY, section);
    }//End of isReadyToCalculate

}//End of class SaturdayTodo
