/*
 * Stores a synchronized instance event and its two child collections. save() builds the
 * InstanceEvent with create() and saves it. It then saves every InstanceLocation and every
 * InstanceData taken from the built model, locations first. Once all saves succeed, the bean's
 * uuid goes to TabletSynchroDataTabletDAO.isToSynchronized.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceLocationDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.server.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class InstanceEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<InstanceEventBean> {

	public InstanceEventSynchronizeServiceBean(InstanceEventBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {			
			InstanceEvent instanceEvent = this.data.create();
			
			InstanceEventDAO.getInstance().saveSynchronized(instanceEvent);
			
			// Null or empty location collections are skipped without error.
			Collection<InstanceLocation> instanceLocations = instanceEvent.getInstanceLocations();
			if(instanceLocations != null && !instanceLocations.isEmpty()) {
				for(InstanceLocation il : instanceLocations) {
					
					InstanceLocationDAO.getInstance().saveSynchronized(il);
				}
			}
			
			// Same null-or-empty guard for the data entries, each saved through its own DAO
			// singleton.
			Collection<InstanceData> instanceDatas = instanceEvent.getInstanceDatas();
			if(instanceDatas != null && !instanceDatas.isEmpty()) {
				for(InstanceData id : instanceDatas) {
										
					InstanceDataDAO.getInstance().saveSynchronized(id);
				}
			}
			// Uses the bean's uuid rather than the model's, and runs only if no save above threw.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(this.data.getUuid(), true, null);
		}
	}
}
