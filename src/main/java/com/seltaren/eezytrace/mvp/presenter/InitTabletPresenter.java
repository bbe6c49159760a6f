/*
 * Runs the first-time tablet initialisation after an environment name has been chosen.
 * startInitTablet checks the name against EnumEnvironment, saves it with ConfigHelper and starts
 * the application services. It then checks the remote web service and launches InitAppTask with
 * this presenter only on the RESPONSE_200 state. Any other state is shown to the view, and a
 * failed check is reported through onInitComplete with false. clearPreferences removes the tablet
 * from the session.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.presenter.EezyInitTabletPresenter;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.InitAppTask;
import com.seltaren.eezytrace.common.enums.EnumEnvironment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public class InitTabletPresenter extends EezyInitTabletPresenter {

	private static final Logger mLogger = Logger.getLogger(InitTabletPresenter.class);
		
	/**
	 * Created anew on each startInitTablet call rather than injected.
	 */
	NetworkStateService mNetworkStateService;
	
	/**
	 * Holds the initialisation task; it is replaced each time the connection check returns
	 * RESPONSE_200.
	 */
	private InitAppTask mInitTask = null;
	
	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.presenter.EezyInitTabletPresenter#startInitTablet()
	 */
	@Override
	public void startInitTablet() {
		// The flag ends up true when the environment is null or its upper-cased form matches no
		// EnumEnvironment constant, and true leads to the error display. A matching name sets it
		// false and the initialisation continues.
		boolean isCorrect = mEnvironment == null ? true : false;
			if (!isCorrect) {
			try {
				EnumEnvironment.valueOf(mEnvironment.toUpperCase());
				isCorrect = false;
			} catch (IllegalArgumentException e) {
				isCorrect = true;
			}
		}
		if (isCorrect) {
			if (mIEezyInitTabletView != null) {
				mIEezyInitTabletView.displayErrorNonExistentEnvironment();
			}
		} else {
			// Update environment with the good value
			ConfigHelper.getInstance().setConfigEnvironment(EezyTraceApplication.getInstance(), mEnvironment);
			
			// Call functions in core lib to start after choose and update environment
			EezyTraceApplication.getInstance().initApplicationServices();
			
			// Kept in a local variable because inside the anonymous observer, this refers to the
			// observer and not the presenter.
			final InitTabletPresenter presenter = this;
			
			// Checking connection to remote WebService
			mNetworkStateService = new NetworkStateService();
			// Callbacks are moved to the main thread, so the view is updated and the task is
			// started from there.
			mNetworkStateService.updateNetworkState ()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<EnumConnectionState>() {
					@Override public void onSuccess(EnumConnectionState value) {
						if (value == EnumConnectionState.RESPONSE_200) {
							// Start the application initialisation task
							mInitTask = new InitAppTask(presenter);
							mInitTask.execute((Void)null);
						} else {
							if (mIEezyInitTabletView != null) {
								mIEezyInitTabletView.showError(value);
							}
						}
					}
					@Override public void onError(Throwable e) {
						// An error is logged and reported to the view as a failed initialisation.
						PlatformException error = new PlatformException(1, "Error during update network state.", e);
						mLogger.error("Error during update network state.", error);
						onInitComplete(false, error);
					}
				});
		}
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.presenter.EezyInitTabletPresenter#clearPreferences()
	 */
	@Override
	public void clearPreferences() {
		 // Stores null as the session's tablet, with null for the other argument as well.
		 SessionApplication.getInstance().setTablet(EezyTraceApplication.getInstance(), null, null);
	}
}
