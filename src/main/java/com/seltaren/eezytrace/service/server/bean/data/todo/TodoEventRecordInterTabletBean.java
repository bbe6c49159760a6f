package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class TodoEventRecordInterTabletBean extends AbstractDataBean<TodoEventRecord> {

    private Long todoEvent;

    /**
     * Holds the linked record's uuid string, not a numeric id.
     */
    private String record;

    private Long site;
    private Long tablet;
    private String shared_uuid;

    @Override
    protected TodoEventRecord newInstance() throws PlatformException {
        return new TodoEventRecord();
    }

    @Override
    public void fill(TodoEventRecord entity) throws PlatformException {
        super.fill(entity);
        TodoEvent todoEvent = entity.getTodoEvent();
        if (todoEvent != null) {
            this.todoEvent = todoEvent.getIdOnServer();
        }
        Record record = entity.getRecord();
        if (record != null) {
            this.record = record.getUuid();
        }
        Site site = entity.getSite();
        if (site != null) {
            this.site = site.getId();
        }

        Tablet tablet = entity.getTablet();
        if (tablet != null) {
            this.tablet = tablet.getId();
        }

        // Copied with no null check, so a null shared uuid on the entity replaces any earlier
        // value.
        this.shared_uuid = entity.getTodoEventSharedUuid();
    }

    public Long getTodoEvent() {
        return todoEvent;
    }

    public void setTodoEvent(Long todoEvent) {
        this.todoEvent = todoEvent;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public String getShared_uuid() {
        return shared_uuid;
    }

    public void setShared_uuid(String shared_uuid) {
        this.shared_uuid = shared_uuid;
    }
}
