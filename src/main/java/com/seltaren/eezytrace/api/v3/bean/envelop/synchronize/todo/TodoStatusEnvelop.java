package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoStatus;

import java.util.ArrayList;
import java.util.List;

public class TodoStatusEnvelop extends AbstractSynchronizeEnvelopBean<TodoStatus>{
	
	List<TodoStatusBean> todoStatus = new ArrayList<TodoStatusBean>();

	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return todoStatus.isEmpty();
	}

	@Override
	public void clear() {
		todoStatus.clear();
	}

	@Override
	public void fill(TodoStatus status) throws PlatformException {
		TodoStatusBean bean = new TodoStatusBean();
		bean.fill(status);
		this.todoStatus.add(bean);
	}

	public List<TodoStatusBean> getTodoStatus() {
		return todoStatus;
	}

	/**
	 * Replaces the list object, so later fills add to the caller's list and clear empties it.
	 */
	public void setTodoStatus(List<TodoStatusBean> todoStatus) {
		this.todoStatus = todoStatus;
	}
	
	

}
