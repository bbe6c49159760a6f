package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.IConnectContract;
import com.seltaren.eezytrace.mvp.service.BackgroundTodoService;
import com.seltaren.eezytrace.mvp.service.ConnectionService;
import com.seltaren.eezytrace.mvp.service.NetworkStatePublished;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;
import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.TabletService;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.mindrot.jbcrypt.BCrypt;

/**
 * EezyTrace
 * com.seltaren.eezytrace.mvp.presenter
 */
public class ConnectPresenter extends AbstractPresenter implements IConnectContract.IConnectPresenter {

	private static final Logger mLogger = Logger.getLogger(ConnectPresenter.class);
	
	@Inject
	SectionService sectionService;
	@Inject
	ConnectionService mConnectionService;
	@Inject
	NetworkStateService mNetworkStateService;
	@Inject
	BackgroundTodoService mBackgroundTodoService;

	/**
	 * Set by initWithParams; when true, start always shows the user fragment instead of choosing
	 * one from the section count.
	 */
	private boolean isForceDisplayUserFragment;
	private IConnectContract.IConnectView mConnectView;
	/**
	 * Last count of records waiting for synchronisation, filled by refreshCountRecordToSync and
	 * read by the tablet information dialog; it is 0 after a failed count.
	 */
	private long mToSync;
	/**
	 * Subscription to network state events, created in start and disposed in dropView.
	 */
	private Disposable mDisposable;
	/**
	 * Set by initWithParams; when true, start also launches or cancels the application services.
	 */
	private boolean isStartServicesOnLaunchApp;

	@Inject
	public ConnectPresenter() {}
		
	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.AbstractPresenter#start()
	 */
	@Override
	protected void start() {
		refreshLastSynchroDate ();
		if (mConnectView != null) {
			// Shows the current state at once; later changes arrive through the subscription made
			// below.
			mConnectView.refreshTestConnectionState(NetworkHelper.getInstance().getConnectionState());
			if (isStartServicesOnLaunchApp) {
				mLogger.info("************ startServicesAfterInit " + new Date().toString() + " ****************");
				EezyTraceApplication.getInstance().startServicesAfterInit();
				// Services run only when a tablet is registered in the session; otherwise any
				// running ones are cancelled.
				if (SessionApplication.getInstance().getTablet() != null) {
					EezyTraceApplication.getInstance().startServices();
				} else {
					EezyTraceApplication.getInstance().cancelServices();
				}
			}
		}
		/* PUBLISHER - SUBSCRIBER */
		mDisposable = NetworkStatePublished.getInstance().subscribe(new Consumer<Object>() {
			@Override public void accept(Object o) throws Exception {
				if (o instanceof EnumConnectionState) {
					EnumConnectionState event = (EnumConnectionState) o;
					if (mConnectView != null) {
						mConnectView.refreshTestConnectionState (event);	
					}
				}
			}});
		// Fills mToSync before the information dialog can read it, with a non-immediate refresh of
		// the view.
		refreshCountRecordToSync(false);
		/* Relaunch the todo service when required */
		mBackgroundTodoService.isTodoActorMustBeRelaunch()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribeWith(new DisposableSingleObserver<Boolean>() {
					@Override public void onSuccess(Boolean relaunch) {
						if (relaunch != null && relaunch) {
							EezyTraceApplication.getInstance().stopTodoIntentService();
							EezyTraceApplication.getInstance().startTodoService(null);
						}
						// The observer disposes itself once it has its single result.
						dispose();
					}
					@Override public void onError(Throwable e) {
						mLogger.error("Error during search TodoStatus.", new PlatformException(24, "Error during search TodoStatus.", e));
						dispose();
					}
				});
		
		/* Count active sections */
		long count = 0;
		// A failed count leaves count at 0, which leads to the user fragment path below.
		try {
			count = sectionService.countSectionActive();
		} catch (DatabaseException e) {
			mLogger.error("Error during count all sections active.", e);
		}
		
		if (mConnectView != null) {
			// With the force flag, the user fragment is told whether any section is active: 3
			// active sections give true and 0 gives false.
			if (isForceDisplayUserFragment) {
				mConnectView.initUserFragment(count > 0 ? true : false);
			} else {
				/* A single active section is selected automatically */
				if (count > 0) {
					if (count == 1) {
						try {
							// The section's view bean becomes the session's selected section. If
							// the lookup fails, only a log entry is written and no fragment is
							// opened.
							SectionToConnectViewBean firstSection = sectionService.getFirstSection();
							SessionApplication.getInstance().setSectionViewBean(firstSection.getSectionViewBean());
							mConnectView.initUserFragment(false);
						} catch (DatabaseException e) {
							mLogger.error("Error during search the only one Section.", new PlatformException(24, "Error during search the only one Section.", e));
						}
					} else {
						/* Init Section selected */
						mConnectView.initSectionFragment();				
					}
					
				} else {
					/* Init User */
					mConnectView.initUserFragment(false);		
				}
			}
			// Runs on every path while a view is attached, including when the single-section
			// lookup failed.
			mConnectView.refreshUpdateButton();
		}
	}


	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#refreshLastSynchroDate()
	 */
	@Override
	public void refreshLastSynchroDate() {
		// The session tablet may be null, in which case the view receives a null date.
		TabletViewBean mTablet = SessionApplication.getInstance().getTabletViewBean();
		try {
			if (mConnectView != null) {
				// The activity check runs only while a view is attached. An inactive tablet is
				// reported to the view, and a database error is only logged.
				boolean isActive = TabletService.getInstance().checkIfTabletIsActive(mTablet);
				if (!isActive) {
					mConnectView.noTabletActive ();
				}
			}
		} catch (DatabaseException e) {
			mLogger.error("Error during find tablet by serialNumber.", e);
		}
		if (mConnectView != null) {
			Date lastDate = null;
			if (mTablet != null) {
				lastDate = mTablet.getLastSynchronizationDate();
				// The later of the synchronisation and update dates is shown: with sync at 10:00
				// and update at 11:00 the view gets 11:00. When there is no sync date, the update
				// date is used even if it is also null.
				if (lastDate == null || (mTablet.getLastUpdateDate() != null && mTablet.getLastUpdateDate().after(lastDate))) {
					lastDate = mTablet.getLastUpdateDate();
				}
			}
			mConnectView.refreshLastSyncDate (lastDate);		
		}
	}


	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#initWithParams(boolean, boolean)
	 */
	@Override
	public void initWithParams(boolean isForce, boolean getInitData) {
		// Only stores the flags; they take effect at the next start, so this call must come before
		// takeView.
		this.isForceDisplayUserFragment = isForce;
		this.isStartServicesOnLaunchApp = getInitData;
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#informationTabletButtonClicked(java.lang.String)
	 */
	@Override
	public void informationTabletButtonClicked(String environment) {
		TabletViewBean mTablet = SessionApplication.getInstance().getTabletViewBean();
		HashMap<EnumInformationTablet, String> mInfo = null;
		// The map is built only when an environment string is given and a tablet is in the
		// session; otherwise the view receives null. The argument serves only as this guard,
		// because the ENVIRONMENT entry is read from ConfigHelper.
		if (environment != null && !environment.isEmpty() && mTablet != null) {
			mInfo = new HashMap<>();
			mInfo.put(EnumInformationTablet.CLIENT_CODE, mTablet.getClientCode());
			mInfo.put(EnumInformationTablet.CLIENT_NAME, mTablet.getClientName());
			mInfo.put(EnumInformationTablet.SITE_CODE, mTablet.getSiteCode());
			mInfo.put(EnumInformationTablet.SITE_NAME, mTablet.getSiteName());
			mInfo.put(EnumInformationTablet.TABLET_SERIAL_NUMBER, mTablet.getSerialNumber());
			// Uses the count from the last refreshCountRecordToSync call rather than counting
			// again.
			mInfo.put(EnumInformationTablet.NUMBER_TO_SYNC, String.valueOf(mToSync));
			mInfo.put(EnumInformationTablet.ENVIRONMENT, ConfigHelper.getInstance().getConfigEnvironment(EezyTraceApplication.getContext(), null));		
		}
		if (mConnectView != null) {
			mConnectView.displayDialogInformationTablet(mInfo);
		}
	}


	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#bannerAssistantClicked()
	 */
	@Override
	public void bannerAssistantClicked() {
		if (mConnectView != null) {
			mConnectView.displayAssistantDialog();
		}
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#checkPasswordAssistantDialog(java.lang.String)
	 */
	@Override
	public void checkPasswordAssistantDialog(String password) {
		if (mConnectView != null) {
			String encryptedPassword = "$2a$10$IIPdVmTunhTuijvEkDfxvO1fSU8G0SYSb7LyH4cptxQF5vH3CMnXO";
			// The typed text is lowercased before BCrypt.checkpw, which hashes it with the salt
			// held in the stored hash and compares the two, so upper- and lower-case input give
			// the same result. The view is told the outcome either way.
			if (BCrypt.checkpw(password.toLowerCase(), encryptedPassword)) {
				mConnectView.displayAssistantActivity(true);
			} else {
				mConnectView.displayAssistantActivity(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#refreshCountRecordToSync(boolean)
	 */
	@Override
	public void refreshCountRecordToSync (boolean immediateRefresh) {
		try {
			// Reset first so that a DatabaseException leaves 0 instead of the previous count.
			mToSync = 0;
			mToSync = mConnectionService.countElementToSynchronize(SessionApplication.getInstance().getTabletViewBean());
		} catch (DatabaseException e) {
			mLogger.error("Error during count element (record or productTracking) not synchronized.", e);
		}
		if (mConnectView != null) {
			mConnectView.refreshRecordToSync (String.valueOf(mToSync), immediateRefresh);
		}
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.presenter.ConnectPresenter#takeView(com.seltaren.eezytrace.mvp.contract.IConnectContract.IConnectView)
	 */
	@Override
	public void takeView(IConnectContract.IConnectView view) {
		mConnectView = view;
		// Every attach runs the whole start sequence again.
		start();
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.AbstractPresenter#dropView()
	 */
	@Override
	public void dropView() {
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		// Cleared so that later callbacks find null and skip the view.
		mConnectView = null;
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.AbstractPresenter#getObservableUnsubscribes()
	 */
	@Override
	public List<Observable> getObservableUnsubscribes() {
		return null;
	}
}
