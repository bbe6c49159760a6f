package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class TodoEventProfileHistoryBean extends AbstractDataBean<TodoEventProfileHistory>
{
    // fields
    private Long todoEventProfile;
    /**
     * Ids of related entities. The owning profile link is reduced with getIdOnServer, while site
     * and tablet use getId.
     */
    private Long site;
    private Long tablet;
    private Date createdAtTablet;
    private Date updatedAtTablet;

    @Override
    protected TodoEventProfileHistory newInstance() throws PlatformException
    {
        return new TodoEventProfileHistory();
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public void fill(TodoEventProfileHistory record) throws PlatformException
    {
        super.fill(record);
        
        TodoEventProfile todoEventProfile = record.getTodoEventProfile();
        // A null reference leaves its field as it was, which is null on a fresh bean.
        if(todoEventProfile != null)
        {
            this.todoEventProfile = todoEventProfile.getIdOnServer();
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
     * @return the todoEventProfile
     */
    public Long getTodoEventProfile()
    {
        return todoEventProfile;
    }

    /**
     * @param todoEventProfile the todoEventProfile to set
     */
    public void setTodoEventProfile(Long todoEventProfile)
    {
        this.todoEventProfile = todoEventProfile;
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
