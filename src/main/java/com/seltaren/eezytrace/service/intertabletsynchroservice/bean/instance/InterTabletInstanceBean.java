/*
 * Converts an InstanceEvent, with its Instance, locations and data rows, into a flat form that
 * holds ids, uuids and nested beans instead of entity references, and merges that form back. fill
 * turns user, site, section, tablet and state into ids, and the previous event and record into
 * uuids. It stores the event type as its enum name and wraps the instance and each child row in
 * its own bean. update reverses this through the DAOs. It creates or updates the Instance
 * depending on whether its uuid is already stored, and merges the location and data rows by uuid
 * into the target event's lists.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance;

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
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterTabletInstanceBean extends
		AbstractDataBean<InstanceEvent>
{

	private Date timestamp;
	private Date previousEventTimestamp;
	private Long user;
	private Long site;
	private Long section;
	private Long tablet;
	private InterTabletInstance instance;
	/**
	 * Holds the name of an EnumInstanceEventType constant, which update turns back into the enum
	 * with valueOf.
	 */
	private String eventType;
	private String previousEvent;
	private String record;
	private Long state;
	/**
	 * Stays null when the source event had no rows, and that makes update skip the merge entirely.
	 */
	private List<InterTabletInstanceDataBean> instanceDatas;
	private List<InterTabletInstanceLocationBean> instanceLocations;

	public InterTabletInstanceBean(InstanceEvent event) throws PlatformException
	{
		
	}

	public InterTabletInstanceBean()
	{
		
	}

	@Override
	protected InstanceEvent newInstance()
			throws PlatformException
	{
		return new InstanceEvent();
	}

	@Override
	public void fill(InstanceEvent object)
			throws PlatformException
	{
		super.fill(object);
		
		if(object.getUser() != null)
			this.user = object.getUser().getId();
		
		if(object.getTablet() != null)
			this.tablet = object.getTablet().getId();
		
		if(object.getSite() != null)
			this.site = object.getSite().getId();
		
		if(object.getSection() != null)
			this.section = object.getSection().getId();
		
		if(object.getInstance() != null)
		{
			this.instance = new InterTabletInstance();
			this.instance.fill(object.getInstance());
		}
		
		if(object.getPreviousEvent() != null)
			this.previousEvent = object.getPreviousEvent().getUuid();
		
		if(object.getRecord() != null)
			this.record = object.getRecord().getUuid();
		
		if(object.getState() != null)
			this.state = object.getState().getId();
		
		// The source event's type must be non-null, because name() is called on it without a
		// check.
		this.eventType = object.getEventType().name();
		this.timestamp = object.getTimestamp();
		this.previousEventTimestamp = object.getPreviousEventTimestamp();
		
		// Rows are appended to any list this bean already holds; a null or empty source list
		// leaves the field null.
		if(object.getInstanceLocations() != null && !object.getInstanceLocations().isEmpty())
		{
			if(instanceLocations == null)
				instanceLocations = new ArrayList<>();
			
			for(InstanceLocation instanceLocation : object.getInstanceLocations())
				instanceLocations.add(new InterTabletInstanceLocationBean(instanceLocation));
		}
		
		if(object.getInstanceDatas() != null && !object.getInstanceDatas().isEmpty())
		{
			if(instanceDatas == null)
				instanceDatas = new ArrayList<>();
			
			for(InstanceData instanceData : object.getInstanceDatas())
				instanceDatas.add(new InterTabletInstanceDataBean(instanceData));
		}
	}

	@Override
	public InstanceEvent update(InstanceEvent object)
			throws PlatformException
	{
		object = super.update(object);
		
		// Each reference is set only when its id or uuid is present, so a missing one keeps the
		// target's current value.
		if(this.user != null )
			object.setUser(UserDAO.getInstance().findById(user));
		
		if(this.site != null )
			object.setSite(SiteDAO.getInstance().findById(site));
		
		if(this.section != null )
			object.setSection(SectionDAO.getInstance().findById(section));
		
		if(this.tablet != null )
			object.setTablet(TabletDAO.getInstance().findById(tablet));
		
		if(this.instance != null )
		{
			// The nested Instance is matched by uuid: a new one is created when none is stored,
			// otherwise the stored entity is updated in place, so repeated synchronization of the
			// same event reuses one Instance.
			Instance instanceObject = InstanceDAO.getInstance().findByUuid(instance.getUuid());
			
			if(instanceObject == null)
			{
				object.setInstance(instance.create());
			}
			else
			{
				object.setInstance(instance.update(instanceObject));
			}
		}
		
		if(this.previousEvent != null )
			object.setPreviousEvent(InstanceEventDAO.getInstance().findByUuid(previousEvent));
		
		if(this.record != null )
			object.setRecord(RecordDAO.getInstance().findByUuid(record));
		
		if(this.state != null )
			object.setState(InstanceStateDAO.getInstance().findById(state));
		
		// valueOf throws IllegalArgumentException for a name that matches no constant.
		if(this.eventType != null )
			object.setEventType(EnumInstanceEventType.valueOf(eventType));
		
		// Both timestamps are written even when they are null.
		object.setTimestamp(timestamp);
		
		object.setPreviousEventTimestamp(previousEventTimestamp);
		
		// Merges by uuid: each bean row updates the stored location with an equal uuid, or else is
		// created, linked to this event and appended. Stored locations with no matching bean row
		// are kept. For example, stored A and C with bean rows A and B end as A (updated), C, B.
		// The target's list and every uuid on both sides must be non-null, since none of them is
		// checked.
		if(instanceLocations != null)
		{
			boolean exist;
			
			for(InterTabletInstanceLocationBean instanceLocation : instanceLocations)
			{
				exist = false;
				
				for(InstanceLocation location : object.getInstanceLocations())
				{
					if(location.getUuid().compareTo(instanceLocation.getUuid()) == 0)
					{
						instanceLocation.update(location);
						exist = true;
						break;
					}
				}
				
				if(!exist)
				{
					InstanceLocation location = instanceLocation.create();
					
					// The back-reference is set before the row is added, so the new location
					// points at its owning event.
					location.setInstanceEvent(object);
					
					object.getInstanceLocations().add(location);
				}
			}
		}
		
		// Uses the same merge as the locations; the isEmpty check only skips the search, so the
		// target's list must still be non-null.
		if(instanceDatas != null)
		{
			boolean exist;
			
			for(InterTabletInstanceDataBean instanceData : instanceDatas)
			{
				exist = false;
				
				if(!object.getInstanceDatas().isEmpty())
				{
					for(InstanceData data : object.getInstanceDatas())
					{
						if(data.getUuid().compareTo(instanceData.getUuid()) == 0)
						{
							instanceData.update(data);
							exist = true;
							break;
						}
					}
				}
				
				if(!exist)
				{
					InstanceData data = instanceData.create();
					
					data.setEvent(object);
					
					object.getInstanceDatas().add(data);
				}
			}
		}
		
		return object;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public Date getPreviousEventTimestamp()
	{
		return previousEventTimestamp;
	}

	public void setPreviousEventTimestamp(Date previousEventTimestamp)
	{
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

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public InterTabletInstance getInstance()
	{
		return instance;
	}

	public void setInstance(InterTabletInstance instance)
	{
		this.instance = instance;
	}

	public String getEventType()
	{
		return eventType;
	}

	public void setEventType(String eventType)
	{
		this.eventType = eventType;
	}

	public String getPreviousEvent()
	{
		return previousEvent;
	}

	public void setPreviousEvent(String previousEvent)
	{
		this.previousEvent = previousEvent;
	}

	public String getRecord()
	{
		return record;
	}

	public void setRecord(String record)
	{
		this.record = record;
	}

	public Long getState()
	{
		return state;
	}

	public void setState(Long state)
	{
		this.state = state;
	}

	public List<InterTabletInstanceDataBean> getInstanceDatas() {
		return instanceDatas;
	}

	public void setInstanceDatas(
			List<InterTabletInstanceDataBean> instanceDatas) {
		this.instanceDatas = instanceDatas;
	}

	public List<InterTabletInstanceLocationBean> getInstanceLocations() {
		return instanceLocations;
	}

	public void setInstanceLocations(
			List<InterTabletInstanceLocationBean> instanceLocations) {
		this.instanceLocations = instanceLocations;
	}
}
