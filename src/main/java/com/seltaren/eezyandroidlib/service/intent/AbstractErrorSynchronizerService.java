/*
 * Sends locally stored errors to the remote service in batches while online. It first resolves
 * this tablet from the session's tablet code. It then repeatedly asks EezyErrorDao for up to
 * getBatchSize() errors still to synchronize. Each error is filled into an ErrorServiceBean along
 * with the tablet and site ids, sent through the application's IService, and written back with
 * update. Failures are counted and logged per error, and the loop condition stops new batches once
 * more than getMaxSendError() failures have been counted.
 */
package com.seltaren.eezyandroidlib.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.database.dao.EezyErrorDao;
import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.EezyError;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.service.IService;
import com.seltaren.eezyandroidlib.service.bean.ErrorServiceBean;

import java.util.List;

public abstract class AbstractErrorSynchronizerService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AbstractErrorSynchronizerService.class);

	public AbstractErrorSynchronizerService() {
		super("ErrorSynchronizerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}
		
		EezyApplication application = (EezyApplication) getApplication();
		IService service = application.getService();
		
		try {
			String tabletCode = application.getSession().getTabletCode(application);
			Tablet tablet = TabletDAO.getInstance().findBySerialNumber(tabletCode);

			int batch = getBatchSize();
			int maxSendError = getMaxSendError();

			int errorNumber = 0;
			// The loop is left when nothing remains to synchronize or the failure count exceeds
			// the limit. The check runs only before each batch. For example, with a limit of 2, a
			// third failure ends the loop after the current batch finishes.
			while (EezyErrorDao.getInstance().countToSynchronize() > 0 && errorNumber <= maxSendError) {
				List<EezyError> eezyErrors = EezyErrorDao.getInstance().findToSynchronize(batch);
				for (EezyError eezyError : eezyErrors) {
					try {
						ErrorServiceBean serviceBean = new ErrorServiceBean();
						serviceBean.fill(eezyError);
						// The tablet looked up before the loop supplies the tablet and site ids
						// for every error sent in this run.
						serviceBean.getData().setTablet(tablet.getId());
						serviceBean.getData().setSite(tablet.getSite().getId());

						service.synchronizeError(serviceBean);

						// update is reached only after synchronizeError returns, so an error whose
						// send throws is not passed to update in this pass.
						serviceBean.update(eezyError);

					} catch(PlatformException e) {
						errorNumber++;
						mLogger.error("Problem during the synchronization of error", e);
					} catch(Exception e) {
						PlatformException pe = new PlatformException(75, "Error during download file", e);
						errorNumber++;
						mLogger.error("Problem during the synchronization of error", pe);
					}
				}
			}
		} catch(PlatformException e) {
			mLogger.error("Error during download files.", e);
		} catch(Exception e) {
			PlatformException pe = new PlatformException(75, "Error during download file", e);
			mLogger.error("Error during download files.", pe);
		}
	}
	
	public abstract int getBatchSize();
	public abstract int getMaxSendError();
}
