package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class BiWeeklyTodo extends WeeklyTodo {

    public BiWeeklyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 2;
    }

}//End of class BiWeeklyTodo
