/*
 * Runs a subclass's download step on the IntentService worker thread, but only when
 * NetworkHelper.isOnline reports the device online, and logs whatever the step throws instead of
 * rethrowing it.
 */
package com.seltaren.eezyandroidlib.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;

public abstract class AbstractDownloadService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AbstractDownloadService.class);

	public AbstractDownloadService() {
		// The string passed to IntentService names its worker thread.
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// When offline, the intent is consumed at once and download is not called for it.
		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}
		
		try {
			download(intent);
		} catch(PlatformException e) {
			mLogger.error("Error during purge files.", e);
		} catch(Exception e) {
			// Any other exception is wrapped in a PlatformException so it is logged in the same
			// form as platform errors.
			PlatformException pe = new PlatformException(76, "Error during purge file", e);
			mLogger.error("Error during purge files.", pe);
		}
	}

	public abstract void download(Intent intent) throws PlatformException;
}
