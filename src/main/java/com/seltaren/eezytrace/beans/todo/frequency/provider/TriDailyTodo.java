package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Daily frequency that expects three passes per day.
 */
public class TriDailyTodo extends DailyTodo {

    public TriDailyTodo() throws PlatformException {
	super();
    }

    /**
     * Number of passes expected within one period.
     */
    public int getTodoExpected() {
	return 3;
    }
}
