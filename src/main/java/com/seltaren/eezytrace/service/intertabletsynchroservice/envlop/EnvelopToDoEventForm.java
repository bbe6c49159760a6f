package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopToDoEventForm extends EnvelopBean {

    /**
     * Its property name matches EnvelopToDoBean, so the type tag alone picks the item class.
     */
    protected List<TodoEventForm> todoEventBeen = new ArrayList<>();

    public List<TodoEventForm> getTodoEventBeen() {
        return todoEventBeen;
    }

    public void setTodoEventBeen(List<TodoEventForm> todoEventBeen) {
        this.todoEventBeen = todoEventBeen;
    }
}
