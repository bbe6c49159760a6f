package com.seltaren.eezytrace.service.server.service.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

/**
 * Classe permettant de synchroniser un todoEvent
 */
public class TodoEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TodoEventBean> {

    public TodoEventSynchronizeServiceBean(TodoEventBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // Null data is ignored, so no entity is built or saved.
        if(data != null){
            TodoEvent todoEvent = data.create();

            //Sauvegarde todoEvent
            TodoEventDAO.getInstance().saveSynchronized(todoEvent);
            //Sauvegarde de ses todoEventHistory
            Collection<TodoEventHistory> todoEventHistorys = todoEvent.getTodoEventHistorys();
            if(todoEventHistorys != null && !todoEventHistorys.isEmpty()){
                for (TodoEventHistory todoEventHistory : todoEventHistorys) {
                    TodoEventHistoryDAO.getInstance().saveSynchronized(todoEventHistory);
                }
            }
            //Sauvegarde de ses todoEventRecord
            Collection<TodoEventRecord> todoEventRecords = todoEvent.getTodoEventRecords();
            if(todoEventRecords != null && !todoEventRecords.isEmpty()){
                for (TodoEventRecord todoEventRecord : todoEventRecords) {
                    // isToSynchronized is called once per record, right after that record is
                    // saved, using the record's own uuid rather than the event's.
                    TodoEventRecordDAO.getInstance().saveSynchronized(todoEventRecord);
                    //Supprime alreadySynchronized
                    TabletSynchroDataTabletDAO.getInstance().isToSynchronized(todoEventRecord.getUuid(), true, null);
                }
            }
            //Sauvegarde de ses todoEventProfile
            Collection<TodoEventProfile> todoEventProfiles = todoEvent.getTodoEventProfiles();
            if(todoEventProfiles != null && !todoEventProfiles.isEmpty()){
                for (TodoEventProfile todoEventProfile : todoEventProfiles) {
                    //Sauvegarde de ses todoEventProfileHistory
                    Collection<TodoEventProfileHistory> todoEventProfileHistorys = todoEventProfile.getTodoEventProfileHistorys();
                    // A profile's histories are written before the profile itself, and a profile
                    // with none is saved on its own.
                    if(todoEventProfileHistorys != null && !todoEventProfileHistorys.isEmpty()){
                        for (TodoEventProfileHistory todoEventProfileHistory : todoEventProfileHistorys) {
                            TodoEventProfileHistoryDAO.getInstance().saveSynchronized(todoEventProfileHistory);
                        }
                    }
                    TodoEventProfileDAO.getInstance().saveSynchronized(todoEventProfile);
                }
            }
            //Supprime alreadySynchronized
            TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
        }
    }
}
