/*
 * Converts an alert-status payload into an AlertStatus model and saves it through
 * AlertStatusDAO.saveSynchronized; a null payload leaves the database untouched.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class AlertStatusSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<AlertStatusBean> {
	
	public AlertStatusSynchronizeServiceBean(AlertStatusBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			// As in the other alert handlers, no TabletSynchroDataTabletDAO call follows, so only
			// the status row itself is written.
			AlertStatus alertEvent = data.create();
			AlertStatusDAO.getInstance().saveSynchronized(alertEvent);
		}
	}
	
}
