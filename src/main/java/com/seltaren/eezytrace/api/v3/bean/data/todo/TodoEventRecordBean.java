package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataAuditedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;

public class TodoEventRecordBean extends AbstractDataAuditedBean<TodoEventRecord> {
	
	private Long todoEvent;
	private Long record;
	private Long site;
	private Long tablet;
	
	@Override
	protected TodoEventRecord newInstance() throws PlatformException {
		return new TodoEventRecord();
	}
	
	@Override
	public void fill(TodoEventRecord todoEventRecord) throws PlatformException {
		super.fill(todoEventRecord);
		
		TodoEvent te = todoEventRecord.getTodoEvent();
		if(te != null){
			this.todoEvent = te.getIdOnServer();
		}
		
		Record r = todoEventRecord.getRecord();
		if(r != null){
			this.record = r.getIdOnServer();
		}
		
		Site s = todoEventRecord.getSite();
		if(s != null){
			this.site = s.getId();
		}
		
		Tablet t = todoEventRecord.getTablet();
		if(t != null){
			this.tablet = t.getId();
		}

	}
	
	@Override
	public TodoEventRecord create() throws PlatformException {
		TodoEventRecord todoEventRecord = super.create();
		
		// Unlike the history beans, the site id goes to the DAO as a Long without narrowing. A
		// null site, or one the DAO cannot find, makes getClient fail, so site must be set before
		// create.
		todoEventRecord.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		Site s = SiteDAO.getInstance().loadById(this.site);
		todoEventRecord.setSite(s);
		todoEventRecord.setClient(s.getClient());
		todoEventRecord.setRecord(RecordDAO.getInstance().loadByIdOnServer(this.record));

		return todoEventRecord;
	}
	
	public Long getTodoEvent() {
		return todoEvent;
	}

	public void setTodoEvent(Long todoEvent) {
		this.todoEvent = todoEvent;
	}

	public Long getRecord() {
		return record;
	}

	public void setRecord(Long record) {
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
	
}
