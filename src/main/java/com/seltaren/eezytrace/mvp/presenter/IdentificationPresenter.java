/*
 * Checks the local user's tablet password on the identification screen. Attaching a view through
 * takeView runs start, which loads the session's local user from UserDAO and keeps that user's
 * stored password hash in a field. connectClicked passes the typed text and that hash to
 * PasswordCheckService. The asynchronous result then sends the view to the process screen or
 * reports an identification error. When no hash was loaded, a click reports the error without
 * calling the service.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.contract.IIdentificationContract;
import com.seltaren.eezytrace.mvp.service.PasswordCheckService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.inject.Inject;

/**
 * EezyTrace
 * com.seltaren.eezytrace.mvp.presenter
 */
public class IdentificationPresenter extends AbstractPresenter implements IIdentificationContract.IIdentificationPresenter {

	private static final Logger mLogger = Logger.getLogger(IdentificationPresenter.class);
	
	@Inject
	PasswordCheckService mPasswordCheckService;

	private IIdentificationContract.IIdentificationView mIdentificationView;
	/**
	 * Stays null until start finds a user with a tablet password; connectClicked treats null as a
	 * failed identification.
	 */
	private String hash = null;
	private User mUser = null;

	@Inject
	public IdentificationPresenter() {}

	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.AbstractPresenter#start()
	 */
	@Override
	protected void start() {
		/* Load the password hash of the local user */
		try {
			// A database error is logged and leaves mUser unchanged, so no hash is taken from this
			// lookup.
			mUser = UserDAO.getInstance().findById(SessionApplication.getInstance().getUserLocal().getId());
		} catch (DatabaseException e) {
			mLogger.error("Error during search user .", e);
		}
		if (mUser != null && mUser.getPasswordTablet() != null) {
			 hash = mUser.getPasswordTablet().getPassword();
		}
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.AbstractPresenter#dropView()
	 */
	@Override
	public void dropView() {
		mIdentificationView = null;
	}

	
	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.contract.IIdentificationContract.IIdentificationPresenter#takeView(com.seltaren.eezytrace.mvp.contract.IIdentificationContract.IIdentificationView)
	 */
	@Override
	public void takeView(IIdentificationContract.IIdentificationView view) {
		mIdentificationView = view;
		start();
	}



	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.contract.IIdentificationContract.IIdentificationPresenter#connectClicked()
	 */
	@Override
	public void connectClicked() {
		if (mIdentificationView != null) {
			// The progress indicator is shown before the outcome is known.
			mIdentificationView.setProgressIndicatorVisibility();

			String typedExpression = mIdentificationView.getPassWord();

			// With no hash there is nothing to compare against, so the view gets an error at once.
			if (hash != null) {
				try {
					checkPassword(typedExpression, hash);
				} catch (PlatformException e) {
					mLogger.error("Error during init session.", e);
				}
			} else {
				mIdentificationView.identificationError();
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.mvp.contract.IIdentificationContract.IIdentificationPresenter#disconnectClicked()
	 */
	@Override
	public void disconnectClicked() {
		if (mIdentificationView != null) {
			mIdentificationView.redirectionToConnectActivity();
		}
	}



	/**
	 * A true result opens the process screen and false reports an error. No scheduler is set here,
	 * so the callbacks run on whichever thread the returned Single emits on.
	 */
	private void checkPassword(String password, String hash) throws PlatformException  {
		mPasswordCheckService.updateNetworkState(password, hash)
			.subscribeWith(new DisposableSingleObserver<Boolean>() {
				@Override public void onSuccess(Boolean result) {
					// The view may have been dropped while the check ran, so it is checked again
					// before use.
					if (mIdentificationView != null) {
						if (result) {
							mIdentificationView.redirectionToProccessActivity();
						} else {
							mIdentificationView.identificationError();
						}
					}
				}
				// An error is logged and reported to the view as an identification error.
				@Override public void onError(Throwable e) {
					// The code passed to PlatformException differs from the 24 used by
					// ConnectPresenter for its errors.
					mLogger.error("Error during check password.", new PlatformException(1, "Error during check password.", e));
					if (mIdentificationView != null) {
						mIdentificationView.identificationError();
					}
				}
			});
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezyandroidlib.mvp.AbstractPresenter#getObservableUnsubscribes()
	 */
	@Override
	public List<Observable> getObservableUnsubscribes() {
		return null;
	}
}
