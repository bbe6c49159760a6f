/*
 * Converts an AlertStatusBean into an AlertStatus with create() and passes it to
 * AlertStatusDAO.saveSynchronized when save() runs; unlike some sibling services it makes no
 * TabletSynchroDataTabletDAO call.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class AlertStatusSynchronizeServiceBean extends AbstractSynchronizeServiceBean<AlertStatusBean> {

	public AlertStatusSynchronizeServiceBean(AlertStatusBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		// Skips everything when the inherited bean is null.
		if (this.data != null) {			
			AlertStatus alertStatus = this.data.create();
			AlertStatusDAO.getInstance().saveSynchronized(alertStatus);
		}
	}
}
