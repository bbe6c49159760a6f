package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;

import java.util.Date;

public class TodoEventHistoryBean extends AbstractDataBean<TodoEventHistory> {

	private Long todoEvent;
	private Long site;
	private Long tablet;
	private Date createdAtTablet;
	private Date updatedAtTablet;
	
	@Override
	protected TodoEventHistory newInstance() throws PlatformException {
		return new TodoEventHistory();
	}

	@Override
	public TodoEventHistory create() throws PlatformException {
		TodoEventHistory todoEventHistory = super.create();
		
		// Tablet and site are always loaded on create, so this.site must be non-null and name an
		// existing site, otherwise intValue or getClient fails. The client comes from the site
		// rather than from a separate field.
		todoEventHistory.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		Site s = SiteDAO.getInstance().loadById(this.site.intValue());
		todoEventHistory.setSite(s);
		todoEventHistory.setClient(s.getClient());

		return todoEventHistory;
	}

	@Override
	public TodoEventHistory update(TodoEventHistory todoEventHistory) throws PlatformException {
		todoEventHistory  = super.update(todoEventHistory);
		// Only the tablet timestamps are applied here; the links set in create are not revisited
		// on update.
		todoEventHistory.setCreatedAtTablet(this.createdAtTablet);
		todoEventHistory.setUpdatedAtTablet(this.updatedAtTablet);
		return todoEventHistory;
	}

	@Override
	public void fill(TodoEventHistory todoEventHistory) throws PlatformException {
		super.fill(todoEventHistory);
		
		TodoEvent te = todoEventHistory.getTodoEvent();
		if(te != null){
			this.todoEvent = te.getIdOnServer();
		}
		
		Site s = todoEventHistory.getSite();
		if(s != null){
			this.site = s.getId();
		}
		
		Tablet t = todoEventHistory.getTablet();
		if(t != null){
			this.tablet = t.getId();
		}
		
		this.createdAtTablet = todoEventHistory.getCreatedAtTablet();
		this.updatedAtTablet = todoEventHistory.getUpdatedAtTablet();
	}
	
	public Long getTodoEvent() {
		return todoEvent;
	}

	public void setTodoEvent(Long todoEvent) {
		this.todoEvent = todoEvent;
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

	public Date getCreatedAtTablet() {
		return createdAtTablet;
	}

	public void setCreatedAtTablet(Date createdAtTablet) {
		this.createdAtTablet = createdAtTablet;
	}

	public Date getUpdatedAtTablet() {
		return updatedAtTablet;
	}

	public void setUpdatedAtTablet(Date updatedAtTablet) {
		this.updatedAtTablet = updatedAtTablet;
	}

}
