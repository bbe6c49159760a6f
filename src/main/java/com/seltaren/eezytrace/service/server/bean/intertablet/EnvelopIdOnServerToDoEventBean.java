package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope subtype carrying to-do event forms, registered in EnvelopBean under its simple class
 * name.
 */
public class EnvelopIdOnServerToDoEventBean extends EnvelopBean {


    protected List<TodoEventForm> todoEventBeen = new ArrayList<>();


    public EnvelopIdOnServerToDoEventBean() {
    }

    public List<TodoEventForm> getTodoEventBeen() {
        return todoEventBeen;
    }

    public void setTodoEventBeen(List<TodoEventForm> todoEventBeen) {
        this.todoEventBeen = todoEventBeen;
    }
}
