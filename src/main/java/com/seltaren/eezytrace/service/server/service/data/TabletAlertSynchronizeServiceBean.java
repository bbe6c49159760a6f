/*
 * Builds a TabletAlert from the inherited bean with create() and passes it to
 * TabletAlertDAO.saveSynchronized. A null bean makes save() do nothing, and no uuid is passed to
 * TabletSynchroDataTabletDAO.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class TabletAlertSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TabletAlertBean> {

	public TabletAlertSynchronizeServiceBean(TabletAlertBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			TabletAlert ta = this.data.create();

			TabletAlertDAO.getInstance().saveSynchronized(ta);
		}
	}
}
