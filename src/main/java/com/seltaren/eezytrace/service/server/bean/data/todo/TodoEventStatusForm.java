package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class TodoEventStatusForm extends AbstractDataBean<TodoEventHistory> {

    private Long todoEvent;

    private Long site;
    private Long tablet;
    /**
     * Filled from getCreatedAtTablet, the creation time recorded on the tablet, and not from a
     * server-side date.
     */
    private Date creationDate;

    @Override
    protected TodoEventHistory newInstance() throws PlatformException {
        return new TodoEventHistory();
    }

    @Override
    public void fill(TodoEventHistory entity) throws PlatformException {
        super.fill(entity);
        TodoEvent todoEvent = entity.getTodoEvent();
        if (todoEvent != null) {
            this.todoEvent = todoEvent.getIdOnServer();
        }

        Site site = entity.getSite();
        if (site != null) {
            this.site = site.getId();
        }

        Tablet tablet = entity.getTablet();
        if (tablet != null) {
            this.tablet = tablet.getId();
        }

        // Copied with no null check, so a null date on the entity replaces any earlier value.
        this.creationDate = entity.getCreatedAtTablet();

    }

    public Long getTodoEvent() {
        return todoEvent;
    }

    public void setTodoEvent(Long todoEvent) {
        this.todoEvent = todoEvent;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

}
