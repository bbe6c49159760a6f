package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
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
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventForm;

public class TodoIdOnserverInterTabletSychronizeService extends AbstractSynchronizeServiceBean<TodoEventForm>{
	public TodoIdOnserverInterTabletSychronizeService(TodoEventForm data) {
		super(data);
	}
	@Override
	protected void save() throws PlatformException {
		TodoEvent todoEvent = TodoEventDAO.getInstance().findByUuid(this.data.getUuid());
		// A missing or already synchronized event does not stop the method; the child loops below
		// still run.
		if (todoEvent != null && todoEvent.getIdOnServer() == null && data.getIdOnServer() != null) {
			todoEvent.setIdOnServer(data.getIdOnServer());
			TodoEventDAO.getInstance().saveSynchronized(todoEvent);
		}
		// The status list is iterated directly, so the form must supply a list here, even if it is
		// empty.
		for (TodoEventHistoryBean todoEventHistoryBean : this.data.getTodoEventStatus()) {
			TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByUuid(todoEventHistoryBean.getUuid());
			// For example, a history whose local id is null and whose bean carries 42 gets 42 and
			// is saved. If the local id were already set, the bean's value would be ignored and
			// nothing saved.
			if (todoEventHistory != null && todoEventHistory.getIdOnServer() == null && todoEventHistoryBean.getIdOnServer() != null) {
				todoEventHistory.setIdOnServer(todoEventHistoryBean.getIdOnServer());
				TodoEventHistoryDAO.getInstance().saveSynchronized(todoEventHistory);
			}
		}
		for (TodoEventProfileBean todoEventProfileBean : this.data.getTodoEventProfiles()) {
			TodoEventProfile todoEventProfile = TodoEventProfileDAO.getInstance().findByUuid(todoEventProfileBean.getUuid());
			if (todoEventProfile != null && todoEventProfile.getIdOnServer() == null && todoEventProfileBean.getIdOnServer() != null) {
				todoEventProfile.setIdOnServer(todoEventProfileBean.getIdOnServer());
				TodoEventProfileDAO.getInstance().saveSynchronized(todoEventProfile);
			}
			// Each profile's histories are processed right after that profile, whether or not the
			// profile itself received an id.
			for (TodoEventProfileHistoryBean todoEventProfileHistoryBean :todoEventProfileBean.getTodoEventProfileHistorys()) {
				TodoEventProfileHistory todoEventProfileHistory = TodoEventProfileHistoryDAO.getInstance().findByUuid(todoEventProfileHistoryBean.getUuid());
				if (todoEventProfileHistory != null && todoEventProfileHistory.getIdOnServer() == null && todoEventProfileHistoryBean.getIdOnServer() != null) {
					todoEventProfileHistory.setIdOnServer(todoEventProfileHistoryBean.getIdOnServer());
					TodoEventProfileHistoryDAO.getInstance().saveSynchronized(todoEventProfileHistory);
				}
			}
		}
		// Event records follow the same rule: only rows still lacking a server id are given the
		// one sent back.
		for (TodoEventRecordBean todoEventRecordBean :this.data.getTodoEventRecords()) {
			TodoEventRecord todoEventRecord = TodoEventRecordDAO.getInstance().findByUuid(todoEventRecordBean.getUuid());
			if (todoEventRecord != null && todoEventRecord.getIdOnServer() == null && todoEventRecordBean.getIdOnServer() != null) {
				todoEventRecord.setIdOnServer(todoEventRecordBean.getIdOnServer());
				TodoEventRecordDAO.getInstance().saveSynchronized(todoEventRecord);
			}
		}
	}
}
