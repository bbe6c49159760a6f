package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class PentaDailyTodo extends DailyTodo {

    public PentaDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 5;
    }

}
