/*
 * Delegates the whole update to TabletDAO.updateTablet on the IntentService worker thread. The
 * network check is made once per intent, so an intent that arrives while offline is simply
 * dropped. Only a PlatformException is caught and logged; any other exception propagates out of
 * onHandleIntent.
 */
package com.seltaren.eezytrace.service;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.TabletDAO;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

/**
 * The service which updates the current tablet when the network is available.
 */
public class UpdateService extends IntentService {

	/** Logger */
	private static final Logger mLogger = Logger
			.getLogger(UpdateService.class);



	public UpdateService() {
		// This name only labels the worker thread that IntentService creates.
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (NetworkHelper.isOnline(getApplicationContext())) {

			TabletDAO tabletDAO = TabletDAO.getInstance();

			try {

				tabletDAO.updateTablet();

			} catch (PlatformException ie) {
				
				mLogger.error("Error during updating tablet.", ie);
			}
		}
	}
}
