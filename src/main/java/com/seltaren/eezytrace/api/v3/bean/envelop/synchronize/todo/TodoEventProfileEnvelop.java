package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;

import java.util.ArrayList;
import java.util.List;

public class TodoEventProfileEnvelop extends AbstractSynchronizeEnvelopBean<TodoEventProfile>{

	
	List<TodoEventProfileBean> todoEventProfiles = new ArrayList<TodoEventProfileBean>();
	
	@Override
	public void clear() {
		todoEventProfiles.clear();
	}

	// True when no beans have been collected
	@Override
	public boolean hasData() {
		return todoEventProfiles.isEmpty();
	}

	/**
	 * Conversion happens before the append, so if the profile's fill throws, the list keeps only
	 * the beans from earlier calls.
	 */
	@Override
	public void fill(TodoEventProfile todoEventProfile)  throws PlatformException {
		TodoEventProfileBean bean = new TodoEventProfileBean();
		bean.fill(todoEventProfile);
		this.todoEventProfiles.add(bean);	
	}

	public List<TodoEventProfileBean> getTodoEventProfiles() {
		return todoEventProfiles;
	}

	public void setTodoEventProfiles(List<TodoEventProfileBean> todoEventProfiles) {
		this.todoEventProfiles = todoEventProfiles;
	}

}
