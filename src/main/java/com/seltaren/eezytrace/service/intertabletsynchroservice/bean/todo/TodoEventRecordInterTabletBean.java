package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;

public class TodoEventRecordInterTabletBean extends AbstractDataBean<TodoEventRecord> {

    private Long site;

    private Long tablet;

    /**
     * Copied straight from the record's shared event uuid in fill and back to it in update.
     */
    private String shared_uuid;
    
    /**
     * Null when the record has no event; update in this class does not apply it to the record.
     */
    private TodoEventInterTabletBean todoEventInterTabletBean;

    @Override
    protected TodoEventRecord newInstance() throws PlatformException {
        return new TodoEventRecord();
    }

    @Override
    public void fill(TodoEventRecord entity) throws PlatformException {
        super.fill(entity);
        // todoEvent
        TodoEvent todoEvent = entity.getTodoEvent();
        if (todoEvent != null) {
        	this.todoEventInterTabletBean = new TodoEventInterTabletBean();
        	this.todoEventInterTabletBean.fill(todoEvent);
        }
        
        // site
        Site site = entity.getSite();
        if (site != null) {
            // Site and tablet use the local id, which update passes back to findById.
            this.site = site.getId();
        }
        // tablet
        Tablet tablet = entity.getTablet();
        if (tablet != null) {
            this.tablet = tablet.getId();
        }
        // shared
        this.shared_uuid = entity.getTodoEventSharedUuid();
    }

    @Override
    public TodoEventRecord update(TodoEventRecord todoEventRecord) throws PlatformException {
        // The parent applies the common fields first, and the entity it returns is the one
        // modified here.
        todoEventRecord = super.update(todoEventRecord);

        // Site
        Site site = SiteDAO.getInstance().findById(this.site);
        todoEventRecord.setSite(site);

        // Tablet
        Tablet tablet = TabletDAO.getInstance().findById(this.tablet);
        todoEventRecord.setTablet(tablet);
        
        todoEventRecord.setTodoEventSharedUuid(this.shared_uuid);
        
        return todoEventRecord;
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

	/**
	 * @return the todoEventInterTabletBean
	 */
	public TodoEventInterTabletBean getTodoEventInterTabletBean() {
		return todoEventInterTabletBean;
	}

	/**
	 * @param todoEventInterTabletBean the todoEventInterTabletBean to set
	 */
	public void setTodoEventInterTabletBean(TodoEventInterTabletBean todoEventInterTabletBean) {
		this.todoEventInterTabletBean = todoEventInterTabletBean;
	}
}
