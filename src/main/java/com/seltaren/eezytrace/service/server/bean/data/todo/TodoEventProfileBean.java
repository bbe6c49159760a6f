package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TodoEventProfileBean extends AbstractDataBean<TodoEventProfile>
{
    // fields
    private Long todoEvent;
    private Long profile;

    private boolean active;

    /**
     * Starts empty and is appended to by fill; if it is set to null, update skips history merging.
     */
    private List<TodoEventProfileHistoryBean> todoEventProfileHistorys = new ArrayList<TodoEventProfileHistoryBean>();

    @Override
    protected TodoEventProfile newInstance() throws PlatformException
    {
        return new TodoEventProfile();
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public void fill(TodoEventProfile record) throws PlatformException
    {
        super.fill(record);

        TodoEvent todoEvent = record.getTodoEvent();
        if(todoEvent != null)
        {
            this.todoEvent = todoEvent.getIdOnServer();
        }
        
        Profile profile = record.getProfile();
        if(profile != null)
        {
            this.profile = profile.getId();
        }

        this.active = record.isActive();

        /*### TodoEventProfileHistory Serialization ###*/
        Collection<TodoEventProfileHistory> todoEventProfileHistorys = record.getTodoEventProfileHistorys();
        // Null and empty collections both add nothing; each history gets its own filled bean.
        if(todoEventProfileHistorys != null)
        {
            if(!todoEventProfileHistorys.isEmpty())
            {
                for(TodoEventProfileHistory currHistory : todoEventProfileHistorys)
                {
                    TodoEventProfileHistoryBean bean = new TodoEventProfileHistoryBean();

                    bean.fill(currHistory);
                    this.todoEventProfileHistorys.add(bean);
                }
            }
        }
    }

    /**
    *
    * @param record
    * @throws PlatformException
    */
    @Override
    public TodoEventProfile update(TodoEventProfile record) throws PlatformException
    {

        TodoEventProfile todoEventProfile = super.update(record);

        // Copied unconditionally. As a primitive it has no unset state, so a bean whose active was
        // never set writes false.
        todoEventProfile.setActive(this.active);

        /*### Traitements des Historiques d'events ###*/
        if(this.todoEventProfileHistorys != null && !this.todoEventProfileHistorys.isEmpty())
        {
            // Example: the entity holds histories H1 and H2 and the bean brings H2 and H3. H2 is
            // updated, H3 is created and appended and H1 is left as it was, so three histories
            // remain.
            for(TodoEventProfileHistoryBean currHistBean : this.todoEventProfileHistorys)
            {
                boolean found = false;

                for(TodoEventProfileHistory currentHistory : todoEventProfile.getTodoEventProfileHistorys())
                {
                    if(currHistBean.getUuid().compareTo(currentHistory.getUuid()) == 0)
                    {
                        currHistBean.update(currentHistory);
                        found = true;
                        break;
                    }
                }
                if(!found)
                {
                    todoEventProfile.getTodoEventProfileHistorys().add(currHistBean.create());
                }
            }
        }

        return todoEventProfile;
    }

    /**
    * @param todoEvent
    */
    public void setTodoEvent(Long todoEvent)
    {
        this.todoEvent = todoEvent;
    }

    /**
    * @return todoEvent
    */
    public Long getTodoEvent()
    {
        return this.todoEvent;
    }

    /**
    * @param profile
    */
    public void setProfile(Long profile)
    {
        this.profile = profile;
    }

    /**
    * @return profile
    */
    public Long getProfile()
    {
        return this.profile;
    }

    /**
    * @param active
    */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
    * @return active
    */
    public boolean isActive()
    {
        return this.active;
    }

    /**
     * @return the todoEventProfileHistorys
     */
    public List<TodoEventProfileHistoryBean> getTodoEventProfileHistorys()
    {
        // Returns the live list, so beans added through it reach update.
        return todoEventProfileHistorys;
    }

    /**
     * @param todoEventProfileHistorys the todoEventProfileHistorys to set
     */
    public void setTodoEventProfileHistorys(List<TodoEventProfileHistoryBean> todoEventProfileHistorys)
    {
        this.todoEventProfileHistorys = todoEventProfileHistorys;
    }
}
