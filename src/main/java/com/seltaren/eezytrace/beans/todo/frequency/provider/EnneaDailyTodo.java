package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class EnneaDailyTodo extends DailyTodo {

    public EnneaDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 9;
    }

}
