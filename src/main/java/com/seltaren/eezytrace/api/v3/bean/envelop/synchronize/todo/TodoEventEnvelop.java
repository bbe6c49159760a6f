package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoEvent;

import java.util.ArrayList;
import java.util.List;

public class TodoEventEnvelop extends AbstractSynchronizeEnvelopBean<TodoEvent>{
	
	List<TodoEventBean> todoEvents = new ArrayList<TodoEventBean>();
	
	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return todoEvents.isEmpty();
	}

	@Override
	public void clear() {
		todoEvents.clear();
	}

	/**
	 * The bean is added only after its own fill succeeds, so a failing event leaves the list as it
	 * was.
	 */
	@Override
	public void fill(TodoEvent todoEvent) throws PlatformException {
		TodoEventBean bean = new TodoEventBean();
		bean.fill(todoEvent);
		this.todoEvents.add(bean);
	}

	public List<TodoEventBean> getTodoEvents() {
		return todoEvents;
	}

	public void setTodoEvents(List<TodoEventBean> todoEvents) {
		this.todoEvents = todoEvents;
	}

}
