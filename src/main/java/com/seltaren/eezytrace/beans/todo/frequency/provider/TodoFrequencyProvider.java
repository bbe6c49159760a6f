/*
 * Base of the to-do frequency providers: on top of FrequencyProvider it adds the expected count
 * each subclass reports and a default period boundary at the start of the day.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.beans.FrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.TimeHelper;

import java.util.Calendar;

/**
 * Frequency of a to-do: the period in which the to-do has to be done (start, end, next run) and
 * how many times (getTodoExpected). The periods follow the work calendars of the site and
 * sections.
 */
public abstract class TodoFrequencyProvider extends FrequencyProvider {

    public TodoFrequencyProvider() throws PlatformException {
        super();
    }

    /**
     * Without a work calendar, a period starts and ends at midnight of the given day; the
     * subclasses move the end as their frequency needs.
     */
    @Override
    public Calendar initCalendarByDefault(Calendar calendar, boolean isStartTime) {
        // isStartTime is not used here, so start and end get the same boundary: a calendar at
        // 14:30 on a day comes back at 00:00 of that day either way.
        return TimeHelper.setCalendarWithoutTime(calendar);
    }

    /**
     * Number of times the to-do has to be done in a period.
     */
    public abstract int getTodoExpected();
}
