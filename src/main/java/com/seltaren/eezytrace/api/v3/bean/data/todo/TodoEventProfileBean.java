package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TodoEventProfileBean extends AbstractDataBean<TodoEventProfile> {
	
	private Long todoEvent;
	private Long profile;
	
	private boolean active;
	
	/**
	 * The list starts empty and fill only appends to it, so filling the same bean twice lists
	 * every history twice.
	 */
	private List<TodoEventProfileHistoryBean> todoEventProfileHistorys = new ArrayList<TodoEventProfileHistoryBean>();

	@Override
	protected TodoEventProfile newInstance() throws PlatformException {
		return new TodoEventProfile();
	}

	@Override
	public void fill(TodoEventProfile todoEventProfile) throws PlatformException {
		super.fill(todoEventProfile);

		TodoEvent te = todoEventProfile.getTodoEvent();
		if(te != null){
			this.todoEvent = te.getIdOnServer();
		}
		
		Profile p = todoEventProfile.getProfile();
		if(p != null){
			this.profile = p.getId();
		}
		
		this.active = todoEventProfile.isActive();
		Collection<TodoEventProfileHistory> tephs = todoEventProfile.getTodoEventProfileHistorys();
		if(tephs != null && tephs.size() > 0){
			for(TodoEventProfileHistory teph : tephs){
				TodoEventProfileHistoryBean tephb = new TodoEventProfileHistoryBean();
				tephb.fill(teph);
				this.todoEventProfileHistorys.add(tephb);
			}
		}
		
	}
	
	@Override
	public TodoEventProfile create() throws PlatformException {
		TodoEventProfile todoEventProfile = super.create();		

		// Only the profile is resolved here; active and the nested histories are applied by
		// update.
		todoEventProfile.setProfile(ProfileDAO.getInstance().loadById(this.profile));
		
		return todoEventProfile;
	}

	@Override
	public TodoEventProfile update(TodoEventProfile todoEventProfile) throws PlatformException {
		todoEventProfile = super.update(todoEventProfile);
		
		todoEventProfile.setActive(this.active);
		
		// Each incoming history bean is matched against the entity's histories by uuid; a match is
		// updated in place, otherwise a new entry is created, pointed back at this profile and
		// added. For example, with stored uuids A,B and incoming A,C, A is updated and C appended,
		// leaving A,B,C, and nothing is removed. The entity's collection must be non-null whenever
		// the bean list is non-empty.
		if(this.todoEventProfileHistorys != null && !this.todoEventProfileHistorys.isEmpty()) {
			for(TodoEventProfileHistoryBean tehb : this.todoEventProfileHistorys) {
				boolean toCreate = true;
				Collection<TodoEventProfileHistory> tehs = todoEventProfile.getTodoEventProfileHistorys();
				for(TodoEventProfileHistory teh : tehs) {
					// Equality is tested with compareTo == 0, so both uuids must be non-null.
					if(tehb.getUuid().compareTo(teh.getUuid()) == 0) {
						tehb.update(teh);
						toCreate = false;
						break;
					}
				}
				if(toCreate) {
					TodoEventProfileHistory teh = tehb.create();
					teh.setTodoEventProfile(todoEventProfile);
					todoEventProfile.getTodoEventProfileHistorys().add(teh);
				}
			}
		}
		
		return todoEventProfile;
	}

	public Long getTodoEvent() {
		return todoEvent;
	}

	public void setTodoEvent(Long todoEvent) {
		this.todoEvent = todoEvent;
	}

	public Long getProfile() {
		return profile;
	}

	public void setProfile(Long profile) {
		this.profile = profile;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<TodoEventProfileHistoryBean> getTodoEventProfileHistorys() {
		return todoEventProfileHistorys;
	}

	public void setTodoEventProfileHistorys(List<TodoEventProfileHistoryBean> todoEventProfileHistorys) {
		this.todoEventProfileHistorys = todoEventProfileHistorys;
	}
	
}
