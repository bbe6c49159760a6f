package com.seltaren.eezytrace.service.intent;

import java.util.List;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyErrorDao;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.EezyError;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.IService;
import com.seltaren.eezytrace.service.server.bean.data.core.EezyErrorBean;
import com.seltaren.eezytrace.service.server.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.service.server.exponentialBackoff.ExponentialBackOffSingleton;

/**
 * Send all error at the server.
 * 
 */
public class ErrorSynchronizerService extends IntentService
{
	/* Logger */
	private static final Logger mLogger = Logger.getLogger(ErrorSynchronizerService.class);
	
	/**
	 * Default constructor.
	 */
	public ErrorSynchronizerService()
	{
		// IntentService handles intents one at a time on a worker thread named by this string.
		super("ErrorSynchronizerService");
	}
	
	@Override
	protected void onHandleIntent(final Intent intent)
	{
		mLogger.debug("ErrorSynchronizerService onHandleIntent");
		// The same GLOBAL_ERROR key gates the run and starts the back-off, linking both checks.
		final BackOffKey key = new BackOffKey(BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR.name(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);
		
		// Start if possible or not.
		if (ExponentialBackOffSingleton.getInstance().canStart(key))
		{
			// Get the service.
			final IService service = ((EezyTraceApplication) getApplication()).getService();

			// A failure before the loop, such as reading the tablet or resources, lands in the
			// outer catches and ends this run.
			try
			{
				// Get current tablet.
				final Tablet tablet = SessionApplication.getInstance().getTablet();

				// Error synchronization.
				int batchSize = getResources().getInteger(R.integer.synchroErrorBatchSize);

				// Get max error send count.
				final int ERROR_SEND_COUNT = getResources().getInteger(R.integer.synchroErrorMaxSendError);

				// Counts failed sends only; successful deletes do not raise it.
				int errorCount = 0;

				// don't send all error in 1 shot.
				while (EezyErrorDao.getInstance().countErrorToSynchronize() > 0L && errorCount <= ERROR_SEND_COUNT)
				{
					// Sent errors are deleted, so each query returns the next unsent batch.
					final List<EezyError> errors = EezyErrorDao.getInstance().findErrorToSynchronize(batchSize);

					// Loop on error.
					for (EezyError error : errors)
					{
						try
						{
							// Set tablet ID.
							error.setTabletID(tablet.getId());

							// Send error.
							service.synchronizeError(new EezyErrorBean(error));

							// Delete error.
							EezyErrorDao.getInstance().delete(error);
						}
						catch (PlatformException e)
						{
							// Each failed error counts toward the limit; it stays in the table and
							// may be picked again next pass.
							errorCount++;

							mLogger.error("Problem during the synchronization of error", e);

							// Check if it's overload or internet connection
							// problem.
							if (ExponentialBackOffSingleton.getInstance().isGlobalError(e))
							{
								// A global error starts the back-off, so later runs skip sending
								// until canStart allows it again.
								ExponentialBackOffSingleton.getInstance().startExponentialBackOff(key);
							}
						}
						catch (Exception e)
						{
							// Check if it's overload or internet connection
							// problem.
							if (ExponentialBackOffSingleton.getInstance().isGlobalError(e))
							{
								ExponentialBackOffSingleton.getInstance().startExponentialBackOff(key);
							}

							errorCount++;

							mLogger.error("Problem during the synchronization of error",
									new PlatformException(75, "Error during download file", e));
						}
					}
				}

			}
			catch (PlatformException e)
			{
				mLogger.error("Error during download files.", e);

				// Check if it's overload or internet connection problem.
				if (ExponentialBackOffSingleton.getInstance().isGlobalError(e))
				{
					ExponentialBackOffSingleton.getInstance().startExponentialBackOff(key);
				}
			}
			catch (Exception e)
			{
				// Check if it's overload or internet connection problem.
				if (ExponentialBackOffSingleton.getInstance().isGlobalError(e))
				{
					ExponentialBackOffSingleton.getInstance().startExponentialBackOff(key);
				}

				mLogger.error("Error during download files.", new PlatformException(75, "Error during download file", e));
			}
		}
	}
}
