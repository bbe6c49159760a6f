/*
 * Writes an event payload as a tree: the Event itself, its EventRecords, its EventFields and,
 * under each field, that field's EventFieldValues. Every level is read from the model built by
 * create() and saved through its own DAO singleton, parents before children.
 * TabletSynchroDataTabletDAO.isToSynchronized is called once before the children are saved and
 * once after; a null payload writes nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.events.EventBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldValueDAO;
import com.seltaren.eezytrace.database.dao.events.EventRecordDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class EventsSynchronizeServiceBean extends AbstractSynchronizeServiceBean<EventBean> {

	public EventsSynchronizeServiceBean(EventBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			Event event = data.create();
			EventDAO.getInstance().saveSynchronized(event);
			
			// This call uses the payload uuid and comes before any children are written; the call
			// at the end uses the built model's uuid, so when the two match the same call is made
			// twice.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
			
			Collection<EventRecord> eventRecords = event.getEventRecords();
			if (eventRecords != null && !eventRecords.isEmpty()) {
				for (EventRecord eventRecord : eventRecords) {
					EventRecordDAO.getInstance().saveSynchronized(eventRecord);
				}
			}
			
			Collection<EventField> eventFields = event.getEventFields();
			if (eventFields != null && !eventFields.isEmpty()) {
				for (EventField eventField : eventFields) {
					EventFieldDAO.getInstance().saveSynchronized(eventField);
					
					// Values are saved inside the field loop, right after their own field, so a
					// field with three values is written as field, value, value, value before the
					// next field; a null or empty value collection is skipped.
					Collection<EventFieldValue> eventFieldValues = eventField.getEventFieldValues();
					if (eventFieldValues != null && !eventFieldValues.isEmpty()) {
						for (EventFieldValue eventFieldValue : eventFieldValues) {
							EventFieldValueDAO.getInstance().saveSynchronized(eventFieldValue);
						}
					}
				}
			}
			
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(event.getUuid(), true, null);
		}
	}
	
}
