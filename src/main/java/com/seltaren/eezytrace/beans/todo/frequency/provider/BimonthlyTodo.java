package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class BimonthlyTodo extends MonthlyTodo {

    public BimonthlyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 2;
    }

}//End of class BimonthlyTodo
