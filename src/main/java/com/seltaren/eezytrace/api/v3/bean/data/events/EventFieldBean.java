/*
 * Converts an EventField, with its values, to a bean and back. The owning event travels as its
 * server id and the field type as an enum name. fill collects one EventFieldValueBean per value.
 * update restores the name and type, looks the event up again through EventDAO and merges the
 * value beans into the entity by uuid. Values with no bean are kept as they are.
 */
package com.seltaren.eezytrace.api.v3.bean.data.events;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumEventFieldType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;

import java.util.ArrayList;
import java.util.List;

public class EventFieldBean extends AbstractDataBean<EventField> {


	private String type;
	
	/**
	 * Server id of the owning event.
	 */
	private Long event;
	
	protected String name;
	
	/**
	 * Stays null when the entity had no value collection; update then leaves the entity's values
	 * alone.
	 */
	private List<EventFieldValueBean> eventFieldValues;
	
	public EventFieldBean() {
	}
	
	public EventFieldBean(EventField eventField) throws PlatformException {
		
		super(eventField);
	}
	
	@Override
	protected EventField newInstance() throws PlatformException {
		return new EventField();
	}

	@Override
	public void fill(EventField eventField) throws PlatformException {

		super.fill(eventField);
		
		
		// The entity must have a type and an event; either one missing throws a
		// NullPointerException in these two lines.
		this.type = eventField.getType().name();
		this.event = eventField.getEvent().getIdOnServer();
		this.name = eventField.getName();
		if (eventField.getEventFieldValues() != null) {
			
			if (this.eventFieldValues == null) {
				this.eventFieldValues = new ArrayList<EventFieldValueBean>();
			}
			
			for (EventFieldValue eventFieldValue : eventField.getEventFieldValues()) {
				this.eventFieldValues.add(new EventFieldValueBean(eventFieldValue));
			}
		}
	}

	@Override
	public EventField update(EventField eventField) throws PlatformException {
		
		EventField db = super.update(eventField);
		
		db.setName(this.name);
		db.setType(EnumEventFieldType.valueOf(this.type));
		// A null event id clears the entity's event instead of keeping the old one, and type goes
		// through valueOf, which throws on an unknown or null name.
		db.setEvent(this.event != null ? EventDAO.getInstance().findByIdOnServer(this.event) : null);
		
		if (eventFieldValues != null) {
            for (EventFieldValueBean bean : eventFieldValues) {
            	boolean update = false;
            	
		      	  for (EventFieldValue value : db.getEventFieldValues()) {
		      		  // Bean and entity uuids are compared directly here. A match updates that
		      		  // value; otherwise a new value is created and linked to this field before it
		      		  // is added.
		      		  if (bean.getUuid().compareTo(value.getUuid()) == 0) {  
					   	  bean.update(value);
					   	  update = true;
					   	  break;
		      		  }		      	  
	      		}   
	      	  
	      	  if (!update) {
	      		 EventFieldValue value = bean.create();
	      		 value.setEventField(db);
	      		  
	      		 db.getEventFieldValues().add(value);
	      	  }
			}
		}
		
		return db;
	}

	public List<EventFieldValueBean> getEventFieldValues() {
		return eventFieldValues;
	}

	public void setEventFieldValues(List<EventFieldValueBean> eventFieldValues) {
		this.eventFieldValues = eventFieldValues;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getEvent() {
		return event;
	}

	public void setEvent(Long event) {
		this.event = event;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
