package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.service.todo.TodoEventService;

public class FrequenceViewBean extends AbstractViewAuditedDataComponentBean<Frequence> {

    private Long countTodoEvent;

    public FrequenceViewBean (Frequence entity, boolean countTodoEvents) {
        super(entity);
        // The count is fetched only when the caller asks for it and an id is set once
        // super(entity) returns. Otherwise, and always with the one-argument constructor,
        // getCountTodoEvent returns null.
        if(this.id!=null && countTodoEvents) {
            this.countTodoEvent = TodoEventService.getInstance().countTodoEventOnSurfaceByFrequence(this.id);
        }
    }

    public FrequenceViewBean (Frequence entity) {
        super(entity);
    }

    @Override
    protected Frequence newInstance() {
        return new Frequence();
    }

    @Override
    public void fill(Frequence entity) {
        super.fill(entity);
    }

    @Override
    public Frequence update(Frequence entity) {
        return super.update(entity);
    }

    public Long getCountTodoEvent() {
        return countTodoEvent;
    }
}
