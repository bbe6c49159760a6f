/*
 * Converts an InstanceEvent entity to and from a flat form for synchronising between tablets. fill
 * flattens the entity: the owning instance becomes a nested form, the previous event becomes its
 * uuid, the state becomes its id, the event type becomes its enum name, and the locations and
 * datas become lists of beans. update goes the other way, starting from what super.update returns:
 * it resolves the uuid and id references through the DAOs and merges locations and datas into the
 * entity's collections by uuid. Fields the form leaves null are skipped by update, so those parts
 * of the entity stay as they were.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceDataBean;

import java.util.ArrayList;
import java.util.List;

public class InterTabletInstanceEventForm extends AbstractDataBean<InstanceEvent> {
	private InterTabletInstanceForm instance;
	/**
	 * Holds the name of an EnumInstanceEventType constant, which update parses back with valueOf.
	 */
	private String eventType;
	/**
	 * Holds only the previous event's uuid; update reloads the event by that uuid.
	 */
	private String previousEvent;
	/**
	 * Holds only the state's id; update reloads the state by that id.
	 */
	private Long state;
	private List<InterTabletInstanceDataBean> instanceDatas;
	private List<InterTabletInstanceLocationForm> instanceLocations;

	@Override
	protected InstanceEvent newInstance() throws PlatformException {
		return new InstanceEvent();
	}

	@Override
	public void fill(InstanceEvent model) throws PlatformException {
		super.fill(model);
		if (model.getInstance() != null) {
			instance = new InterTabletInstanceForm();
			instance.fill(model.getInstance());
		}
		if (model.getPreviousEvent() != null) {
			previousEvent = model.getPreviousEvent().getUuid();
		}
		if (model.getState() != null) {
			state = model.getState().getId();
		}
		// The event type is required: unlike the other references it is read without a null check.
		eventType = model.getEventType().name();
		if (model.getInstanceLocations() != null && !model.getInstanceLocations().isEmpty()) {
			// A list is created only when the model has entries, so it stays null for an empty
			// collection. Entries are appended to any list already present.
			if (instanceLocations == null) {
				instanceLocations = new ArrayList<InterTabletInstanceLocationForm>();
			}
			for (InstanceLocation instanceLocation : model.getInstanceLocations()) {
				instanceLocations.add(new InterTabletInstanceLocationForm(instanceLocation));
			}
		}
		if (model.getInstanceDatas() != null && !model.getInstanceDatas().isEmpty()) {
			if (instanceDatas == null) {
				instanceDatas = new ArrayList<InterTabletInstanceDataBean>();
			}
			for (InstanceData instanceData : model.getInstanceDatas()) {
				instanceDatas.add(new InterTabletInstanceDataBean(instanceData));
			}
		}
	}

	@Override
	public InstanceEvent update(InstanceEvent entity) throws PlatformException {
		InstanceEvent result = super.update(entity);
		// The stored Instance with the form's uuid is updated in place. If no instance has that
		// uuid, this step does nothing.
		if (instance != null) {
			Instance instanceObject = InstanceDAO.getInstance().findByUuid(instance.getUuid());
			if (instanceObject != null) {
				instance.update(instanceObject);
			}
		}
		if (previousEvent != null) {
			result.setPreviousEvent(InstanceEventDAO.getInstance().findByUuid(previousEvent));
		}
		if (state != null) {
			result.setState(InstanceStateDAO.getInstance().findById(state));
		}
		if (eventType != null) {
			// valueOf throws IllegalArgumentException when the name matches no constant.
			result.setEventType(EnumInstanceEventType.valueOf(eventType));
		}

		// Update matching locations by uuid, create the missing ones
		if (instanceLocations != null) {
			// For each incoming location, the entity's locations are scanned for an equal uuid. A
			// match is updated in place and a miss is created and added. Entity locations that are
			// absent from the form are kept, never removed. For example, entity uuids A and B with
			// form uuids B and C give B updated, C added and A untouched. compareTo is called on
			// the entity's uuid, so that uuid must be non-null.
			for (InterTabletInstanceLocationForm instanceLocationRestBean : instanceLocations) {
				boolean found = false;
				for (InstanceLocation instanceLocationEntity : result.getInstanceLocations()) {
					if (instanceLocationEntity.getUuid().compareTo(instanceLocationRestBean.getUuid()) == 0) {
						found = true;
						instanceLocationRestBean.update(instanceLocationEntity);
						break;
					}
				}
				if (found == false) {
					InstanceLocation instanceLocationEntity = instanceLocationRestBean.create();
					// New children get their back-link to this event before they join its
					// collection.
					instanceLocationEntity.setInstanceEvent(result);
					result.getInstanceLocations().add(instanceLocationEntity);
				}
			}
		}
		
		// Update matching datas by uuid, create the missing ones
		if (instanceDatas != null) {
			// Same uuid merge as for locations. New datas are linked to the event through
			// setEvent.
			for (InterTabletInstanceDataBean instanceDataRestBean : instanceDatas) {
				boolean found = false;
				for (InstanceData instanceDataEntity : result.getInstanceDatas()) {
					if (instanceDataEntity.getUuid().compareTo(instanceDataRestBean.getUuid()) == 0) {
						found = true;
						instanceDataRestBean.update(instanceDataEntity);
						break;
					}
				}
				if (found == false) {
					InstanceData instanceDataEntity = instanceDataRestBean.create();
					instanceDataEntity.setEvent(result);
					result.getInstanceDatas().add(instanceDataEntity);
				}
			}
		}
		return result;
	}

	public InterTabletInstanceForm getInstance() {
		return instance;
	}

	public void setInstance(InterTabletInstanceForm instance) {
		this.instance = instance;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getPreviousEvent() {
		return previousEvent;
	}

	public void setPreviousEvent(String previousEvent) {
		this.previousEvent = previousEvent;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public List<InterTabletInstanceDataBean> getInstanceDatas() {
		return instanceDatas;
	}

	public void setInstanceDatas(List<InterTabletInstanceDataBean> instanceDatas) {
		this.instanceDatas = instanceDatas;
	}

	public List<InterTabletInstanceLocationForm> getInstanceLocations() {
		return instanceLocations;
	}

	public void setInstanceLocations(List<InterTabletInstanceLocationForm> instanceLocations) {
		this.instanceLocations = instanceLocations;
	}

}
