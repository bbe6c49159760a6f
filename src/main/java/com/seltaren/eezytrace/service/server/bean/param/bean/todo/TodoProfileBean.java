package com.seltaren.eezytrace.service.server.bean.param.bean.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TodoProfileBean extends AbstractAuditedBean<TodoProfile> {

	private Long todo;
	private Long profile;

	@Override
	protected TodoProfile newInstance() throws PlatformException {
		return new TodoProfile();
	}

	@Override
	public void fill(final TodoProfile entity) throws PlatformException {
		super.fill(entity);
		todo = entity.getTodo().getId();
		profile = entity.getProfile().getId();
	}

	@Override
	public TodoProfile update(final TodoProfile entity) throws PlatformException {
		final TodoProfile result = super.update(entity);
		// Both lookups use local ids rather than server ids, matching what fill stored.
		result.setTodo(TodoDAO.getInstance().findById(todo));
		result.setProfile(ProfileDAO.getInstance().findById(profile));
		return result;
	}

	public Long getTodo() {
		return todo;
	}

	public void setTodo(final Long todo) {
		this.todo = todo;
	}

	public Long getProfile() {
		return profile;
	}

	public void setProfile(final Long profile) {
		this.profile = profile;
	}
}
