package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoSiteParamBean;

import java.util.ArrayList;
import java.util.List;

public class TodoEnvelopBean extends AbstractEnvelopBean {
    /**
     * Protected rather than private, so subclasses can read, mutate or reassign any of these lists
     * directly, bypassing the setters.
     */
    protected List<TodoParamBean> todoParamBeans = new ArrayList<TodoParamBean>();
    protected List<TodoProfileParamBean> todoProfileParamBeans = new ArrayList<TodoProfileParamBean>();
    protected List<TodoSectionParamBean> todoSectionParamBeans = new ArrayList<TodoSectionParamBean>();
    protected List<TodoSiteParamBean> todoSiteParamBeans = new ArrayList<TodoSiteParamBean>();
    protected List<TodoEventBean> todoEventBeans = new ArrayList<TodoEventBean>();
    protected List<TodoEventRecordBean> todoEventRecordBeans = new ArrayList<TodoEventRecordBean>();

    public List<TodoParamBean> getTodoParamBeans() {
        return todoParamBeans;
    }

    public void setTodoParamBeans(List<TodoParamBean> todoParamBeans) {
        this.todoParamBeans = todoParamBeans;
    }

    public List<TodoProfileParamBean> getTodoProfileParamBeans() {
        return todoProfileParamBeans;
    }

    public void setTodoProfileParamBeans(List<TodoProfileParamBean> todoProfileParamBeans) {
        this.todoProfileParamBeans = todoProfileParamBeans;
    }

    public List<TodoSectionParamBean> getTodoSectionParamBeans() {
        return todoSectionParamBeans;
    }

    public void setTodoSectionParamBeans(List<TodoSectionParamBean> todoSectionParamBeans) {
        this.todoSectionParamBeans = todoSectionParamBeans;
    }

    public List<TodoSiteParamBean> getTodoSiteParamBeans() {
        return todoSiteParamBeans;
    }

    public void setTodoSiteParamBeans(List<TodoSiteParamBean> todoSiteParamBeans) {
        this.todoSiteParamBeans = todoSiteParamBeans;
    }

    public List<TodoEventBean> getTodoEventBeans() {
        return todoEventBeans;
    }

    public void setTodoEventBeans(List<TodoEventBean> todoEventBeans) {
        this.todoEventBeans = todoEventBeans;
    }

    public List<TodoEventRecordBean> getTodoEventRecordBeans() {
        return todoEventRecordBeans;
    }

    public void setTodoEventRecordBeans(List<TodoEventRecordBean> todoEventRecordBeans) {
        this.todoEventRecordBeans = todoEventRecordBeans;
    }
}
