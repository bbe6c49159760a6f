package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class QuarterTodo extends TodoFrequencyProvider {

    public QuarterTodo() throws PlatformException {
        super();
    }

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // August is month 7: 7 / 3 = 2, and 2 * 3 = 6, so the start is 1 July.
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3) * 3);

        return calendar.getTime();
    }//End of getStartDate

    @Override
    public Date getEndDate(Section section) {
        Calendar calendar = getEndCalendar(section);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // For November, month 10: (10 / 3 + 1) * 3 = 12, which the default lenient calendar rolls
        // over to January of the next year.
        calendar
                .set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3 + 1) * 3);

        //verification of the weekend or bank holidays
        calendar = ajustEndDateIfWorkCalendar(calendar);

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
        calendar
                .set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3 + 1) * 3);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return true;
    }//End of isReadyToCalculate

}//End of class QuarterTodo
