package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * ToDo déclenchée tous les mois avec le nombre de passage attendu égal à 3.
 *
 */
public class TriMonthlyTodo extends MonthlyTodo {

    /**
     * Period boundaries come from MonthlyTodo; only the expected count differs.
     */
    public TriMonthlyTodo() throws PlatformException {
	super();
    }

    public int getTodoExpected() {
	return 3;
    }
}
