package com.seltaren.eezytrace.app.actor.alerts;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.actor.AbstractTypeActor;
import com.seltaren.eezytrace.beans.alerts.alertEvent.AlertEventTypeFactory;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderCleaDisinAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderTRAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderZoneMobileAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.TypeAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.AlertParamTypeFactory;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.TypeAlertParamProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventObjectRelationDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSitesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.helper.AlertHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class receives {@link AlertStatus} by reference which we need that 
 * the {@link AlertParam} works.<br>
 *
 * After check the {@link AlertParam} you can generate {@link AlertEvent}(s) and 
 * we will send them to the UI by the {@link ShowNotificationsActor} to generate 
 * different visual notifications.
 *
 */
public class GenerateAlertEventActor extends AbstractTypeActor<AlertStatus> {

    private static final Logger mLogger=Logger.getLogger(GenerateAlertEventActor.class);
	
	private ShowNotificationsActor mShowNotificationsActor;	
	
	public GenerateAlertEventActor(ShowNotificationsActor showNotificationsActor){
		this.mShowNotificationsActor=showNotificationsActor;
	}				
	
	/**
	 * Receive a {@link AlertStatus} by parameter which must contains 
	 * {@link AlertParam} by reference which we need for work.<br>
	 *
	 * After checking that the {@link AlertParam} is available on the current site
	 * you can generate {@link AlertEvent}(s) and 
     * we will send them to the UI by the {@link ShowNotificationsActor} 
     * to generate different visual notifications.
	 */
	@Override
	protected void process(AlertStatus alertStatus) throws PlatformException {		
		mLogger.debug("### GenerateAlertEventActor");
		
		final Tablet tablet=SessionApplication.getInstance().getTablet();
		final AlertParam alertParam=alertStatus.getAlertParam();		
		
		final Site site=tablet.getSite();				
				
		// Check if the alertParam is available (not deleted) on current site.
			if(AlertSitesDAO.getInstance().findByAlertParamAndSite(alertParam, site)!=null){		
				// Execute the alertParam with current section.				
				generateAlertEvent(alertStatus, alertParam, tablet);				 						
			}
	}

	@Override
	protected void queueIsEmpty() {		
		// Calculate next run of alert.
		try{		
			// This runs once the queue is drained, so the cron is rescheduled from the state left
			// by every status processed in the batch rather than after each one.
			AlertHelper.searchFirstNextRunAndRestartCron(TimeHelper.getCurrentLocalDate());
		}catch(DatabaseException e){
			mLogger.error("Error during determine nextRun (AlertStatus) for restart CRON Alerts : restart with default value.",e);
			// If the next run cannot be computed, the alerts service is still restarted with a
			// fixed 30000 delay so that alerts keep firing.
			EezyTraceApplication.getInstance().startAlertsIntentService(30000);
		}
	}		
	
	
	/**
	 * Apply the conditions of the alertParam to generate the {@link AlertEvent}s.
	 * @param alertStatus {@link AlertStatus} updated with the next run.
	 * @param alertParam {@link AlertParam}
	 * @param tablet it is the current {@link Tablet}.
	 * @throws PlatformException
	 */
	private void generateAlertEvent(final AlertStatus alertStatus, final AlertParam alertParam , final Tablet tablet) throws PlatformException{
		
		// The factory picks the provider from the param's code. An unknown code stops this status
		// with error 2 before anything is written.
		final TypeAlertParamProvider typeAlertParamProvider=new AlertParamTypeFactory().getInstanceWithCode(alertParam);
		if(typeAlertParamProvider==null){
			throw new PlatformException(2, "TypeAlertParamProvider is null because factory impossible to construct.");
		}
		
		// Only sections whose alert link is active are passed on, both to the condition check and
		// to the next run calculation.
		final List<Section> sectionsForAlertActive=SectionDAO.getInstance().findByAlertParamAndAlertSectionActive(alertParam);
		
		final List<AlertEvent> alertEvents=typeAlertParamProvider.checkConditions(alertParam,tablet,sectionsForAlertActive);		
		if(alertEvents==null || alertEvents.isEmpty()){
			// All conditions is falsy...
			try{
				// When no event is produced, the next run comes from the param and its active
				// sections alone, with the flag set to false.
				updateAlertStatus(alertStatus, AlertHelper.calculateNextRun(false , alertParam, sectionsForAlertActive));
			}catch(DatabaseException ex){
				throw new PlatformException(22, "Error during createOrUpdate AlertStatus." , ex);
			}
		}else{									
			// Calculate nextRun
			Date nextMinDate=null;
			
			// AlertEvents generated so far.
			final List<AlertEvent> alertGenerated=new ArrayList<AlertEvent>();
			
			
			// Each event is added to alertGenerated before its older events are searched, so its
			// own uuid, and the uuids of events already handled in this batch, are never
			// deactivated. Only stale events outside this batch are switched off.
			for(final AlertEvent alertEvent : alertEvents){
				
				alertGenerated.add(alertEvent);
				
				
				// Deactivate the active AlertEvents expiring before this one
				// which are not among the generated ones (uuid AlertEvent is different).
				final List<AlertEvent> oAlertEvents=AlertEventDAO.getInstance().findBeforeExpiryDateAndActive(alertParam, alertEvent.getExpiryDate());				
				
				if(oAlertEvents!=null && !oAlertEvents.isEmpty()){
					for(AlertEvent o : oAlertEvents){
						boolean contains=false;
						for(AlertEvent alertEvent2 : alertGenerated){
							if(o.getUuid().equals(alertEvent2.getUuid())){
								contains=true;
								break;
							}
						}
						
						// o is deactivated but not deleted, and it is flagged updated so the
						// change can be told apart from untouched rows.
						if(!contains){	// Not contains alertEvent generated in foreach()
							o.setActive(false);
							o.setDeleted(false);
							o.setUpdated(true);
							o.setUpdatedAtTablet(TimeHelper.getCurrentLocalDate());
							
							AlertEventDAO.getInstance().createOrUpdate(o);
						}
					}
				}
								
				// The event provider is resolved before the transaction so that an unknown code
				// fails before anything is written for this event. Deactivations done just above
				// stay in place.
				final TypeAlertEventProvider typeAlertEventProvider=new AlertEventTypeFactory().getInstanceWithCode(alertEvent);
				if(typeAlertEventProvider==null){
					throw new PlatformException(2, "TypeAlertEventProvider is null because factory impossible to construct.");
				}				
				
				
				
				// The following operations are done in transaction because the insert of two objects
				// must be done simultaneously. If one fails during the other, the second object
				// must not be created.
				try 
				{
					// The event row and its object relation are written together. If the relation
					// insert throws, the event insert is rolled back, so an event never exists
					// without its relation. Events of other provider types are saved with no
					// relation.
					TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), 
						new Callable<AlertEvent>() 
						{ 
							@Override
							public AlertEvent call() throws Exception 
							{								
								AlertEventDAO.getInstance().createOrUpdate(alertEvent);
								
								if(typeAlertEventProvider instanceof ReminderTRAlertEventProvider){
									
																	
									// getResultType is read after checkConditions has run, and its
									// id becomes the object id of the relation row.
									Long typeRecordId=((ReminderTRAlertEventProvider) typeAlertEventProvider).getResultType().getTypeRecordId();															
									
									final AlertEventObjectRelation alertEventObjectRelation=new AlertEventObjectRelation(alertEvent, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD, typeRecordId);
									AlertEventObjectRelationDAO.getInstance().createOrUpdate(alertEventObjectRelation);
								}else if(typeAlertEventProvider instanceof ReminderZoneMobileAlertEventProvider){									
									Long storageId=((ReminderZoneMobileAlertEventProvider) typeAlertEventProvider).getResultType().getTypeRecordId();															
									
									final AlertEventObjectRelation alertEventObjectRelation=new AlertEventObjectRelation(alertEvent, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE, storageId);
									AlertEventObjectRelationDAO.getInstance().createOrUpdate(alertEventObjectRelation);
								}else if(typeAlertEventProvider instanceof ReminderCleaDisinAlertEventProvider){									
									Long cleaningDisinfectionId=((ReminderCleaDisinAlertEventProvider) typeAlertEventProvider).getResultType().getTypeRecordId();															
									
									final AlertEventObjectRelation alertEventObjectRelation=new AlertEventObjectRelation(alertEvent, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION, cleaningDisinfectionId);
									AlertEventObjectRelationDAO.getInstance().createOrUpdate(alertEventObjectRelation);
									
								}
								return alertEvent; 
							} 
					} );
				} catch (SQLException e) {				
					throw new PlatformException(22, "Error during creation alert_event." , e);
				}				
				
				// Determine next execution in report with Execution parameter.
				final Date _nextRun=AlertHelper.calculateNextRun(alertEvent);
				// This keeps the earliest next run across the batch. A null from calculateNextRun
				// replaces the minimum only while no date is known yet. For example, runs of
				// 10:00, null and 09:30 give 09:30. If every run is null, the status is saved with
				// a null next run.
				if(nextMinDate==null || (_nextRun!=null && _nextRun.before(nextMinDate))){
					nextMinDate=_nextRun;
				}
				
				// Send Notifications.
				try {
					// Notifications are queued only after the event is committed, so the UI actor
					// can read the event back from the database. Events already sent stay sent if
					// a later event in the batch fails.
					mShowNotificationsActor.putInQueue(alertEvent);
				} catch (InterruptedException e) {						
					throw new PlatformException(110 , "InterruptedException with ShowNotificationsActor.putInQueue()" ,e);
				}
			}
			
			// Save the next run.
			try{
				// The status is written once, after the whole batch. A PlatformException thrown
				// earlier leaves lastRun and nextRun unchanged for this param.
				updateAlertStatus(alertStatus, nextMinDate);
			}catch(DatabaseException ex){
				throw new PlatformException(22, "Error during createOrUpdate AlertStatus." , ex);
			}
		}
	}	
	
	/**
	 * lastRun is always set to now. nextDate may be null.
	 */
	private void updateAlertStatus(final AlertStatus alertStatus , Date nextDate) throws DatabaseException{
		alertStatus.setLastRun(TimeHelper.getCurrentLocalDate());
		alertStatus.setNextRun(nextDate);
		alertStatus.setUpdated(true);
		
		AlertStatusDAO.getInstance().createOrUpdate(alertStatus);
	}

	/**
	 * This replaces the target of later notifications. Events already queued stay with the
	 * previous actor.
	 */
	public void setShowNotificationsActor(ShowNotificationsActor showNotificationsActor) {
		this.mShowNotificationsActor=showNotificationsActor;
	}
}
