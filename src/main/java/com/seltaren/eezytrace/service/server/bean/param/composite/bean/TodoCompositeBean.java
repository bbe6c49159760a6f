package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoSiteBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class TodoCompositeBean extends AbstractCompositeBean {

    /**
     * Because access is protected, a subclass can swap one of these lists without any setter being
     * called.
     */
    protected List<TodoBean> todos;
    protected List<TodoProfileBean> todoProfiles;
    protected List<TodoSectionBean> todoSections;
    protected List<TodoSiteBean> todoSites;

    public TodoCompositeBean() {
        // The explicit super() call runs the same no-argument parent constructor Java would call
        // implicitly; the lists are then allocated empty.
        super();
        todos = new ArrayList<>();
        todoProfiles = new ArrayList<>();
        todoSections = new ArrayList<>();
        todoSites  = new ArrayList<>();
    }

    public List<TodoBean> getTodos() {
        return todos;
    }

    public void setTodos(List<TodoBean> todos) {
        this.todos = todos;
    }

    public List<TodoProfileBean> getTodoProfiles() {
        return todoProfiles;
    }

    public void setTodoProfiles(List<TodoProfileBean> todoProfiles) {
        this.todoProfiles = todoProfiles;
    }

    public List<TodoSectionBean> getTodoSections() {
        return todoSections;
    }

    public void setTodoSections(List<TodoSectionBean> todoSections) {
        this.todoSections = todoSections;
    }

    public List<TodoSiteBean> getTodoSites() {
        return todoSites;
    }

    public void setTodoSites(List<TodoSiteBean> todoSites) {
        this.todoSites = todoSites;
    }

}
