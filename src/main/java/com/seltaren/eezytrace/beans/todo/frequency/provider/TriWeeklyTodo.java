/*
 * Keeps WeeklyTodo's start, end and next run dates, but expects 3 passes per week instead of its
 * 1.
 */
package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class TriWeeklyTodo extends WeeklyTodo {

    public TriWeeklyTodo() throws PlatformException {
	super();
    }
    
    public int getTodoExpected() {
	return 3;
    }
}
