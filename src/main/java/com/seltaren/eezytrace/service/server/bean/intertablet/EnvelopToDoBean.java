package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventInterTabletBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopToDoBean extends EnvelopBean {

    public EnvelopToDoBean() {
    }

    protected List<TodoEventInterTabletBean> todoEventBeen = new ArrayList<>();

    public List<TodoEventInterTabletBean> getTodoEventBeen() {
        return todoEventBeen;
    }

    public void setTodoEventBeen(List<TodoEventInterTabletBean> todoEventBeen) {
        this.todoEventBeen = todoEventBeen;
    }

    @Override
    public String toString() {
        // Lists only the to-do events; the base list, hmac and statement are left out.
        return "EnvelopToDoBean{" +
                "todoEventBeen=" + todoEventBeen +
                '}';
    }
}
