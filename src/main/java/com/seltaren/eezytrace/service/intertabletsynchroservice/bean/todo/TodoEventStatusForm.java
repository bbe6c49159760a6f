package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;

import java.util.Date;

public class TodoEventStatusForm extends AbstractDataBean<TodoEventHistory> {

    /**
     * Filled from the history's getCreatedAtTablet value.
     */
    private Date creationDate;

    /**
     * Server id of the parent event, while site and tablet below hold local ids.
     */
    private Long todoEvent;

    private Long site;

    private Long tablet;

    @Override
    protected TodoEventHistory newInstance() throws PlatformException {
        return new TodoEventHistory();
    }

    @Override
    public void fill(TodoEventHistory entity) throws PlatformException {
        // Common fields come from the parent before the links.
        super.fill(entity);

        // TodoEvent
        TodoEvent todoEvent = entity.getTodoEvent();
        // A null link leaves its id unset, so a fresh form reports null for it.
        if (todoEvent != null) {
            this.todoEvent = todoEvent.getIdOnServer();
        }


        // Site
        Site site = entity.getSite();
        if (site != null) {
            this.site = site.getId();
        }
        // Tablet
        Tablet tablet = entity.getTablet();
        if (tablet != null) {
            this.tablet = tablet.getId();
        }


        // Copied without a null check, so a null creation time stays null.
        this.creationDate = entity.getCreatedAtTablet();
    }

    /**
     * @return the todoEvent
     */
    public Long getTodoEvent() {
        return todoEvent;
    }

    /**
     * @param todoEvent the todoEvent to set
     */
    public void setTodoEvent(Long todoEvent) {
        this.todoEvent = todoEvent;
    }

    /**
     * @return the site
     */
    public Long getSite() {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(Long site) {
        this.site = site;
    }

    /**
     * @return the tablet
     */
    public Long getTablet() {
        return tablet;
    }

    /**
     * @param tablet the tablet to set
     */
    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    /**
     * @return the creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate the creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

}
