package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class MonthlyTodo extends TodoFrequencyProvider {

    public MonthlyTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // Only the day changes; the time of day stays as getStartCalendar left it.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getEndDate(Section section) {
        Calendar calendar = getEndCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // With the day reset to 1 first, an end calendar on 31 January becomes 1 February.
        calendar.add(Calendar.MONTH, 1);

        // verification of the weekend or bank holidays
        calendar = ajustEndDateIfWorkCalendar(calendar);

        // One millisecond back makes the last instant before the boundary the inclusive end of the
        // month.
        calendar.add(Calendar.MILLISECOND, -1);

        return calendar.getTime();
    }//End of getEndDate

    @Override
    public int getTodoExpected() {

        return 1;
    }

    @Override
    public Date getNextRunDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return true;
    }//End of isReadyToCalculate

}//End of class MonthlyTodo
