package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class QuadriWeeklyTodo extends WeeklyTodo {

    public QuadriWeeklyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 4;
    }

}//End of class QuadriWeeklyTodo
