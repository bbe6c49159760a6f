/*
 * Persists one AlertEventUser from its synchronized bean: save() builds the model from the
 * inherited data with create() and passes it to AlertEventUserDAO.saveSynchronized, with no child
 * rows or follow-up calls.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class AlertEventUserSynchronizeServiceBean extends AbstractSynchronizeServiceBean<AlertEventUserBean> {

	public AlertEventUserSynchronizeServiceBean(AlertEventUserBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		// A null bean makes save() a silent no-op.
		if (data != null) { 
			AlertEventUser alertEventUser = this.data.create();
			AlertEventUserDAO.getInstance().saveSynchronized(alertEventUser);
		}
	}
}
