package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class DecaDailyTodo extends DailyTodo {

    public DecaDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 10;
    }

}
