package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class OctoDailyTodo extends DailyTodo {

    public OctoDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 8;
    }

}
