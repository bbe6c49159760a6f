package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoSite;

public class TodoSiteParamBean extends AbstractAuditedUpdateParamBean<TodoSite>
{

    private Long   site;
    private Long   todo;

    @Override
    protected TodoSite newInstance() throws PlatformException
    {
        return new TodoSite();
    }

    @Override
    public void fill(TodoSite client)
    {
        super.fill(client);
        todo = client.getTodo().getId();
        site = client.getSite().getId();
    }

    public Long getSite()
    {
        return site;
    }

    public void setSite(Long site)
    {
        this.site = site;
    }

    public Long getTodo()
    {
        return todo;
    }

    public void setTodo(Long todo)
    {
        this.todo = todo;
    }
}
