/*
 * Stores to-do events from a synchronize envelope; save converts each bean in the envelope held by
 * the base class into a model and writes it with the shared DAO's synchronized save.
 */
package com.seltaren.eezytrace.api.v3.service.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TodoEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoEventEnvelop> {
    public TodoEventSynchronizeServiceBean(TodoEventEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null envelope or list means nothing is saved and no error is raised.
        if (data != null && data.getTodoEvents() != null) {
            for (TodoEventBean bean : data.getTodoEvents()) {
                TodoEvent todoEvent = bean.create();
                TodoEventDAO.getInstance().saveSynchronized(todoEvent);
            }
        }
    }
}
