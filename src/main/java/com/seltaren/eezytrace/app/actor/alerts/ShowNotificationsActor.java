package com.seltaren.eezytrace.app.actor.alerts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.actor.AbstractTypeActor;
import com.seltaren.eezytrace.beans.alerts.alertEvent.AlertEventTypeFactory;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.TypeAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;
import com.seltaren.eezytrace.common.enums.EnumProfilCurrentNotification;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertNotificationProfilesDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.core.Section;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * This class receives {@link AlertEvent} by reference and we need it by some 
 * notifications which we must send to the UI to is visualization.
 *
 */
public class ShowNotificationsActor extends AbstractTypeActor<AlertEvent> {		
    
    private static final Logger mLogger=Logger.getLogger(ShowNotificationsActor.class);	

	private Handler mHandler;
	
	private Semaphore mSemaphore = new Semaphore(1);

	public ShowNotificationsActor(final Context context){
		// A Handler bound to the main looper makes execute() run on the UI thread, whichever
		// thread the actor uses.
		mHandler = new Handler(Looper.getMainLooper()){	// Run messages on the UI thread.
			@Override
			public void handleMessage(Message message){
				final TypeNotificationProvider typeNotificationProvider=(TypeNotificationProvider) message.obj;					
				// The semaphore is handed to the provider. A blocking notification holds the
				// single permit until the provider releases it.
				typeNotificationProvider.execute(context, mSemaphore);							
			}
		};	
	}
	
	@Override
	protected void process(AlertEvent alertEvent) throws PlatformException {				
		mLogger.debug("### ShowNotificationsActor");
		
		final TypeAlertEventProvider typeAlertEventProvider=new AlertEventTypeFactory().getInstanceWithCode(alertEvent);		
		if(typeAlertEventProvider==null){
			throw new PlatformException(2, "TypeAlertEventProvider is null because factory impossible to construct.");
		}
						
		final TypeNotificationProvider typeNotificationProvider=typeAlertEventProvider.getNotificationType();
		
		if(typeNotificationProvider!=null){
			// Execute.
			
			if(typeNotificationProvider.isBlocking()){
				try {
					mSemaphore.acquire();
				} catch (InterruptedException e) {
					throw new PlatformException(110 , "InterruptedException with semaphore.acquire()" ,e);
				}
			}

			// If the permit is taken here but matching returns false, no message reaches the UI,
			// so the permit is released here instead.
			Pair<Boolean, EnumProfilCurrentNotification> matchingProfile=matchingWithProfileCurrent(typeAlertEventProvider);
			// A false first value, which happens only on a PlatformException, suppresses the
			// message. A null pair is treated the same way.
			if(matchingProfile!=null && matchingProfile.first) {			
				typeNotificationProvider.sendMessageToUI(mHandler, matchingProfile.second);
			} else if(typeNotificationProvider.isBlocking()){
				mSemaphore.release();
			}
		}		
	}

	public Semaphore getSemaphore(){
		return mSemaphore;
	}
	
	/**
	 * Tablet contains the current profile and current section.<br>
	 * These parameter can be different with that informations:
	 * <pre>
	 * - Notification profil for the current Section.
	 * - Section which we are on.  
	 * </pre>
	 * @param alertEventTypeProvider
	 * 
	 * @return 
	 * Pair (first = false if the notification must not be sent, second = {@link EnumProfilCurrentNotification}).
	 */
	private Pair<Boolean, EnumProfilCurrentNotification> matchingWithProfileCurrent(TypeAlertEventProvider alertEventTypeProvider){
		final SessionApplication app=SessionApplication.getInstance(); 
	    	try{
	    		// If a profile is set on the tablet.
	    		if(app.getProfile()!=null){
	    			final List<AlertNotificationProfiles> alertNotificationsProfils=AlertNotificationProfilesDAO.getInstance().findByAlertsNotificationAndProfile(alertEventTypeProvider.getNotificationType().getAlertNotification(), app.getProfile());
	    			// A profile with no notification-profile rows still gets the notification,
	    			// marked OTHER_PROFIL instead of being dropped.
	    			if(alertNotificationsProfils==null || alertNotificationsProfils.isEmpty()){	// no element on it.	    					    			
	    				return new Pair<Boolean, EnumProfilCurrentNotification>(true, EnumProfilCurrentNotification.OTHER_PROFIL);
	    			}
	    			
	    			final Section currentSection=SessionApplication.getInstance().getSection();
	    			
	    			// If the alert_event doesn't match with the current section (tablet).
	    			if(currentSection!=null){	    				
	    				// A null result means the event is not active on this section at the
	    				// current time. That still notifies, but as OTHER_PROFIL.
	    				if(AlertEventDAO.getInstance().isOnCurrentSectionAndActive(alertEventTypeProvider.getNotificationType().getAlertEvent() , currentSection , TimeHelper.getCurrentLocalDate())==null){
	    					return new Pair<Boolean, EnumProfilCurrentNotification>(true, EnumProfilCurrentNotification.OTHER_PROFIL);
	    				}else{
	    					return new Pair<Boolean, EnumProfilCurrentNotification>(true, EnumProfilCurrentNotification.GOOD_PROFIL);
	    				}
	    			}else{
	    				// No current section.
	    				return new Pair<Boolean, EnumProfilCurrentNotification>(true, EnumProfilCurrentNotification.GOOD_PROFIL);
	    			}							
	    		} else {
	    			// With no profile on the tablet, the notification is always sent, marked
	    			// NONE_PROFIL.
	    			return new Pair<Boolean, EnumProfilCurrentNotification>(true, EnumProfilCurrentNotification.NONE_PROFIL);
	    		}
	    	}catch(PlatformException ex){
	    		// Error (we must not send notification to UI).
	    		return new Pair<Boolean, EnumProfilCurrentNotification>(false, EnumProfilCurrentNotification.NONE_PROFIL);
	    	}
	}

	/**
	 * This actor does nothing when drained. Rescheduling is left to GenerateAlertEventActor.
	 */
	@Override
	protected void queueIsEmpty() {
	}

}
