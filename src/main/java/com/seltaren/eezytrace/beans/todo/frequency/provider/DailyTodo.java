/*
 * One-day frequency: the start is the section's start calendar pushed past days off, the end
 * follows the end calendar, and the next run is the day after the start. getStartDate caches its
 * calendar in a field that getEndDate and getNextRunDate read, computing it first if it is absent.
 * One instance therefore carries state between calls and stays tied to the section it first used.
 * Readiness is delegated to isWorkingDay with no explicit date.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;

public class DailyTodo extends TodoFrequencyProvider {

    /**
     * Holds the very Calendar object that getStartDate worked on, and is null until that method
     * runs; getNextRunDate clones it before changing it.
     */
    private Calendar mStartCalendar = null;

    /**
     * Constructor
     * @throws PlatformException
     */
    public DailyTodo() throws PlatformException {
        super();
    }//End of constructor

    @Override
    public Date getStartDate(Section section) {
        Calendar calendar = getStartCalendar(section);

        // Verification of the weekend or day off for daily task
        addDaysIfDayOff(calendar, section);

        mStartCalendar = calendar;

        return calendar.getTime();
    }

    @Override
    public Calendar initCalendarByDefault(Calendar calendar, boolean isStart) {
        super.initCalendarByDefault(calendar, isStart);

        // Default end calendars move one day later, so the end boundary lands on the day after the
        // default date rather than on that date itself.
        if (!isStart) calendar.add(Calendar.DAY_OF_MONTH, 1);

        return calendar;
    }

    @Override
    public Date getEndDate(Section section) {
        Calendar calendar = getEndCalendar(section);

        // Moves the end back one millisecond before it is compared with the cached start.
        calendar.add(Calendar.MILLISECOND, -1);

        // Computes and caches the start if this instance has not done so yet.
        if (mStartCalendar == null) getStartDate(section);

        // If skipping days off pushed the start past the end, the end advances one day at a time
        // until it is no longer before the start. An end at 23:59:59.999 on day D, with a start
        // moved to midnight of day D+2, advances twice, to 23:59:59.999 on D+2.
        while (mStartCalendar.after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return calendar.getTime();
    }//End of getEndDate

    @Override
    public int getTodoExpected() {

        return 1;
    }//End of getTodoExpected

    @Override
    public Date getNextRunDate(Section section) {
        if (mStartCalendar == null) getStartDate(section);

        // Cloning leaves the cached start, and any later end computation, untouched by the added
        // day.
        Calendar calendar = (Calendar) mStartCalendar.clone();
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }//End of getNextRunDate

    @Override
    public boolean isReadyToCalculate(Section section) {
        return isWorkingDay(null, section);
    }//End of isReadyToCalculate

}//End of class DailyTodo
