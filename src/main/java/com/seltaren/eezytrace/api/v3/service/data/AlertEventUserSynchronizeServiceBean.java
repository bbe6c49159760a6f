/*
 * Builds an AlertEventUser model from the synchronized payload via create() and persists it with
 * AlertEventUserDAO.saveSynchronized, doing nothing when the payload is null.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class AlertEventUserSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<AlertEventUserBean> {
	
	public AlertEventUserSynchronizeServiceBean(AlertEventUserBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			// Only this one model is written; unlike the attendance, event and record handlers, no
			// TabletSynchroDataTabletDAO call follows the save.
			AlertEventUser alertEventUser = data.create();
			AlertEventUserDAO.getInstance().saveSynchronized(alertEventUser);
		}
	}
	
}
