package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TodoEventBean extends AbstractDataBean<TodoEvent>
{
    // fields
    private Long todo;
    private Long frequence;
    private Long section;

    private Date startDate;
    private Date endDate;
    private Short todoExpected;
    private String codeType;
    private Long typeRecord;
    private Long element;
    private Long zone;
    private Long surface;
    private Long meals;
    private Long site;
    /**
     * Wrapper type, so unlike the primitive active flag it can be null; fill copies whatever the
     * entity returns, null included.
     */
    private Boolean isDeleted;

    
    private boolean active;
    /**
     * Not read by fill, so it stays 0 until update sets it to the number of records attached to
     * the entity.
     */
    private int todoDone;
    
    /**
     * Child beans built by fill and merged back by update. Each list starts empty; replacing one
     * with null through its setter makes update skip that kind of child.
     */
    private List<TodoEventHistoryBean> todoEventHistorys = new ArrayList<TodoEventHistoryBean>();
    private List<TodoEventRecordBean>  todoEventRecords = new ArrayList<TodoEventRecordBean>();
    private List<TodoEventProfileBean> todoEventProfiles = new ArrayList<TodoEventProfileBean>();

    @Override
    protected TodoEvent newInstance() throws PlatformException
    {
        return new TodoEvent();
    }

    /**
    *
    * @param obj
    * @throws PlatformException
    */
    @Override
    public void fill(TodoEvent obj) throws PlatformException
    {
        super.fill(obj);
        
        Todo todo = obj.getTodo();
        // Each reference is copied only when present. When it is null the field is not cleared and
        // keeps whatever it held, which on a new bean is null.
        if(todo != null)
        {
            this.todo = todo.getId();
        }

        Frequence frequence = obj.getFrequence();
        if(frequence != null)
        {
            this.frequence = frequence.getIdOnServer();
        }
        
        Section section = obj.getSection();
        if(section != null)
        {
            this.section = section.getId();
        }
        
        this.startDate = obj.getStartDate();
        this.endDate = obj.getEndDate();
        // Narrowing cast to short: values outside -32768..32767 wrap around, so an expected count
        // of 40000 arrives as -25536.
        this.todoExpected = (short) obj.getTodoExpected();
        // Enum.name() yields the declared constant name, independent of any toString override.
        this.codeType = obj.getTodoType().name();

        TypeRecord typeRecord = obj.getTypeRecord();
        if(typeRecord != null)
        {
            this.typeRecord = typeRecord.getId();
        }
        
        
        Element element = obj.getElement();
        if(element != null)
        {
            this.element = element.getIdOnServer();
        }
        
        Zone zone = obj.getZone();
        if(zone != null)
        {
            this.zone = zone.getIdOnServer();
        }
        
        Surface surface = obj.getSurface();
        if(surface != null)
        {
            this.surface = surface.getIdOnServer();
        }
        
        Meals meals = obj.getMeals();
        if(meals != null)
        {
            this.meals = meals.getIdOnServer();
        }
        
        Site site = obj.getSite();
        if(site != null)
        {
            this.site = site.getId();
        }
        
        // active, being primitive, always receives a value, whereas isDeleted may end up null.
        this.active = obj.isActive();
        this.isDeleted = obj.getDeleted();
        
        /*### TodoEventHistory Serialization ###*/
        Collection<TodoEventHistory> todoEventHistorys = obj.getTodoEventHistorys();
        // A null collection and an empty one are handled alike and add nothing. Each child gets a
        // new bean that fills itself, and that bean is appended to the list this bean already
        // holds, so each call to fill adds to the list.
        if(todoEventHistorys != null)
        {
            if(!todoEventHistorys.isEmpty())
            {
                for(TodoEventHistory currHistory : todoEventHistorys)
                {
                    TodoEventHistoryBean bean = new TodoEventHistoryBean();
                    
                    bean.fill(currHistory);
                    this.todoEventHistorys.add(bean);
                }
            }
        }
        
        /*### TodoEventRecord Serialization ###*/
        Collection<TodoEventRecord> todoEventRecords = obj.getTodoEventRecords();
        if(todoEventRecords != null)
        {
            if(!todoEventRecords.isEmpty())
            {
                for(TodoEventRecord currRecord : todoEventRecords)
                {
                    TodoEventRecordBean bean = new TodoEventRecordBean();
                    
                    bean.fill(currRecord);
                    this.todoEventRecords.add(bean);
                }
            }
        }

        /*### TodoEventProfile Serialization ###*/
        Collection<TodoEventProfile> todoEventProfiles = obj.getTodoEventProfiles();
        if(todoEventProfiles != null)
        {
            if(!todoEventProfiles.isEmpty())
            {
                for(TodoEventProfile currProfile : todoEventProfiles)
                {
                    TodoEventProfileBean bean = new TodoEventProfileBean();
                    
                    bean.fill(currProfile);
                    this.todoEventProfiles.add(bean);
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
    public TodoEvent update(TodoEvent record) throws PlatformException
    {
        // Everything after this works on the entity returned by the base class, not on record
        // directly, so the children are attached to that returned object.
        TodoEvent todoEvent = super.update(record);
        
        
        /*### Traitements des Historiques d'events ###*/
        if(this.todoEventHistorys != null && !this.todoEventHistorys.isEmpty())
        {
            // Merge by uuid: a bean whose uuid matches an existing history updates it in place,
            // and any other bean is created and appended. Existing histories with no matching bean
            // are never removed. Example: the entity holds A and C and the bean brings A and B; A
            // is updated, B is added and C is kept.
            for(TodoEventHistoryBean currHistoryBean : this.todoEventHistorys)
            {
                boolean found = false;

                // Linear search, so each bean is compared with every existing history and the cost
                // grows with the product of both sizes. The first match wins and ends the search.
                for(TodoEventHistory currentHistory : todoEvent.getTodoEventHistorys())
                {
                    if(currHistoryBean.getUuid().compareTo(currentHistory.getUuid()) == 0)
                    {
                        currHistoryBean.update(currentHistory);
                        found = true;
                        break;
                    }
                }
                // No history carries this uuid yet, so create() builds a new entity from the bean
                // and it is appended to the collection.
                if(!found)
                {
                    todoEvent.getTodoEventHistorys().add(currHistoryBean.create());
                }
            }
        }
        
        /*### Traitements des Enregistrements d'events ###*/
        if(this.todoEventRecords != null && !this.todoEventRecords.isEmpty())
        {
            for(TodoEventRecordBean currRecordBean : this.todoEventRecords)
            {
                boolean found = false;

                for(TodoEventRecord currentRecord: todoEvent.getTodoEventRecords())
                {
                    if(currRecordBean.getUuid().compareTo(currentRecord.getUuid()) == 0)
                    {
                        currRecordBean.update(currentRecord);
                        found = true;
                        break;
                    }
                }
                if(!found)
                {
                    todoEvent.getTodoEventRecords().add(currRecordBean.create());
                }
            }
        }
        
        /*### Traitements des TodoEventProfile ###*/
        if(this.todoEventProfiles != null && !this.todoEventProfiles.isEmpty())
        {
            for(TodoEventProfileBean currProfilBean : this.todoEventProfiles)
            {
                boolean found = false;

                for(TodoEventProfile currentProfil: todoEvent.getTodoEventProfiles())
                {
                    if(currProfilBean.getUuid().compareTo(currentProfil.getUuid()) == 0)
                    {
                        currProfilBean.update(currentProfil);
                        found = true;
                        break;
                    }
                }
                if(!found)
                {
                    todoEvent.getTodoEventProfiles().add(currProfilBean.create());
                }
            }
        }
        
        todoEvent.getTodoEventRecords().size();
        
        //Update todoDone
        todoDone = todoEvent.getTodoEventRecords().size();
        // Counted after the merges so that records created above are included. Example: the entity
        // already has records A and C and the bean brings A and B; A is updated, B is added and C
        // is kept, which gives 3. The count is stored both on the entity and in this bean's field.
        todoEvent.setTodoDone(todoDone);
        
        return todoEvent;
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
     * @return the frequence
     */
    public Long getFrequence()
    {
        return frequence;
    }

    /**
     * @param frequence the frequence to set
     */
    public void setFrequence(Long frequence)
    {
        this.frequence = frequence;
    }

    /**
     * @return the section
     */
    public Long getSection()
    {
        return section;
    }

    /**
     * @param section the section to set
     */
    public void setSection(Long section)
    {
        this.section = section;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate()
    {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate()
    {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    /**
     * @return the todoExpected
     */
    public Short getTodoExpected()
    {
        return todoExpected;
    }

    /**
     * @param todoExpected the todoExpected to set
     */
    public void setTodoExpected(Short todoExpected)
    {
        this.todoExpected = todoExpected;
    }

    /**
     * @return the codeType
     */
    public String getCodeType()
    {
        return codeType;
    }

    /**
     * @param codeType the codeType to set
     */
    public void setCodeType(String codeType)
    {
        this.codeType = codeType;
    }

    /**
     * @return the typeRecord
     */
    public Long getTypeRecord()
    {
        return typeRecord;
    }

    /**
     * @param typeRecord the typeRecord to set
     */
    public void setTypeRecord(Long typeRecord)
    {
        this.typeRecord = typeRecord;
    }

    /**
     * @return the element
     */
    public Long getElement()
    {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Long element)
    {
        this.element = element;
    }

    /**
     * @return the zone
     */
    public Long getZone()
    {
        return zone;
    }

    /**
     * @param zone the zone to set
     */
    public void setZone(Long zone)
    {
        this.zone = zone;
    }

    /**
     * @return the surface
     */
    public Long getSurface()
    {
        return surface;
    }

    /**
     * @param surface the surface to set
     */
    public void setSurface(Long surface)
    {
        this.surface = surface;
    }

    /**
     * @return the meals
     */
    public Long getMeals()
    {
        return meals;
    }

    /**
     * @param meals the meals to set
     */
    public void setMeals(Long meals)
    {
        this.meals = meals;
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

    /**
     * @return the todoDone
     */
    public int getTodoDone()
    {
        // Reads 0 until update has run; after update it matches the entity's record count.
        return todoDone;
    }

    /**
     * @param todoDone the todoDone to set
     */
    public void setTodoDone(int todoDone)
    {
        this.todoDone = todoDone;
    }

    /**
     * @return the todoEventHistorys
     */
    public List<TodoEventHistoryBean> getTodoEventHistorys()
    {
        // Returns the live list, not a copy, so beans added through it are merged by update.
        return todoEventHistorys;
    }

    /**
     * @param todoEventHistorys the todoEventHistorys to set
     */
    public void setTodoEventHistorys(List<TodoEventHistoryBean> todoEventHistorys)
    {
        // Replaces the whole list; with null, update skips histories entirely.
        this.todoEventHistorys = todoEventHistorys;
    }

    /**
     * @return the todoEventRecords
     */
    public List<TodoEventRecordBean> getTodoEventRecords()
    {
        return todoEventRecords;
    }

    /**
     * @param todoEventRecords the todoEventRecords to set
     */
    public void setTodoEventRecords(List<TodoEventRecordBean> todoEventRecords)
    {
        this.todoEventRecords = todoEventRecords;
    }

    /**
     * @return the todoEventProfiles
     */
    public List<TodoEventProfileBean> getTodoEventProfiles()
    {
        return todoEventProfiles;
    }

    /**
     * @param todoEventProfiles the todoEventProfiles to set
     */
    public void setTodoEventProfiles(List<TodoEventProfileBean> todoEventProfiles)
    {
        this.todoEventProfiles = todoEventProfiles;
    }

    /**
     * Accessors for the nullable isDeleted flag, named without the field's is prefix.
     */
    public Boolean getDeleted()
    {
        return isDeleted;
    }

    public void setDeleted(Boolean isDeleted)
    {
        this.isDeleted = isDeleted;
    }

    
}
