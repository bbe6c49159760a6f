package com.seltaren.eezytrace.service.server.bean.param.bean.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TodoSiteBean extends AbstractAuditedBean<TodoSite> {

	private Long todo;
	private Long site;

	@Override
	protected TodoSite newInstance() throws PlatformException {
		return new TodoSite();
	}

	@Override
	public void fill(final TodoSite entity) throws PlatformException {
		super.fill(entity);
		todo = entity.getTodo().getId();
		site = entity.getSite().getId();
	}

	@Override
	public TodoSite update(final TodoSite entity) throws PlatformException {
		final TodoSite result = super.update(entity);
		// Both lookups use local ids rather than server ids, matching what fill stored.
		result.setTodo(TodoDAO.getInstance().findById(todo));
		result.setSite(SiteDAO.getInstance().findById(site));
		return result;
	}

	public Long getTodo() {
		return todo;
	}

	public void setTodo(final Long todo) {
		this.todo = todo;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(final Long site) {
		this.site = site;
	}
}
