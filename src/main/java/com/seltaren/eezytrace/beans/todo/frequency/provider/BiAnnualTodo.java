package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class BiAnnualTodo extends TodoFrequencyProvider {

    public BiAnnualTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // A start in March gives 1 January of the same year; a start in September gives 1 July.
        if (calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        }
        else {
            calendar.set(Calendar.MONTH, Calendar.JULY);
        }

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getEndDate(Section section) {
        Calendar calendar = getEndCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The end boundary is the first day of the next half: an end calendar in May gives 1 July,
        // and one in October gives 1 January of the following year.
        if (calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
            calendar.set(Calendar.MONTH, Calendar.JULY);
        }
        else {
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        }

        //verification of the weekend or bank holidays
        calendar = ajustEndDateIfWorkCalendar(calendar);

        // Pulls the boundary back one millisecond so the window stops just before the next half
        // begins.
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
        // The next run is the first day of the half after the one holding the start calendar, with
        // no work-calendar adjustment.
        if (calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
            calendar.set(Calendar.MONTH, Calendar.JULY);
        }
        else {
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        }

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return true;
    }//End of isReadyToCalculate

}//End of class BiAnnualTodo
