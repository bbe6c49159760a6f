package com.seltaren.eezytrace.beans.todo.frequency.provider;

import com.seltaren.eezytrace.common.exception.PlatformException;

public class BidailyTodo extends DailyTodo {

    /**
     * Constructor
     * @throws PlatformException
     */
    public BidailyTodo() throws PlatformException {
        super();
    }

    @Override
    public int getTodoExpected() {
        return 2;
    }

}//End of class BidailyTodo
