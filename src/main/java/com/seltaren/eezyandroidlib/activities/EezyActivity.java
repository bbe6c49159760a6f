package com.seltaren.eezyandroidlib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezyandroidlib.activities.widget.EezyTitleBarLayout;
import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Employee;

/**
 * This class is the basic activity for all screen with footer and header.
 */

public abstract class EezyActivity extends Activity {

	/** Logger for Activity */
	public static final Logger mLogger = Logger.getLogger(EezyActivity.class);


	protected boolean mIsOnPause = false;

	/**
	 * Globals instance.
	 */

	protected EezySessionApplication mSession;


	/** Footer view component. */
	protected EezyFooterBarView mFooterBar;

	/** Header view component. */
	protected EezyHeaderBarView mHeaderBar;

	/** Title view component. */
	protected EezyTitleBarLayout mTitleBar;

	/**
	 * Methods Activity.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step below depends on the one before: the session before the layout, the layout
		// before findViewById, initProcessus before the bars and initUI.
		super.onCreate(savedInstanceState);

		try {

			/** Init of session application. */
			this.initSessionApplication();

			/** Inflate Main Layout of the view component. */
			setContentView(this.getLayoutResourceId());
			View decorView = getWindow().getDecorView();
			// Hides the navigation bar; sticky immersive mode briefly shows it on an edge swipe,
			// then hides it again.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			/** Initialize all primary processus for exemple if a service must be load first. */
			initProcessus();



			/** Init header view components. */
			final Integer headerViewResourceId = getHeaderBarResourceId();
			if (headerViewResourceId != null) {
				// The cast assumes the resource id points to an EezyHeaderBarView inside the
				// inflated layout.
				mHeaderBar = (EezyHeaderBarView) this.findViewById(headerViewResourceId);
				mHeaderBar.setVisibility(View.VISIBLE);

				/** Load user information on the header bar view. */
				Long user = mSession.getUser();
				if (user != null) {
					// Assumes the employee exists; otherwise the exception falls to the general
					// catch and redirects. An empty first name leaves the initial out.
					Employee employee = EmployeeDAO.getInstance().findById(user);
					// Shows the first initial with a period, upper-cased: "marie" becomes "M.".
					if (!employee.getFirstName().isEmpty()) {
						StringBuilder fristName = new StringBuilder(employee.getFirstName().substring(0, 1) + ".");
						fristName.setCharAt(0, Character.toUpperCase(fristName.charAt(0)));
						mHeaderBar.setfirstName(fristName.toString());
					}
					mHeaderBar.setLastName(employee.getLastName());
				}
			}

			/** Init title bar components. */
			final Integer titleBarViewResourceId = this.getTitleBarResourceId();
			if (titleBarViewResourceId != null) {
				mTitleBar = (EezyTitleBarLayout) this.findViewById(titleBarViewResourceId);
				this.initTitleBar();
			}

			/** Init footer view components. */
			final Integer footerBarViewResourceId = this.getFooterBarViewResourceId();
			if (footerBarViewResourceId != null) {

				mFooterBar = (EezyFooterBarView) this.findViewById(footerBarViewResourceId);
				// Footer navigation buttons start hidden; subclasses show them when needed.
				mFooterBar.setNavigationButtonsVisibility(View.GONE);
			}

			initUI();

		} catch (SessionException sessionE) {
			// A SessionException is only logged; no error action or redirect is taken.
			mLogger.error(sessionE.getMessage(), sessionE);
		} catch (PlatformException platformE) {
			mLogger.error(getApplicationContext(), getString(R.string.error_global), platformE);
			actionOnError();
		} catch (Exception e) {
			// Any other exception is wrapped in a PlatformException with code 1 and the original
			// stack trace, logged, then followed by redirectionActivity.
			PlatformException eez = new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception");
			eez.setStackTrace(e.getStackTrace());
			mLogger.error(getApplicationContext(), getString(R.string.error_global), eez);
			redirectionActivity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Set here but never cleared in this class; subclasses must reset it if they read it.
		mIsOnPause = true;

	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Session validity is rechecked on each return to the foreground.
		mSession.checkValiditySession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSession.checkValiditySession(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			// Consumes Back so the hardware key never closes the activity.
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/** Method to load header and footer layout. */

	protected abstract Integer getHeaderBarResourceId();

	protected abstract Integer getFooterBarViewResourceId();

	protected abstract Integer getTitleBarResourceId();

	protected abstract int getLayoutResourceId();

	/** Initialization. */

	/**
	 * Init the main globals components.
	 */
	protected abstract void initSessionApplication();

	/**
	 * Init all processus to handle process of the page, should be override
	 * before initialization of components.
	 *
	 * @throws PlatformException
	 */
	protected abstract void initProcessus() throws PlatformException;

	/**
	 * Initialized main components use on the activity.
	 *
	 * @throws PlatformException
	 */
	protected abstract void initUI() throws PlatformException;
	/** Initialized main components use on the titleBar. */
	protected abstract void initTitleBar();

	/**
	 * Methods for view and actions in function of the Throwable send.
	 */

	protected abstract void actionOnError();

	/**
	 * Open the right activity after process.
	 */

	protected abstract void redirectionActivity();

}
