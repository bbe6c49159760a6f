package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;

/**
 * Intent Service that purges records older than the configured number of days, then starts the param purge
 * 
 */
public class PurgeService extends IntentService {

	private final static Logger mLogger = Logger.getLogger(PurgeService.class);

	public PurgeService() {
		super(PurgeService.class.getSimpleName());
	}

	/**
	 * Runs on the IntentService worker thread, so the blocking database purges stay off the UI
	 * thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		mLogger.debug("PurgeService onHandleIntent");

		try {

			RecordDAO recordDAO = RecordDAO.getInstance();

			// Number of records to purge at a time
			int purgeRecordsBatchSize = getResources().getInteger(R.integer.purgeRecordsBatchSize);

			// Max age of the records to purge (in days)
			int purgeRecordsMaxAge = getResources().getInteger(R.integer.purgeRecordsMaxAge);

			// Counts failed batches; the loop stops once more than synchroErrorMaxSendError
			// batches have failed, for example the fourth failure when the limit is 3.
			int errorIndex = 0;
			int synchroErrorMaxSendError = getResources().getInteger(R.integer.synchroErrorMaxSendError);

			// While some records are available for purge, purge them
			while (recordDAO.countRecordsToPurge(purgeRecordsMaxAge) > 0) {
				if (errorIndex > synchroErrorMaxSendError) {
					break;
				}
				try {
					recordDAO.purgeRecords(purgeRecordsBatchSize, purgeRecordsMaxAge);
				} catch (DatabaseException e) {
					errorIndex++;
					mLogger.error("Error during purge files.", e);
				}
			}
		} catch (PlatformException e) {
			mLogger.error("Error during purge files.", e);
		} catch (Exception e) {
			mLogger.error("Error during purge files.",
					new PlatformException(76, "Error during purge file", e));
		}

		// Now purge param entities
		Intent purgeParamIntent = new Intent(this, PurgeParamService.class);
		startService(purgeParamIntent);
	}
}
