package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class TodoEventRecordBean extends AbstractDataBean<TodoEventRecord>
{
    // fields
    private Long todoEvent;
    private Long record;
    private Long site;
    private Long tablet;

    @Override
    protected TodoEventRecord newInstance() throws PlatformException
    {
        return new TodoEventRecord();
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public void fill(TodoEventRecord record) throws PlatformException
    {
        super.fill(record);
        
        TodoEvent todoEvent = record.getTodoEvent();
        // Each reference is copied only when non-null; a null one leaves its field unchanged.
        if(todoEvent != null)
        {
            this.todoEvent = todoEvent.getIdOnServer();
        }
        
        Record rec = record.getRecord();
        if(rec != null)
        {
            this.record = rec.getIdOnServer();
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
     * @return the record
     */
    public Long getRecord()
    {
        return record;
    }

    /**
     * @param record the record to set
     */
    public void setRecord(Long record)
    {
        this.record = record;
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

    
}
