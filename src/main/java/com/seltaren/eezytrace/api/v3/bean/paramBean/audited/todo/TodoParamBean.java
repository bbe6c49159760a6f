package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.Todo;

public class TodoParamBean extends AbstractAuditedUpdateParamBean<Todo>
{

    private Long   frequence;
    /**
     * Name of an EnumCodeTypeTodo constant. update turns it back with valueOf, so it must match a
     * constant exactly.
     */
    private String codeType;
    private Long   typeRecord;
    /**
     * Like typeRecord, these hold the id of an optional relation. They are null when the entity
     * has none.
     */
    private Long   element;
    private Long   zone;
    private Long   surface;
    private Long   meals;

    @Override
    protected Todo newInstance() throws PlatformException
    {
        return new Todo();
    }

    @Override
    public void fill(Todo client)
    {
        super.fill(client);
        frequence = (long) client.getFrequence().getId().intValue();
        codeType = client.getCodeType().name();
        if (client.getTypeRecord() != null)
        {
            typeRecord = client.getTypeRecord().getId();
        }
        else
        {
            // Each optional id gets an explicit null, so a bean that is filled a second time does
            // not keep the previous entity's value.
            typeRecord = null;
        }

        if (client.getElement() != null)
        {
            element = (long) client.getElement().getId().intValue();
        }
        else
        {
            element = null;
        }

        if (client.getZone() != null)
        {
            zone = (long) client.getZone().getId().intValue();
        }
        else
        {
            zone = null;
        }
        
        if (client.getSurface() != null)
        {
            surface = (long) client.getSurface().getId().intValue();
        }
        else
        {
            surface = null;
        }

        if (client.getMeals() != null)
        {
            meals = (long) client.getMeals().getId().intValue();
        }
        else
        {
            meals = null;
        }
    }

    @Override
    public Todo update(Todo todo) throws PlatformException
    {
        todo = super.update(todo);
        // The relation ids are not applied here. valueOf throws IllegalArgumentException for an
        // unknown name and NullPointerException when codeType is null.
        todo.setCodeType(EnumCodeTypeTodo.valueOf(codeType));
        return todo;
    }
    
    public boolean isFrequencyUpdated(Todo mainTodo)
    {
        // Returns true when the ids differ. With an idOnServer of 7, a frequence of 7 gives false
        // and a frequence of 9 gives true. A mainTodo without a frequence throws
        // NullPointerException.
        return !mainTodo.getFrequence().getIdOnServer().equals(frequence);
    }

    public Long getFrequence()
    {
        return frequence;
    }

    public void setFrequence(Long frequence)
    {
        this.frequence = frequence;
    }

    public String getCodeType()
    {
        return codeType;
    }

    public void setCodeType(String codeType)
    {
        this.codeType = codeType;
    }

    public Long getTypeRecord()
    {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord)
    {
        this.typeRecord = typeRecord;
    }

    public Long getElement()
    {
        return element;
    }

    public void setElement(Long element)
    {
        this.element = element;
    }

    public Long getZone()
    {
        return zone;
    }

    public void setZone(Long zone)
    {
        this.zone = zone;
    }

    public Long getSurface()
    {
        return surface;
    }

    public void setSurface(Long surface)
    {
        this.surface = surface;
    }

    public Long getMeals()
    {
        return meals;
    }

    public void setMeals(Long meals)
    {
        this.meals = meals;
    }
}
