package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

abstract class DayOfWeek extends WeeklyTodo {

    DayOfWeek() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {

        return 1;
    }
}
