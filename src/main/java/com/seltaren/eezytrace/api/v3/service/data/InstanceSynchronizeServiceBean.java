/*
 * Builds an Instance from the payload, saves it with InstanceDAO.saveSynchronized, then calls
 * TabletSynchroDataTabletDAO.isToSynchronized with the payload uuid; a null payload does nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class InstanceSynchronizeServiceBean extends AbstractSynchronizeServiceBean<InstanceBean> {
	
	public InstanceSynchronizeServiceBean(InstanceBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			
			Instance instance = data.create();
			
			InstanceDAO.getInstance().saveSynchronized(instance);
			
			// The uuid passed here comes from the payload, not from the Instance built by
			// create().
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
			
		}
	}
	
}
