package com.seltaren.eezytrace.service.server.service.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

/**
 * Classe permettant de synchroniser un todoStatus
 */
public class TodoStatusSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoStatusBean> {
    public TodoStatusSynchronizeServiceBean(TodoStatusBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null bean builds and saves nothing, so the call returns quietly.
        if(data != null){
            TodoStatus todoStatus = data.create();

            //Sauvegarde todoStatus
            TodoStatusDAO.getInstance().saveSynchronized(todoStatus);
        }
    }
}
