/*
 * Reconciles a local instance event with the form sent for it. The event found by the form's UUID
 * is updated from the form and written back, followed by its parent instance when needed and by
 * every attached data and location row. Each write goes through createOrUpdate. Nothing happens
 * when no event matches the UUID.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceLocationDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form.InterTabletInstanceEventForm;

public class InstanceOnserverInterTabletSychronizeService extends AbstractSynchronizeServiceBean<InterTabletInstanceEventForm>{

	public InstanceOnserverInterTabletSychronizeService(InterTabletInstanceEventForm data) {
		super(data);
	}
	@Override
	protected void save() throws PlatformException {
		InstanceEvent instanceEvent = InstanceEventDAO.getInstance().findByUuid(this.data.getUuid());
		if (instanceEvent != null) {
			this.data.update(instanceEvent);
			InstanceEventDAO.getInstance().createOrUpdate(instanceEvent);
			// The parent instance is only written while it still has no server id; once one is
			// set, the instance is left untouched here.
			if (instanceEvent.getInstance().getIdOnServer() == null) {
				InstanceDAO.getInstance().createOrUpdate(instanceEvent.getInstance());
			}
			// Null or empty collections are skipped, so an event without data or locations writes
			// only the event and possibly its instance.
			if (instanceEvent.getInstanceDatas() != null && !instanceEvent.getInstanceDatas().isEmpty()) {
				for (InstanceData data : instanceEvent.getInstanceDatas()) {
					InstanceDataDAO.getInstance().createOrUpdate(data);
				}
			}
			if (instanceEvent.getInstanceLocations() != null && !instanceEvent.getInstanceLocations().isEmpty()) {
				for (InstanceLocation location : instanceEvent.getInstanceLocations()) {
					InstanceLocationDAO.getInstance().createOrUpdate(location);
				}
			}
		}
	}
}
