/*
 * Deletes the Event rows that EventDAO reports as purgeable against a cutoff date, removing each
 * event's dependent rows first. The overridden hooks share mCurrentLocalDate:
 * initParametersPurgeData sets it, then countToPurgeableData and findToPurgeableData both pass it
 * to EventDAO, and deleteData removes one fetched event.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldValueDAO;
import com.seltaren.eezytrace.database.dao.events.EventRecordDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.events.EventField;
import com.seltaren.eezytrace.models.events.EventFieldValue;
import com.seltaren.eezytrace.models.events.EventRecord;
import com.seltaren.eezytrace.service.purge.AbstractPurgeStandaloneDataService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class EventPurgeDataService extends AbstractPurgeStandaloneDataService<Event> {
	/**
	 * Logger de la classe.
	 */
	private static final Logger mLogger = Logger.getLogger(EventPurgeDataService.class);
	/**
	 * Instance unique, creee au premier appel
	 */
    private static EventPurgeDataService sInstance = null;
    
	/**
	 * Cutoff date that stays null until initParametersPurgeData runs, so that hook must come
	 * before any count or find call.
	 */
	private Date mCurrentLocalDate;
    
    /**
    *
    * @return {@link EventPurgeDataService}
    */
   public static EventPurgeDataService getInstance() {
       // The instance is created on the first call, and later calls return that same object.
       if (sInstance == null) {
           sInstance = new EventPurgeDataService();
       }
       return sInstance;
   }
   
   @Override
   protected void initParametersPurgeData()
   {	
	   // The cutoff is recomputed on each call to TimeHelper.getLocalDate(-366).
	   this.mCurrentLocalDate = TimeHelper.getLocalDate(-366);
   }
   
   @Override
	protected long countToPurgeableData() throws DatabaseException {
	   return EventDAO.getInstance().countToPurgeable(this.mCurrentLocalDate);
   }

	@Override
	protected List<Event> findToPurgeableData() throws DatabaseException {
		// Uses the same cutoff as countToPurgeableData, so the count and the fetched events rest
		// on one date.
		return EventDAO.getInstance().findToPurgeable(this.mCurrentLocalDate, 50L);
	}

	/**
	 * Deletes dependents before the event: records first, then each field's values before that
	 * field.
	 */
	@Override
	protected boolean deleteData(Event pData) throws DatabaseException {
		/* delete EventRecord */
		Collection<EventRecord> lEventRecords = pData.getEventRecords();
		
		// A null or empty collection is skipped, so an event with no records goes straight to its
		// fields.
		if(lEventRecords != null && !lEventRecords.isEmpty())
		{
			for(EventRecord lEventRecord : lEventRecords) {
				EventRecordDAO.getInstance().delete(lEventRecord);	
			}
		}

		/* delete EventField */
		Collection<EventField> lEventFields = pData.getEventFields();
		
		if(lEventFields != null && !lEventFields.isEmpty())
		{
			for(EventField lEventField : lEventFields) 
			{

				/* delete EventFieldValue */
				Collection<EventFieldValue> lEventFieldValues = lEventField.getEventFieldValues();
				
				if(lEventFieldValues != null && !lEventFieldValues.isEmpty())
				{
					for(EventFieldValue lEventFieldValue : lEventFieldValues) {
						EventFieldValueDAO.getInstance().delete(lEventFieldValue);
					}
				}
				
				EventFieldDAO.getInstance().delete(lEventField);
			}
		}
		
		// The boolean returned comes from this delete alone.
		return EventDAO.getInstance().delete(pData);
	}


	@Override
	public String getNameService() {
		return "Event";
	}

	@Override
	protected String getType() {
		return "event";
	}
	
}
