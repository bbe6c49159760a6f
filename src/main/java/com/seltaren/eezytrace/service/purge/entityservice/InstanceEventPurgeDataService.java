/*
 * Deletes the InstanceEvent rows that InstanceEventDAO reports as purgeable against a cutoff date,
 * removing each event's data and location rows before the event itself. initParametersPurgeData
 * sets mCurrentLocalDate, countToPurgeableData and findToPurgeableData both pass it to
 * InstanceEventDAO, and deleteData removes one fetched event.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceLocationDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.purge.AbstractPurgeStandaloneDataService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class InstanceEventPurgeDataService extends AbstractPurgeStandaloneDataService<InstanceEvent> {
	/**
	 * Logger de la classe.
	 */
	private static final Logger mLogger = Logger.getLogger(InstanceEventPurgeDataService.class);
	/**
	 * Instance unique, creee au premier appel
	 */
    private static InstanceEventPurgeDataService sInstance = null;
    
	/**
	 * Cutoff date that stays null until initParametersPurgeData runs, so that hook must come
	 * before any count or find call.
	 */
	private Date mCurrentLocalDate;
    
    /**
    *
    * @return {@link InstanceEventPurgeDataService}
    */
   public static InstanceEventPurgeDataService getInstance() {
       // The instance is created on the first call, and later calls reuse it.
       if (sInstance == null) {
           sInstance = new InstanceEventPurgeDataService();
       }
       return sInstance;
   }
   
   @Override
   protected void initParametersPurgeData()
   {	
	   this.mCurrentLocalDate = TimeHelper.getLocalDate(-366);
   }
   
   @Override
	protected long countToPurgeableData() throws DatabaseException {
	   return InstanceEventDAO.getInstance().countToPurgeable(this.mCurrentLocalDate);
   }

	@Override
	protected List<InstanceEvent> findToPurgeableData() throws DatabaseException {
		// Uses the same cutoff as the count, so both queries rest on one date.
		return InstanceEventDAO.getInstance().findToPurgeable(this.mCurrentLocalDate, 50L);
	}

	/**
	 * Removes InstanceData rows, then InstanceLocation rows, then the event.
	 */
	@Override
	protected boolean deleteData(InstanceEvent pData) throws DatabaseException {
		/* delete InstanceData */
		Collection<InstanceData> lInstanceDatas = pData.getInstanceDatas();
		
		// A null or empty collection is skipped.
		if(lInstanceDatas != null && !lInstanceDatas.isEmpty())
		{
			for(InstanceData lInstanceData : lInstanceDatas) {
				InstanceDataDAO.getInstance().delete(lInstanceData);	
			}
		}
		
		/* delete InstanceLocation */
		Collection<InstanceLocation> lInstanceLocations = pData.getInstanceLocations();
		
		if(lInstanceLocations != null && !lInstanceLocations.isEmpty())
		{
			for(InstanceLocation lInstanceLocation : lInstanceLocations) {
				InstanceLocationDAO.getInstance().delete(lInstanceLocation);	
			}
		}
		
		// Only this delete decides the boolean returned.
		return InstanceEventDAO.getInstance().delete(pData);
	}


	@Override
	public String getNameService() {
		return "InstanceEvent";
	}

	@Override
	protected String getType() {
		return "instance_event";
	}
}
