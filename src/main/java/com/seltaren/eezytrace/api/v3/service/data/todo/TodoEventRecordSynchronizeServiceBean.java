/*
 * Stores to-do event records from a synchronize envelope: save takes the envelope the base class
 * keeps in data, converts each bean with create and writes the resulting model through the shared
 * DAO instance.
 */
package com.seltaren.eezytrace.api.v3.service.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventRecordEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TodoEventRecordSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoEventRecordEnvelop> {
    public TodoEventRecordSynchronizeServiceBean(TodoEventRecordEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // Skips everything when the envelope or its record list is null; otherwise saves in list
        // order.
        if (data != null && data.getTodoEventRecords() != null) {
            for (TodoEventRecordBean bean : data.getTodoEventRecords()) {
                TodoEventRecord todoEventRecord = bean.create();
                TodoEventRecordDAO.getInstance().saveSynchronized(todoEventRecord);
            }
        }
    }
}
