package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class TodoStatusBean extends AbstractDataBean<TodoStatus>
{
    // fields
    private Long todo;
    private Long site;
    private Long tablet;
    private Date lastRun;
    private Date nextRun;
    private boolean active;

    @Override
    protected TodoStatus newInstance() throws PlatformException
    {
        return new TodoStatus();
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public void fill(TodoStatus record) throws PlatformException
    {
        super.fill(record);

        this.todo = record.getTodo().getId();
        this.site = record.getSite().getId();
        this.tablet = record.getTablet().getId();
        
        // Either branch leaves lastRun equal to the entity value, null included.
        if(record.getLastRun() != null)
            this.lastRun = record.getLastRun();
        else
            this.lastRun = null;
        
        // Either branch leaves nextRun equal to the entity value, null included.
        if(record.getNextRun() != null)
            this.nextRun = record.getNextRun();
        else
            this.nextRun = null;
        
        this.active = record.isActive();
    }

    /**
     * @return the todo
     */
    public Long getTodo()
    {
        return todo;
    }

    /**
     * @param todo the todo to set
     */
    public void setTodo(Long todo)
    {
        this.todo = todo;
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
     * @return the lastRun
     */
    public Date getLastRun()
    {
        return lastRun;
    }

    /**
     * @param lastRun the lastRun to set
     */
    public void setLastRun(Date lastRun)
    {
        this.lastRun = lastRun;
    }

    /**
     * @return the nextRun
     */
    public Date getNextRun()
    {
        return nextRun;
    }

    /**
     * @param nextRun the nextRun to set
     */
    public void setNextRun(Date nextRun)
    {
        this.nextRun = nextRun;
    }

    /**
     * @return the active
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

}
