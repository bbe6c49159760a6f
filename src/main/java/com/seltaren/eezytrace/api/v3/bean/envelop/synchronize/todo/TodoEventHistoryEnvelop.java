package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;

import java.util.ArrayList;
import java.util.List;

public class TodoEventHistoryEnvelop extends AbstractSynchronizeEnvelopBean<TodoEventHistory>{
	
	/**
	 * Package-private field set to an empty list up front, so the getter returns an empty list,
	 * not null, before any fill.
	 */
	List<TodoEventHistoryBean> todoEventHistorys = new ArrayList<TodoEventHistoryBean>();

	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return todoEventHistorys.isEmpty();
	}

	@Override
	public void clear() {
		todoEventHistorys.clear();
	}

	@Override
	public void fill(TodoEventHistory history) throws PlatformException {
		TodoEventHistoryBean bean = new TodoEventHistoryBean();
		bean.fill(history);
		this.todoEventHistorys.add(bean);
	}

	public List<TodoEventHistoryBean> getTodoEventHistorys() {
		return todoEventHistorys;
	}

	public void setTodoEventHistorys(List<TodoEventHistoryBean> todoEventHistorys) {
		this.todoEventHistorys = todoEventHistorys;
	}
	
	


}
