package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;

public class ThursdayTodo extends DayOfWeek {

    public ThursdayTodo() throws PlatformException {
	super();
    }

    public java.util.Date getStartDate(Section aSection) {
	// Either branch ends on Thursday of the calendar's current week; a Saturday start moves back
	// two days whether the week begins on Sunday or on Monday.
	Calendar lStartCalendar = getStartCalendar(aSection);
	if (isReadyToCalculate(aSection)) {
	    if (lStartCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
		lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
	    }
	}
	else {
	    lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
	}
	return lStartCalendar.getTime();
    }

    public java.util.Date getNextRunDate(Section aSection) {
	Calendar lStartCalendar = getStartCalendar(aSection);
	// The one-week step comes first, so the result is Thursday of the next week rather than this
	// week's Thursday.
	lStartCalendar.add(Calendar.WEEK_OF_MONTH, 1);
	lStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);

	return lStartCalendar.getTime();
    }
    
    public boolean isReadyToCalculate(Section aSection) {
	return (isWeekWorkingDay(Calendar.THURSDAY, aSection));
    }
}
