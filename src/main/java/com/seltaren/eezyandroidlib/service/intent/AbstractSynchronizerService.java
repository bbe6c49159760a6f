/*
 * Runs a subclass's synchronize step while online. When the step reports success, the current time
 * is recorded as the tablet's last request for SYNCHRONIZATION_SERVICE. The application's IService
 * is stored in mService before synchronize is called, so subclasses can reach it through
 * getService during that call. Exceptions from either step are logged and not rethrown.
 */
package com.seltaren.eezyandroidlib.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletLastRequestDAO;
import com.seltaren.eezyandroidlib.enumeration.ServiceTabletLastRequest;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.models.TabletLastRequest;
import com.seltaren.eezyandroidlib.service.IService;

import java.util.Date;

public abstract class AbstractSynchronizerService extends IntentService {
	
	private static final Logger mLogger = Logger.getLogger(AbstractSynchronizerService.class);
	
	/**
	 * Assigned at the start of each online intent and null before the first one.
	 */
	protected IService mService;
	
	public AbstractSynchronizerService() {
		super("SynchronizerService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}
		
		EezyApplication application = (EezyApplication) getApplication();
		mService = application.getService();
		try {
			// A false result skips the timestamp update, so the last request date moves only after
			// a synchronization that reports success.
			if (synchronize(intent)) {
				String tabletCode = application.getSession().getTabletCode(application);
				Tablet tablet = TabletDAO.getInstance().findBySerialNumber(tabletCode);
				TabletLastRequest modelRequest = TabletLastRequestDAO.getInstance().findLastRequestDate(tablet, ServiceTabletLastRequest.SYNCHRONIZATION_SERVICE);
				modelRequest.setLastRequestDate(new Date());
				TabletLastRequestDAO.getInstance().createOrUpdate(modelRequest);
			}
		} catch(PlatformException e) {
			mLogger.error("Error during download files.", e);
		} catch(Exception e) {
			PlatformException pe = new PlatformException(75, "Error during synchronize bean", e);
			mLogger.error("Error during download files.", pe);
		}

	}
	
	public abstract boolean synchronize(Intent intent) throws PlatformException;
	
	/**
	 * Returns the service captured by the most recent online onHandleIntent.
	 */
	public IService getService() {
		return mService;
	}

	
}
