/*
 * Stores to-do event profiles and their history entries from a synchronize envelope. For each
 * profile bean, save first writes the profile model through its DAO and then writes every history
 * entry nested in that bean through the history DAO, so a profile is always saved before its own
 * histories.
 */
package com.seltaren.eezytrace.api.v3.service.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventProfileEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileHistoryDAO;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TodoEventProfileSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoEventProfileEnvelop> {
    public TodoEventProfileSynchronizeServiceBean(TodoEventProfileEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null envelope or a null profile list saves nothing.
        if (data != null && data.getTodoEventProfiles() != null) {
            for (TodoEventProfileBean bean : data.getTodoEventProfiles()) {
                TodoEventProfile todoEventProfile = bean.create();
                TodoEventProfileDAO.getInstance().saveSynchronized(todoEventProfile);
                // Each profile bean must return a non-null history list here; an empty list saves
                // only the profile.
                for (TodoEventProfileHistoryBean bean1 : bean.getTodoEventProfileHistorys()) {
                	TodoEventProfileHistory history = bean1.create();
                	TodoEventProfileHistoryDAO.getInstance().saveSynchronized(history);
                }
            }
        }
    }
}
