package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class AnnualTodo extends TodoFrequencyProvider{

    public AnnualTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getEndDate(Section section) {
        Calendar calendar = getEndCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // An end calendar in June of year Y becomes 1 January of Y+1 here, the first instant after
        // the window.
        calendar.add(Calendar.YEAR, 1);

        // Verification of the weekend or bank holidays
        calendar = ajustEndDateIfWorkCalendar(calendar);

        // One millisecond back keeps the boundary itself out of the window; a boundary at midnight
        // on 1 January becomes 31 December 23:59:59.999.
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
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // The next run is the start of the following calendar year, taken from the start calendar
        // without the work-calendar adjustment that the end receives.
        calendar.add(Calendar.YEAR, 1);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return true;
    }//End of isReadyToCalculate

}//End of class AnnualTodo
