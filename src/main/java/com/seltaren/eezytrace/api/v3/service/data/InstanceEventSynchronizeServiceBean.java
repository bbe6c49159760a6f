/*
 * Persists an instance-event payload: the InstanceEvent built by create() is saved first, then its
 * InstanceLocations, then its InstanceDatas, each through its own DAO singleton. After all
 * children, TabletSynchroDataTabletDAO.isToSynchronized is called with the payload uuid; a null
 * payload writes nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceLocationDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class InstanceEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<InstanceEventBean> {
	
	public InstanceEventSynchronizeServiceBean (InstanceEventBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {
			
			InstanceEvent instanceEvent = this.data.create();
			InstanceEventDAO.getInstance().saveSynchronized(instanceEvent);
			
			
			// Both child collections are read from the built model, and either being null or empty
			// simply skips its loop.
			Collection<InstanceLocation> instanceLocations = instanceEvent.getInstanceLocations();
			if (instanceLocations != null && !instanceLocations.isEmpty()) {
				for (InstanceLocation instanceLocation : instanceLocations) {
					InstanceLocationDAO.getInstance().saveSynchronized(instanceLocation);
				}
			}
			
			Collection<InstanceData> instanceDatas = instanceEvent.getInstanceDatas();
			if (instanceDatas != null && !instanceDatas.isEmpty()) {
				for (InstanceData instanceData : instanceDatas) {
					InstanceDataDAO.getInstance().saveSynchronized(instanceData);
				}
			}
			
			// This runs once after all children, even when both collections were empty, and takes
			// the uuid from the payload rather than the saved model.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(this.data.getUuid(), true, null);
		}
	}
	
}
