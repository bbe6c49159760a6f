/*
 * While online, asks the application's IService for a tablet update based on this tablet's current
 * revision, records when that request happened, and then starts the subclass's download service.
 * The local tablet is found through TabletDAO using the session's tablet code. When updateTablet
 * returns a tablet, its UPDATE_SERVICE last-request row is refreshed, or created if none exists. A
 * null result skips the record but still starts the download service. Errors are logged, and every
 * step after the failing one is skipped.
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

public abstract class AbstractUpdateService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AbstractUpdateService.class);

	/**
	 * Assigned for each online intent before updateTablet is called, and exposed through
	 * getService.
	 */
	protected IService mService;

	public AbstractUpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}

		EezyApplication application = (EezyApplication) getApplication();
		mService = application.getService();

		try {
			String tabletCode = application.getSession().getTabletCode(application);
			Tablet myTablet = TabletDAO.getInstance().findBySerialNumber(tabletCode);
			Tablet updatedTablet = mService.updateTablet(myTablet.getCurrentRevision());

			if (updatedTablet != null) {
				// The lookup uses the tablet returned by the service, not the local one, so the
				// row is tied to updatedTablet.
				TabletLastRequest lastRequest = TabletLastRequestDAO.getInstance().findLastRequestDate(updatedTablet, ServiceTabletLastRequest.UPDATE_SERVICE);
				if (lastRequest != null) {
					lastRequest.setLastRequestDate(new Date());
				} else {
					// First time there is no date in db.
					lastRequest = new TabletLastRequest();
					lastRequest.setLastRequestDate(new Date());
					lastRequest.setServiceName(ServiceTabletLastRequest.UPDATE_SERVICE);
					lastRequest.setTablet(updatedTablet);
				}

				// createOrUpdate handles both branches: it saves either the refreshed existing row
				// or the newly built one.
				TabletLastRequestDAO.getInstance().createOrUpdate(lastRequest);
			}
			
			//Launch download service
			if (getDownloadService() != null) {
				// A subclass that returns null from getDownloadService skips starting any
				// download.
				Intent intentDownloadService = new Intent(this, getDownloadService());
				startService(intentDownloadService);
			}
			
		} catch(PlatformException e) {
			mLogger.error("Error during download files.", e);
		} catch(Exception e) {
			PlatformException pe = new PlatformException(75, "Error during synchronize bean", e);
			mLogger.error("Error during download files.", pe);
		}
	}

	public abstract Class<? extends AbstractDownloadService> getDownloadService();
	public IService getService() { return mService; }
}
