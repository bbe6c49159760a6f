package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class QuadriDailyTodo extends DailyTodo {

    public QuadriDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 4;
    }

}
