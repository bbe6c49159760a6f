package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoSection;

public class TodoSectionParamBean extends AbstractAuditedUpdateParamBean<TodoSection>
{

    private Long   todo;
    private Long   section;

    @Override
    protected TodoSection newInstance() throws PlatformException
    {
        return new TodoSection();
    }

    @Override
    public void fill(TodoSection client)
    {
        super.fill(client);
        todo = client.getTodo().getId();
        section = client.getSection().getId();
    }

    public Long getTodo()
    {
        return todo;
    }

    public void setTodo(Long todo)
    {
        this.todo = todo;
    }

    public Long getSection()
    {
        return section;
    }

    public void setSection(Long section)
    {
        this.section = section;
    }

}
