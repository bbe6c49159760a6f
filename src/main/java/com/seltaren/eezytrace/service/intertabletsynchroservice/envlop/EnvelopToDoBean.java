package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventInterTabletBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopToDoBean extends EnvelopBean {

    protected List<TodoEventInterTabletBean> todoEventBeen = new ArrayList<>();

    public List<TodoEventInterTabletBean> getTodoEventBeen() {
        return todoEventBeen;
    }

    public void setTodoEventBeen(List<TodoEventInterTabletBean> todoEventBeen) {
        this.todoEventBeen = todoEventBeen;
    }

    /**
     * Prints only the event list, omitting the inherited statement and hmac.
     */
    @Override
    public String toString() {
        return "EnvelopToDoBean{" +
                "todoEventBeen=" + todoEventBeen +
                '}';
    }
}
