/*
 * Turns a synchronized alert-event payload into its model with create() and stores it through the
 * AlertEventDAO singleton's saveSynchronized; a null payload is skipped.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class AlertEventSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<AlertEventBean> {
	
	public AlertEventSynchronizeServiceBean(AlertEventBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		// With no payload, save() returns without touching the database or throwing.
		if (data != null) {
			AlertEvent alertEvent = data.create();
			AlertEventDAO.getInstance().saveSynchronized(alertEvent);
		}
	}
	
}
