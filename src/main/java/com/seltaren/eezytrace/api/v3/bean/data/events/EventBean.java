/*
 * Converts an Event, with its event fields and event records, to a bean and back. fill stores the
 * event type as its enum name and wraps each child entity in an EventFieldBean or EventRecordBean.
 * update writes the type and creation date onto the entity returned by the parent class, then
 * merges the child beans into it by uuid, records first and fields second. Child entities that
 * have no matching bean stay on the event unchanged.
 */
package com.seltaren.eezytrace.api.v3.bean.data.events;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventBean extends AbstractDataBean<Event> {

	private String type;
	
	private Date creationDate;

	/**
	 * Null until fill sees a non-null field collection or a client sets it; update skips fields
	 * entirely while it is null.
	 */
	private List<EventFieldBean> eventFields;

	private List<EventRecordBean> eventRecords;
	
	public EventBean() {
		
	}
	
	public EventBean(Event event) throws PlatformException {
		
		super(event);
	}
	
	@Override
	protected Event newInstance() throws PlatformException {
		return new Event();
	}

	@Override
	public void fill(Event event) throws PlatformException {

		super.fill(event);
		
		// Stores the enum constant name so update can map it back with valueOf; a null type on the
		// entity throws here.
		this.type 			= event.getType().name();
		this.creationDate 	= event.getCreationDate();
		
		if (event.getEventFields() != null) {
			
			if (this.eventFields == null) {
				this.eventFields = new ArrayList<EventFieldBean>();
			}
			
			for (EventField eventField : event.getEventFields()) {
				this.eventFields.add(new EventFieldBean(eventField));
			}
		}
		
		if (event.getEventRecords() != null) {
			
			if (this.eventRecords == null) {
				this.eventRecords = new ArrayList<EventRecordBean>();
			}
			
			for (EventRecord eventRecord : event.getEventRecords()) {
				this.eventRecords.add(new EventRecordBean(eventRecord));
			}
		}
	}

	@Override
	public Event update(Event event) throws PlatformException {
		
		Event db = super.update(event);
		
		// Copied unconditionally, so a null creation date on the bean clears the entity's date.
		db.setCreationDate(this.creationDate);
		// valueOf throws IllegalArgumentException for a name that is not an EnumEventType
		// constant, and NullPointerException for a null type.
		db.setType(EnumEventType.valueOf(this.type));
		
		if (eventRecords != null) {
            for (EventRecordBean bean : eventRecords) {
            	boolean update = false;

		      	  for (EventRecord record : db.getEventRecords()) {
		      		  // The entity uuid is turned into a string through toString and compared with
		      		  // the bean's string uuid; the first equal one wins and the inner loop stops.
		      		  if (bean.getUuid().compareTo(record.getUuid().toString()) == 0) {  
					   	  bean.update(record);
					   	  update = true;
					   	  break;
		      		  }		      	  
	      		}   
	      	  
	      	  // No entity record carries this uuid, so the bean builds a new EventRecord, which is
	      	  // linked to this event before it joins the collection.
	      	  if (!update) {
	      		  EventRecord record = bean.create();
	      		  record.setEvent(db);
	      		  
	      		  db.getEventRecords().add(record);
	      	  }
			}
		}
		
		if (eventFields != null) {
            for (EventFieldBean bean : eventFields) {
            	boolean update = false;

		      	  for (EventField field : db.getEventFields()) {
		      		  if (bean.getUuid().compareTo(field.getUuid().toString()) == 0) {  
					   	  bean.update(field);
					   	  update = true;
					   	  break;
		      		  }		      	  
	      		}   
	      	  
	      	  // Same create-and-link path as for records, applied to event fields.
	      	  if (!update) {
	      		EventField field = bean.create();
	      		  field.setEvent(db);
	      		  
	      		db.getEventFields().add(field);
	      	  }
			}
		}
		
		return db;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<EventFieldBean> getEventFields() {
		return eventFields;
	}

	public void setEventFields(List<EventFieldBean> eventFields) {
		this.eventFields = eventFields;
	}
	
	public List<EventRecordBean> getEventRecords() {
		return eventRecords;
	}

	public void setEventRecords(List<EventRecordBean> eventRecords) {
		this.eventRecords = eventRecords;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	
	
}
