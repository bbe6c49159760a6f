/*
 * A tablet-to-tablet variant of the older event bean that also embeds the event's element as a
 * full element bean instead of an id. Its update does not defer to the parent. It sets the server
 * id, merges histories and profiles by uuid with full updates of matches, and recomputes the done
 * count from the entity's records.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.OldTodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;

public class TodoEventInterTabletBean extends OldTodoEventBean {
	/**
	 * Null when the event has no element.
	 */
	private ElementParamBean elementBean;

	@Override
	protected TodoEvent newInstance() throws PlatformException {
		return new TodoEvent();
	}

	@Override
	public void fill(TodoEvent entity) throws PlatformException {
		super.fill(entity);
		// Element
		Element element = entity.getElement();
		if (element != null) {
			this.elementBean = new ElementParamBean();
			this.elementBean.fill(element);
		}
	}

	@Override
	public TodoEvent update(TodoEvent todoEvent) throws PlatformException {
		// The parent's update is not called, so only the server id and the steps below reach the
		// entity.
		todoEvent.setIdOnServer(this.idOnServer);

		// todoEventHistorys
		boolean founded = false;
		if (this.todoEventHistorys != null && !this.todoEventHistorys.isEmpty()) {
			for (TodoEventHistoryBean todoEventHistoryBean : this.todoEventHistorys) {
				founded = false;
				for (TodoEventHistory todoEventHistory : todoEvent.getTodoEventHistorys()) {
					if (todoEventHistoryBean.getUuid().compareTo(todoEventHistory.getUuid()) == 0) {
						founded = true;
						// Unlike the form bean, a match receives all of the bean's values through
						// its own update, not just the server id.
						todoEventHistoryBean.update(todoEventHistory);
						break;
					}
				}
				if (!founded) {
					TodoEventHistory tehNew = todoEventHistoryBean.create();
					todoEvent.getTodoEventHistorys().add(tehNew);
				}
			}
		}
		// todoEventProfiles
		if (this.todoEventProfiles != null && !this.todoEventProfiles.isEmpty()) {
			for (TodoEventProfileBean todoEventProfileBean : this.todoEventProfiles) {
				founded = false;
				for (TodoEventProfile todoEventProfile : todoEvent.getTodoEventProfiles()) {
					if (todoEventProfileBean.getUuid().compareTo(todoEventProfile.getUuid()) == 0) {
						founded = true;
						todoEventProfileBean.update(todoEventProfile);
						break;
					}
				}
				if (!founded) {
					TodoEventProfile terNew = todoEventProfileBean.create();
					todoEvent.getTodoEventProfiles().add(terNew);
				}
			}
		}

		this.todoDone = todoEvent.getTodoEventRecords().size();

		todoEvent.setTodoDone(todoDone);

		return todoEvent;
	}

	/**
	 * @return the elementBean
	 */
	public ElementParamBean getElementBean() {
		return elementBean;
	}

	/**
	 * @param elementBean the elementBean to set
	 */
	public void setElementBean(ElementParamBean elementBean) {
		this.elementBean = elementBean;
	}

	@Override
	public String toString() {
		return "TodoEventInterTabletBean{" +
				"elementBean=" + elementBean;
	}
}
