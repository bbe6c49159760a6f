package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoProfile;

public class TodoProfileParamBean extends AbstractAuditedUpdateParamBean<TodoProfile>
{
    private Long   todo;
    private Long   profile;

    @Override
    protected TodoProfile newInstance() throws PlatformException
    {
        return new TodoProfile();
    }

    @Override
    public void fill(TodoProfile client)
    {
        super.fill(client);
        todo = client.getTodo().getId();
        profile = client.getProfile().getId();
    }

    public Long getTodo()
    {
        return todo;
    }

    public void setTodo(Long todo)
    {
        this.todo = todo;
    }

    public Long getProfile()
    {
        return profile;
    }

    public void setProfile(Long profile)
    {
        this.profile = profile;
    }
}
