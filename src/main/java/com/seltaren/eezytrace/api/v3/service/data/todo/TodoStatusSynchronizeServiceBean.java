/*
 * Stores to-do statuses from a synchronize envelope: save reads the base class's data, builds a
 * model from each bean and passes it to the shared DAO, one item at a time.
 */
package com.seltaren.eezytrace.api.v3.service.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoStatusEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TodoStatusSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoStatusEnvelop> {
    public TodoStatusSynchronizeServiceBean(TodoStatusEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null envelope or a null status list leaves the store untouched.
        if (data != null && data.getTodoStatus() != null) {
            for (TodoStatusBean bean : data.getTodoStatus()) {
                TodoStatus todoStatus = bean.create();
                TodoStatusDAO.getInstance().saveSynchronized(todoStatus);
            }
        }
    }
}
