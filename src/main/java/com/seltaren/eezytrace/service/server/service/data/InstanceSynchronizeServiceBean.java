/*
 * Saves a synchronized Instance built from its bean through InstanceDAO, then passes the bean's
 * uuid to TabletSynchroDataTabletDAO.isToSynchronized with true and null.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class InstanceSynchronizeServiceBean extends AbstractSynchronizeServiceBean<InstanceBean> {

	public InstanceSynchronizeServiceBean(InstanceBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		// With a null bean, neither call happens.
		if (data != null) {
			Instance instance = this.data.create();
			InstanceDAO.getInstance().saveSynchronized(instance);
			
			// Runs only after the instance save returns normally; a PlatformException from it
			// skips this call.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
		}
	}	
}
