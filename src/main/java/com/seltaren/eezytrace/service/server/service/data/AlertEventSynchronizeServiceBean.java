/*
 * Persists an alert event received through synchronization: save() turns the inherited data bean
 * into an AlertEvent with create() and hands it to AlertEventDAO.saveSynchronized.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class AlertEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<AlertEventBean> {

	public AlertEventSynchronizeServiceBean(AlertEventBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		// With no bean, nothing is built or saved and no exception is raised.
		if (data != null) { 
			AlertEvent alertEvent = this.data.create();
			AlertEventDAO.getInstance().saveSynchronized(alertEvent);
		}
	}
}
