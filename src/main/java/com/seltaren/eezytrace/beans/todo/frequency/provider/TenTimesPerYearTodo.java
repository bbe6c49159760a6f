package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Annual frequency that expects ten passes per period instead of the annual default.
 */
public class TenTimesPerYearTodo extends AnnualTodo {

    public TenTimesPerYearTodo() throws PlatformException {
	super();
    }

    public int getTodoExpected() {
	// Number of passes expected within one period.
	return 10;
    }
}
