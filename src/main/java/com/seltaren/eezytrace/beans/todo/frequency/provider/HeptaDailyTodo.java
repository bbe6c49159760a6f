package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class HeptaDailyTodo extends DailyTodo {

    public HeptaDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 7;
    }

}
