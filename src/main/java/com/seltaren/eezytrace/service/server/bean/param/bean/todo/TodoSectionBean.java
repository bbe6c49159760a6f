package com.seltaren.eezytrace.service.server.bean.param.bean.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TodoSectionBean extends AbstractAuditedBean<TodoSection> {

	private Long todo;
	private Long section;

	@Override
	protected TodoSection newInstance() throws PlatformException {
		return new TodoSection();
	}

	@Override
	public void fill(final TodoSection entity) throws PlatformException {
		super.fill(entity);
		todo = entity.getTodo().getId();
		section = entity.getSection().getId();
	}

	@Override
	public TodoSection update(final TodoSection entity) throws PlatformException {
		final TodoSection result = super.update(entity);
		// Both lookups use local ids rather than server ids, matching what fill stored.
		result.setTodo(TodoDAO.getInstance().findById(todo));
		result.setSection(SectionDAO.getInstance().findById(section));
		return result;
	}

	public Long getTodo() {
		return todo;
	}

	public void setTodo(final Long todo) {
		this.todo = todo;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}
}
