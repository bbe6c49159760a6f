package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;

public class SundayTodo extends DayOfWeek {

    public SundayTodo() throws PlatformException {
	super();
    }

    public java.util.Date getStartDate(Section aSection) {
	// Both branches move the calendar to Sunday of its current week; from a Wednesday, a
	// Monday-first week goes four days forward and a Sunday-first week goes three days back.
	Calendar lStartCalendar = getStartCalendar(aSection);
	if (isReadyToCalculate(aSection)) {
	    if (lStartCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
		lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	    }
	}
	else {
	    lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	}
	return lStartCalendar.getTime();
    }

    public java.util.Date getNextRunDate(Section aSection) {
	Calendar lStartCalendar = getStartCalendar(aSection);
	// Adding a week before setting Sunday puts the next run in the following week.
	lStartCalendar.add(Calendar.WEEK_OF_MONTH, 1);
	lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

	return lStartCalendar.getTime();
    }

    public boolean isReadyToCalculate(Section aSection) {
	return (isWeekWorkingDay(Calendar.SUNDAY, aSection));
    }

}
