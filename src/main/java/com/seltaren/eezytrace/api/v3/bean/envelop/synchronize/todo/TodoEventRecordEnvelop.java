package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;

import java.util.ArrayList;
import java.util.List;

public class TodoEventRecordEnvelop extends AbstractSynchronizeEnvelopBean<TodoEventRecord> {
	
	
	List<TodoEventRecordBean> todoEventRecords = new ArrayList<TodoEventRecordBean>();

	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return todoEventRecords.isEmpty();
	}

	@Override
	public void clear() {
		todoEventRecords.clear();
	}

	@Override
	public void fill(TodoEventRecord todoEventRecord) throws PlatformException {
		TodoEventRecordBean bean = new TodoEventRecordBean();
		bean.fill(todoEventRecord);
		this.todoEventRecords.add(bean);
	}

	public List<TodoEventRecordBean> getTodoEventRecords() {
		return todoEventRecords;
	}

	/**
	 * Replaces the list object rather than copying into it, so later fills and clear act on the
	 * list passed in.
	 */
	public void setTodoEventRecords(List<TodoEventRecordBean> todoEventRecords) {
		this.todoEventRecords = todoEventRecords;
	}
	

}
