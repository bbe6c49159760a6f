/*
 * Carries an InstanceEvent together with its child location and data records between the entity
 * and a flat form. fill reduces user, tablet, site, section and state to local ids, and instance,
 * previous event and record to server ids. It keeps the event type as its enum constant name and
 * wraps each child in an InstanceLocationBean or InstanceDataBean. update resolves those ids and
 * the type name back onto the object the base update returns. It then merges the child beans into
 * the entity's own child lists by UUID, leaving the per-record work to each child bean's update or
 * create.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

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
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstanceEventBean extends AbstractDataBean<InstanceEvent> {

	private Long user;
	
	private Long site;
	
	private Long section;
	
	private Long instance;
	
	/**
	 * Stored as the enum constant's name, so it must match an EnumInstanceEventType constant
	 * exactly for update to read it back.
	 */
	private String eventType;
	
	private Date timestamp;

	private Date previousEventTimestamp;
	
	private Long previousEvent;
	
	private Long record;
	
	private Long state;
	
	private Long tablet;
	
	/**
	 * Null until fill meets at least one child; an event with no data leaves it null rather than
	 * empty, and update then skips the data merge.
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
		super.fill(entity);
		
		// User, tablet, site, section and state are taken by local id and the other three
		// references by server id; update looks each up with the matching DAO method.
		if(entity.getUser() != null) this.user = entity.getUser().getId();
		if(entity.getTablet() != null) this.tablet = entity.getTablet().getId();
		if(entity.getSite() != null) this.site = entity.getSite().getId();
		if(entity.getSection() != null) this.section = entity.getSection().getId();
		if(entity.getInstance() != null) this.instance = entity.getInstance().getIdOnServer();
		if(entity.getPreviousEvent() != null) this.previousEvent = entity.getPreviousEvent().getIdOnServer();
		if(entity.getRecord() != null) this.record = entity.getRecord().getIdOnServer();
		if(entity.getState() != null) this.state = entity.getState().getId();
		
		// Requires a non-null event type on the entity, since name() is called on it directly.
		this.eventType = entity.getEventType().name();
		this.timestamp = entity.getTimestamp();
		this.previousEventTimestamp = entity.getPreviousEventTimestamp();
		
		if(entity.getInstanceLocations() != null && !entity.getInstanceLocations().isEmpty()) {
			// An existing list is reused, so filling the same bean twice appends each child a
			// second time.
			if (this.instanceLocations == null) this.instanceLocations = new ArrayList<>();
			// Each child is wrapped in its own bean, which copies it through that bean's fill.
			for(InstanceLocation instanceLocation : entity.getInstanceLocations()) this.instanceLocations.add(new InstanceLocationBean(instanceLocation));
		}
		
		if(entity.getInstanceDatas() != null && !entity.getInstanceDatas().isEmpty()) {
			if(this.instanceDatas == null) this.instanceDatas = new ArrayList<>();
			for(InstanceData instanceData : entity.getInstanceDatas()) this.instanceDatas.add(new InstanceDataBean(instanceData));
		}
	}
	
	@Override
	public InstanceEvent update(InstanceEvent entity) throws PlatformException {
		InstanceEvent object = super.update(entity);
		
		if(this.user != null) object.setUser(UserDAO.getInstance().findById(this.user));
		if(this.site != null) object.setSite(SiteDAO.getInstance().findById(this.site));
		if(this.section != null) object.setSection(SectionDAO.getInstance().findById(this.section));
		if(this.tablet != null) object.setTablet(TabletDAO.getInstance().findById(this.tablet));
		if(this.instance != null) object.setInstance(InstanceDAO.getInstance().findByIdOnServer(this.instance));
		if(this.previousEvent != null) object.setPreviousEvent(InstanceEventDAO.getInstance().findByIdOnServer(this.previousEvent));
		if(this.record != null) object.setRecord(RecordDAO.getInstance().findByIdOnServer(this.record));
		if(this.state != null) object.setState(InstanceStateDAO.getInstance().findById(this.state));
		// valueOf throws IllegalArgumentException for a name that matches no constant; a null type
		// leaves the entity's type unchanged.
		if(this.eventType != null) object.setEventType(EnumInstanceEventType.valueOf(this.eventType));
		
		// Both timestamps are always written, nulls included.
		object.setTimestamp(this.timestamp);
		object.setPreviousEventTimestamp(this.previousEventTimestamp);
		
		// InstanceLocation part
		boolean found = false;
		
		// Merges by UUID rather than replacing the list: each bean either updates the entity child
		// with the same UUID or becomes a new child, and entity children with no matching bean are
		// kept. For example, with entity children A and B and beans for B and C, B is updated in
		// place and C is created and appended. A stays, giving A, B, C.
		if(this.instanceLocations != null) {
			for(InstanceLocationBean instanceLocationBean : this.instanceLocations) {
				// Reset for each bean, since found still holds the result of the previous bean's
				// search.
				found = false;
				
				// Needs a non-null child list on the entity and non-null UUIDs on its children;
				// the search is linear, so the merge costs the product of the two list sizes.
				for(InstanceLocation instanceLocation : object.getInstanceLocations()) {
					if(instanceLocation.getUuid().compareTo(instanceLocationBean.getUuid()) == 0) {
						instanceLocationBean.update(instanceLocation);
						found = true;
						break;
					}
				}

				if(!found) {
					InstanceLocation instanceLocation = instanceLocationBean.create();
					// The new child is linked back to this event before it joins the list, so the
					// child and the event refer to each other.
					instanceLocation.setInstanceEvent(object);
					object.getInstanceLocations().add(instanceLocation);
				}
			}
		}
		
		// InstanceData part
		if(this.instanceDatas != null) {
			// Same merge as for locations: match on UUID, update in place, otherwise create, link
			// to this event through setEvent and append.
			for(InstanceDataBean instanceDataBean : this.instanceDatas) {
				found = false;
				
				for(InstanceData instanceData : object.getInstanceDatas()) {
					if(instanceData.getUuid().compareTo(instanceDataBean.getUuid()) == 0) {
						instanceDataBean.update(instanceData);
						found = true;
						break;
					}
				}
				
				if(!found) {
					InstanceData instanceData = instanceDataBean.create();
					instanceData.setEvent(object);
					object.getInstanceDatas().add(instanceData);
				}
			}
		}
		
		// Returns the object the base update produced, now holding the merged children.
		return object;
	}
	
	@Override
	protected InstanceEvent newInstance() throws PlatformException {
		return new InstanceEvent();
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getPreviousEventTimestamp() {
		return previousEventTimestamp;
	}

	public void setPreviousEventTimestamp(Date previousEventTimestamp) {
		this.previousEventTimestamp = previousEventTimestamp;
	}

	public Long getUser() {
		return user;
	}

	public void setUser(Long user) {
		this.user = user;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Long getInstance() {
		return instance;
	}

	public void setInstance(Long instance) {
		this.instance = instance;
	}
	
	public String getEventType() {
		return eventType;
	}
	
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	public Long getPreviousEvent() {
		return previousEvent;
	}
	
	public void setPreviousEvent(Long previousEvent) {
		this.previousEvent = previousEvent;
	}
	
	public Long getRecord() {
		return record;
	}
	
	public void setRecord(Long record) {
		this.record = record;
	}
	
	public Long getState() {
		return state;
	}
	
	public void setState(Long state) {
		this.state = state;
	}
	
	public Long getTablet() {
		return tablet;
	}
	
	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public List<InstanceDataBean> getInstanceDatas() {
		return instanceDatas;
	}

	public void setInstanceDatas(List<InstanceDataBean> instanceDatas) {
		this.instanceDatas = instanceDatas;
	}

	public List<InstanceLocationBean> getInstanceLocations() {
		return instanceLocations;
	}

	public void setInstanceLocations(List<InstanceLocationBean> instanceLocations) {
		this.instanceLocations = instanceLocations;
	}

	public List<InstanceRelationBean> getInstanceRelations() {
		return instanceRelations;
	}

	public void setInstanceRelations(List<InstanceRelationBean> instanceRelations) {
		this.instanceRelations = instanceRelations;
	}
}
