/*
 * Stores to-do event history entries from a synchronize envelope: save reads the envelope kept by
 * the base class in data, converts every bean with create and passes each model to the shared
 * DAO's synchronized save.
 */
package com.seltaren.eezytrace.api.v3.service.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventHistoryEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TodoEventHistorySynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoEventHistoryEnvelop> {
    public TodoEventHistorySynchronizeServiceBean(TodoEventHistoryEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // Nothing is written when the envelope or its list is null.
        if (data != null && data.getTodoEventHistorys() != null) {
            for (TodoEventHistoryBean bean : data.getTodoEventHistorys()) {
                TodoEventHistory todoEventHistory = bean.create();
                // Any exception here ends the loop, and items saved before it are not undone by
                // this method.
                TodoEventHistoryDAO.getInstance().saveSynchronized(todoEventHistory);
            }
        }
    }
}
