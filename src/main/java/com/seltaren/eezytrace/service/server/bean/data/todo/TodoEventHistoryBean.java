package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class TodoEventHistoryBean extends AbstractDataBean<TodoEventHistory>
{
    // fields
    private Long todoEvent;
    private Long site;
    private Long tablet;
    /**
     * Timestamps as recorded on the tablet, copied unchanged in both directions.
     */
    private Date createdAtTablet;
    private Date updatedAtTablet;

    @Override
    protected TodoEventHistory newInstance() throws PlatformException
    {
        return new TodoEventHistory();
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public TodoEventHistory update(TodoEventHistory record) throws PlatformException
    {
        // The timestamps and the tablet below are set on the entity returned by the base class.
        TodoEventHistory todoEventHistory = super.update(record);

        todoEventHistory.setCreatedAtTablet(this.createdAtTablet);
        todoEventHistory.setUpdatedAtTablet(this.updatedAtTablet);

        // The tablet is looked up by id on every update instead of being kept from the entity, so
        // the entity ends up with whatever TabletDAO returns for the id this bean holds.
        Tablet tab = TabletDAO.getInstance().findById(tablet);
        todoEventHistory.setTablet(tab);

        return todoEventHistory;
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public void fill(TodoEventHistory record) throws PlatformException
    {
        super.fill(record);

        TodoEvent todoEvent = record.getTodoEvent();
        if(todoEvent != null)
        {
            // The owning event is reduced with getIdOnServer while site and tablet use getId. A
            // null reference leaves its field unchanged.
            this.todoEvent = todoEvent.getIdOnServer();
        }
        
        Site site = record.getSite();
        if(site != null)
        {
            this.site = site.getId();
        }
        
        Tablet tablet = record.getTablet();
        if(tablet != null)
        {
            this.tablet = tablet.getId();
        }
        
        this.createdAtTablet = record.getCreatedAtTablet();
        this.updatedAtTablet = record.getUpdatedAtTablet();
    }

    /**
     * @return the todoEvent
     */
    public Long getTodoEvent()
    {
        return todoEvent;
    }

    /**
     * @param todoEvent the todoEvent to set
     */
    public void setTodoEvent(Long todoEvent)
    {
        this.todoEvent = todoEvent;
    }

    /**
     * @return the site
     */
    public Long getSite()
    {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(Long site)
    {
        this.site = site;
    }

    /**
     * @return the tablet
     */
    public Long getTablet()
    {
        return tablet;
    }

    /**
     * @param tablet the tablet to set
     */
    public void setTablet(Long tablet)
    {
        this.tablet = tablet;
    }

    /**
     * @return the createdAtTablet
     */
    public Date getCreatedAtTablet()
    {
        return createdAtTablet;
    }

    /**
     * @param createdAtTablet the createdAtTablet to set
     */
    public void setCreatedAtTablet(Date createdAtTablet)
    {
        this.createdAtTablet = createdAtTablet;
    }

    /**
     * @return the updatedAtTablet
     */
    public Date getUpdatedAtTablet()
    {
        return updatedAtTablet;
    }

    /**
     * @param updatedAtTablet the updatedAtTablet to set
     */
    public void setUpdatedAtTablet(Date updatedAtTablet)
    {
        this.updatedAtTablet = updatedAtTablet;
    }

    
}
