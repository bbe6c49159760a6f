package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;

/**
 * Weekly period running from the locale's first day of the week to the last millisecond before the
 * next one.
 */
public class WeeklyTodo extends TodoFrequencyProvider {

    public WeeklyTodo() throws PlatformException {
	super();
    }

    @Override
    public java.util.Date getStartDate(Section aSection) {
	Calendar lStartCalendar = getStartCalendar(aSection);
	// The first day depends on the calendar's locale, Sunday or Monday, so the period start shifts
	// with it.
	lStartCalendar.set(Calendar.DAY_OF_WEEK, lStartCalendar.getFirstDayOfWeek());
	return lStartCalendar.getTime();
    }

    public java.util.Date getEndDate(Section aSection) {
	Calendar lEndCalendar = getEndCalendar(aSection);
	// Moves to the following week before pinning the day, so the end marks the start of next week.
	lEndCalendar.add(Calendar.WEEK_OF_MONTH, 1);
	lEndCalendar.set(Calendar.DAY_OF_WEEK, lEndCalendar.getFirstDayOfWeek());
	// The work-calendar adjustment runs before the minus one millisecond, so the subtraction
	// applies to the adjusted date.
	lEndCalendar = ajustEndDateIfWorkCalendar(lEndCalendar);
	// la fin de la période est la milliseconde précédant le début de la semaine suivante
	lEndCalendar.add(Calendar.MILLISECOND, -1);
	return lEndCalendar.getTime();
    }

    public java.util.Date getNextRunDate(Section aSection) {
	Calendar lStartCalendar = getStartCalendar(aSection);
	lStartCalendar.add(Calendar.WEEK_OF_MONTH, 1);
	lStartCalendar.set(Calendar.DAY_OF_WEEK, lStartCalendar.getFirstDayOfWeek());

	return lStartCalendar.getTime();
    }

    /**
     * Cette méthode indique si le <b>aWeekDay</b> est un jour de travail dans<br/>
     * la semaine courante.<br/>
     * 
     * @param aWeekDay
     *            jour de la semaine (Calendar.DAY_OF_WEEK)
     * @param aSection
     * @return
     */
    protected boolean isWeekWorkingDay(int aWeekDay, Section aSection) {
	Calendar lStartCalendar = getStartCalendar(aSection);
	// si on appel la méthode avec le 1 et que le start Date est après le dimanche lStartCalendar.get(Calendar.
	// DAY_OF_WEEK) > 1
	// donc le retour false
	if ((aWeekDay == 1 && lStartCalendar.get(Calendar.DAY_OF_WEEK) > 1)
		|| lStartCalendar.get(Calendar.DAY_OF_WEEK) < aWeekDay) {
	    return false;
	}
	if (lStartCalendar.get(Calendar.DAY_OF_WEEK) > aWeekDay) {
	    // Moves back to the requested day in the same week so the working-day check looks at that
	    // date.
	    lStartCalendar.set(Calendar.DAY_OF_WEEK, (aWeekDay));
	}
	return isWorkingDay(lStartCalendar, aSection);
    }
    
    public int getTodoExpected() {
	return 1;
    }

    public boolean isReadyToCalculate(Section aSection) {
	return true;
    }
}
