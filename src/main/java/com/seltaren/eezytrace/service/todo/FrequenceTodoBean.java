package com.seltaren.eezytrace.service.todo;

import com.seltaren.eezytrace.models.common.Frequence;

import java.util.ArrayList;
import java.util.List;

public class FrequenceTodoBean {

    private Frequence mFrequence;

    private List<TodoEventBean> mTodoEventBeans;

    public FrequenceTodoBean(Frequence aFrequence) {
        this.mFrequence = aFrequence;
        this.mTodoEventBeans = new ArrayList<TodoEventBean>();
    }

    public Frequence getFrequence() {
        return mFrequence;
    }

    public void setFrequence(Frequence aFrequence) {
        this.mFrequence = aFrequence;
    }

    public List<TodoEventBean> getTodoEventBeans() {
        return mTodoEventBeans;
    }

    public void setTodoEventBeans(List<TodoEventBean> aTodoEventBeans) {
        this.mTodoEventBeans = aTodoEventBeans;
    }

    /**
     * Appends to the current list, which may be one supplied through setTodoEventBeans rather than
     * the one created in the constructor.
     */
    public void addTodoEventBean(TodoEventBean aTodoEventBean) {
        this.mTodoEventBeans.add(aTodoEventBean);
    }
}
