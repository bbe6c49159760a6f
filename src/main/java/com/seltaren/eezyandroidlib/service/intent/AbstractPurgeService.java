/*
 * Runs a subclass's purge step on the IntentService worker thread when NetworkHelper.isOnline
 * reports the device online, and logs anything the step throws instead of letting it escape.
 */
package com.seltaren.eezyandroidlib.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.helper.NetworkHelper;
import com.seltaren.eezyandroidlib.log.Logger;

public abstract class AbstractPurgeService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AbstractPurgeService.class);

	public AbstractPurgeService() {
		super("PurgeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// When offline, the intent is consumed without calling purge.
		if (!NetworkHelper.isOnline(getApplicationContext())) {
			return;
		}
		
		try {
			purge(intent);
		} catch(PlatformException e) {
			mLogger.error("Error during purge files.", e);
		} catch(Exception e) {
			// Non-platform exceptions are wrapped so that both kinds are logged as a
			// PlatformException.
			PlatformException pe = new PlatformException(76, "Error during purge file", e);
			mLogger.error("Error during purge files.", pe);
		}
	}

	public abstract void purge(Intent intent) throws PlatformException;
}
