package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class HexaDailyTodo extends DailyTodo {

    public HexaDailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 6;
    }

}
