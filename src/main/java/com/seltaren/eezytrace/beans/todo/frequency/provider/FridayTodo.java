/*
 * Friday-only frequency built on the weekly base. The start moves to the Friday of the start
 * calendar's week, and the next run to the Friday of the following week. Readiness asks whether
 * Friday is a working day for the section, and getEndDate is inherited.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class FridayTodo extends DayOfWeek {

    public FridayTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // set(DAY_OF_WEEK) keeps the calendar's current week, bounded by its first day of week, so
        // with a Sunday-first week a Saturday start moves back one day to Friday.
        if (isReadyToCalculate(section)) {
            if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            }
        }

        else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        }

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getNextRunDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // Adding one WEEK_OF_MONTH advances seven days, even across a month end, before the day is
        // set to that week's Friday.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return isWeekWorkingDay(Calendar.FRIDAY, section);
    }//End of isReadyToCalculate

}//End of class FridayTodo
