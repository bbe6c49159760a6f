/*
 * Converts an InstanceEvent entity into a transfer bean of ids, strings and nested child beans,
 * and applies such a bean back onto an entity. fill reads each reference as an id and wraps each
 * location and data child in its own bean. update goes the other way: it resolves each id through
 * its DAO and merges the child beans into the entity's existing child collections by uuid. User,
 * tablet, site, section and state travel as local ids, while instance, previous event and record
 * travel as server ids, so each side must use the matching lookup.
 */
package com.seltaren.eezytrace.api.v3.bean.data.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceStateDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstanceEventBean extends AbstractDataBean<InstanceEvent> {

	private Date timestamp;
	private Date previousEventTimestamp;
	private Long user;
	private Long tablet;
	private Long site;
	private Long section;
	private Long instance;
	/**
	 * Holds the name of an EnumInstanceEventType constant. update turns it back with valueOf,
	 * which throws IllegalArgumentException for a name that matches no constant.
	 */
	private String eventType;
	private Long previousEvent;
	private Long record;
	private Long state;

	/**
	 * Each child list stays null when fill saw no such children, and update then leaves the
	 * entity's matching collection as it is.
	 */
	private List<InstanceDataBean> instanceDatas;
	private List<InstanceLocationBean> instanceLocations;
	private List<InstanceRelationBean> instanceRelations;

	public InstanceEventBean() {
		super();
	}

	public InstanceEventBean(InstanceEvent entity) throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(InstanceEvent entity) throws PlatformException {
		// Base fields are copied first. Each reference below is copied only when present, so a
		// missing one leaves the bean field as it was, which is null on a new bean.
		super.fill(entity);

		if(entity.getUser() != null) {
			this.setUser(entity.getUser().getId());
		}

		if(entity.getTablet() != null) {
			this.setTablet(entity.getTablet().getId());
		}

		if(entity.getSite() != null) {
			this.setSite(entity.getSite().getId());
		}

		if(entity.getSection() != null) {
			this.setSection(entity.getSection().getId());
		}

		if(entity.getInstance() != null) {
			this.setInstance(entity.getInstance().getIdOnServer());
		}

		if(entity.getPreviousEvent() != null) {
			this.setPreviousEvent(entity.getPreviousEvent().getIdOnServer());
		}

		if(entity.getRecord() != null) {
			this.setRecord(entity.getRecord().getIdOnServer());
		}

		if(entity.getState() != null) {
			this.setState(entity.getState().getId());
		}

		// The enum travels as its constant name, and update reverses this with valueOf.
		this.setEventType(entity.getEventType().name());
		this.setTimestamp(entity.getTimestamp());
		this.setPreviousEventTimestamp(entity.getPreviousEventTimestamp());

		// A list is created only when the entity has at least one child, so a null or empty
		// collection leaves the field null. Children are appended to any list already present, so
		// filling the same bean twice would hold both sets.
		if(entity.getInstanceLocations() != null && !entity.getInstanceLocations().isEmpty()) {
			if(this.instanceLocations == null) this.instanceLocations = new ArrayList<>();

			for(InstanceLocation instanceLocation : entity.getInstanceLocations()) {
				this.instanceLocations.add(new InstanceLocationBean(instanceLocation));
			}
		}

		if(entity.getInstanceDatas() != null && !entity.getInstanceDatas().isEmpty()) {
			if(this.instanceDatas == null) this.instanceDatas = new ArrayList<>();

			for(InstanceData instanceData : entity.getInstanceDatas()) {
				this.instanceDatas.add(new InstanceDataBean(instanceData));
			}
		}
	}

	@SuppressWarnings("unlikely-arg-type")
	@Override
	public InstanceEvent update(InstanceEvent entity) throws PlatformException {
		// The base update runs first and returns the entity that the rest of the method works on.
		entity = super.update(entity);

		// A null id leaves the entity's current reference untouched rather than clearing it. The
		// same holds for each lookup below.
		if(this.user != null) {
			entity.setUser(UserDAO.getInstance().findById(this.user));
		}

		if(this.site != null) {
			entity.setSite(SiteDAO.getInstance().findById(this.site));
		}

		if(this.section != null) {
			entity.setSection(SectionDAO.getInstance().findById(this.section));
		}

		if(this.tablet != null) {
			entity.setTablet(TabletDAO.getInstance().findById(this.tablet));
		}

		if(this.instance != null) {
			entity.setInstance(InstanceDAO.getInstance().findByIdOnServer(this.instance));
		}

		if(this.previousEvent != null) {
			entity.setPreviousEvent(InstanceEventDAO.getInstance().findByIdOnServer(this.previousEvent));
		}

		if(this.record != null) {
			entity.setRecord(RecordDAO.getInstance().findByIdOnServer(this.record));
		}

		if(this.state != null) {
			entity.setState(InstanceStateDAO.getInstance().findById(this.state));
		}

		if(this.eventType != null) {
			entity.setEventType(EnumInstanceEventType.valueOf(this.eventType));
		}

		// Both timestamps are copied without a null check, so a null in the bean clears the
		// entity's value.
		entity.setTimestamp(this.timestamp);
		entity.setPreviousEventTimestamp(this.previousEventTimestamp);

		// Update the matching child by uuid, otherwise create and attach a new one
		if(this.instanceLocations != null) {
			// Each bean child is found by a linear scan of the entity's children. Entity children
			// that are absent from the bean list are kept, never removed. Example: the entity has
			// locations with uuids A and B, and the bean has B and C. B is updated in place, C is
			// created and appended, and A stays.
			for(InstanceLocationBean instanceLocationBean : this.instanceLocations) {
				boolean exist = false;
				for(InstanceLocation findInstanceLocation : entity.getInstanceLocations()) {
					if(findInstanceLocation.getUuid().compareTo(instanceLocationBean.getUuid()) == 0) {
						instanceLocationBean.update(findInstanceLocation);

						exist = true;
						break;
					}
				}

				if(!exist) {
					InstanceLocation newInstanceLocation = instanceLocationBean.create();
					// Links the new child back to this event before it joins the collection.
					// Without this, the child would sit in the collection with no parent event.
					newInstanceLocation.setInstanceEvent(entity);
					entity.getInstanceLocations().add(newInstanceLocation);
				}
			}
		}

		// Data children are merged by the same rules as locations: update on a uuid match,
		// otherwise create, link and append.
		if(this.instanceDatas != null) {
			for(InstanceDataBean instanceDataBean : this.instanceDatas) {
				boolean exist = false;
				for(InstanceData findInstanceData : entity.getInstanceDatas()) {
					if(findInstanceData.getUuid().compareTo(instanceDataBean.getUuid()) == 0) {
						instanceDataBean.update(findInstanceData);

						exist = true;
						break;
					}
				}

				if(!exist) {
					InstanceData newInstanceData = instanceDataBean.create();
					// Links the new data child back to this event, as is done for locations.
					newInstanceData.setEvent(entity);
					entity.getInstanceDatas().add(newInstanceData);
				}
			}
		}

		return entity;
	}

	@Override
	protected InstanceEvent newInstance() throws PlatformException {
		// Factory hook from the base class that returns a new, empty InstanceEvent.
		return new InstanceEvent();
	}

	/**
	 * @return the timestamp
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the previousEventTimestamp
	 */
	public Date getPreviousEventTimestamp() {
		return previousEventTimestamp;
	}

	/**
	 * @param previousEventTimestamp the previousEventTimestamp to set
	 */
	public void setPreviousEventTimestamp(Date previousEventTimestamp) {
		this.previousEventTimestamp = previousEventTimestamp;
	}

	/**
	 * @return the user
	 */
	public Long getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(Long user) {
		this.user = user;
	}

	/**
	 * @return the site
	 */
	public Long getSite() {
		return site;
	}

	/**
	 * @param site the site to set
	 */
	public void setSite(Long site) {
		this.site = site;
	}

	/**
	 * @return the section
	 */
	public Long getSection() {
		return section;
	}

	/**
	 * @param section the section to set
	 */
	public void setSection(Long section) {
		this.section = section;
	}

	/**
	 * @return the instance
	 */
	public Long getInstance() {
		return instance;
	}

	/**
	 * @param instance the instance to set
	 */
	public void setInstance(Long instance) {
		this.instance = instance;
	}

	/**
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		// No check is made here; an invalid name only fails later, when update calls valueOf.
		this.eventType = eventType;
	}

	/**
	 * @return the previousEvent
	 */
	public Long getPreviousEvent() {
		return previousEvent;
	}

	/**
	 * @param previousEvent the previousEvent to set
	 */
	public void setPreviousEvent(Long previousEvent) {
		this.previousEvent = previousEvent;
	}

	/**
	 * @return the record
	 */
	public Long getRecord() {
		return record;
	}

	/**
	 * @param record the record to set
	 */
	public void setRecord(Long record) {
		this.record = record;
	}

	/**
	 * @return the state
	 */
	public Long getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(Long state) {
		this.state = state;
	}

	/**
	 * @return the tablet
	 */
	public Long getTablet() {
		return tablet;
	}

	/**
	 * @param tablet the tablet to set
	 */
	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	/**
	 * @return the instanceDatas
	 */
	public List<InstanceDataBean> getInstanceDatas() {
		return instanceDatas;
	}

	/**
	 * @param instanceDatas the instanceDatas to set
	 */
	public void setInstanceDatas(List<InstanceDataBean> instanceDatas) {
		// update iterates this list. Passing null skips the data merge, and an empty list also
		// changes nothing on the entity.
		this.instanceDatas = instanceDatas;
	}

	/**
	 * @return the instanceLocations
	 */
	public List<InstanceLocationBean> getInstanceLocations() {
		return instanceLocations;
	}

	/**
	 * @param instanceLocations the instanceLocations to set
	 */
	public void setInstanceLocations(List<InstanceLocationBean> instanceLocations) {
		// Passing null skips the location merge in update. Only the uuids in the list decide which
		// existing children are updated.
		this.instanceLocations = instanceLocations;
	}

	/**
	 * @return the instanceRelations
	 */
	public List<InstanceRelationBean> getInstanceRelations() {
		return instanceRelations;
	}

	/**
	 * @param instanceRelations the instanceRelations to set
	 */
	public void setInstanceRelations(List<InstanceRelationBean> instanceRelations) {
		this.instanceRelations = instanceRelations;
	}

}
