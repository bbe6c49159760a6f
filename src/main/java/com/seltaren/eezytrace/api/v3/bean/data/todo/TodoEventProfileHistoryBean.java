package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;

import java.util.Date;

public class TodoEventProfileHistoryBean extends AbstractDataBean<TodoEventProfileHistory> {
	
	private Long todoEventProfile;
	private Long site;
	private Long tablet;
	private Date createdAtTablet;
	private Date updatedAtTablet;
	
	@Override
	protected TodoEventProfileHistory newInstance() throws PlatformException {
		return new TodoEventProfileHistory();
	}
	

	@Override
	public void fill(TodoEventProfileHistory todoEventProfileHistory) throws PlatformException {
		super.fill(todoEventProfileHistory);
		
		TodoEventProfile tep = todoEventProfileHistory.getTodoEventProfile();
		if(tep != null){
			// The parent is stored by server id, while site and tablet use their plain id.
			this.todoEventProfile = tep.getIdOnServer();
		}
		
		Site s = todoEventProfileHistory.getSite();
		if(s != null){
			this.site = s.getId();
		}
		
		Tablet t = todoEventProfileHistory.getTablet();
		if(t != null){
			this.tablet = t.getId();
		}
		
		this.createdAtTablet = todoEventProfileHistory.getCreatedAtTablet();
		this.updatedAtTablet = todoEventProfileHistory.getUpdatedAtTablet();
	}
	
	@Override
	public TodoEventProfileHistory create() throws PlatformException {
		TodoEventProfileHistory todoEventProfileHistory = super.create();
		
		todoEventProfileHistory.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		Site s = SiteDAO.getInstance().loadById(this.site.intValue());
		todoEventProfileHistory.setSite(s);
		todoEventProfileHistory.setClient(s.getClient());

		return todoEventProfileHistory;
	}

	@Override
	public TodoEventProfileHistory update(TodoEventProfileHistory todoEventProfileHistory) throws PlatformException {
		todoEventProfileHistory  = super.update(todoEventProfileHistory);
		// The timestamps are copied as sent, null included, overwriting what the entity held.
		todoEventProfileHistory.setCreatedAtTablet(this.createdAtTablet);
		todoEventProfileHistory.setUpdatedAtTablet(this.updatedAtTablet);
		return todoEventProfileHistory;
	}
	
	public Long getTodoEventProfile() {
		return todoEventProfile;
	}

	public void setTodoEventProfile(Long todoEventProfile) {
		this.todoEventProfile = todoEventProfile;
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
