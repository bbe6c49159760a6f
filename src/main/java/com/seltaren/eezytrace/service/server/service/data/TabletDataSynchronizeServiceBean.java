/*
 * Saves a TabletData model built from the bean through TabletDataDAO, then passes the bean's uuid
 * to TabletSynchroDataTabletDAO.isToSynchronized with true and null.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.service.server.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class TabletDataSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TabletDataBean> {

	public TabletDataSynchronizeServiceBean(TabletDataBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {

			TabletData tabletData = this.data.create();

			TabletDataDAO.getInstance().saveSynchronized(tabletData);
			
			// Reached only if the save above returned without a PlatformException; nothing runs at
			// all when the bean is null.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(this.data.getUuid(), true, null);
		}
	}
}
