package com.seltaren.eezytrace.app.activity.utils;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.HeaderBar;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

/**
 * Manage minimum for a EezyTraceExpandableListActivity
 */
public abstract class EezyTraceExpandableListActivity extends ExpandableListActivity {
	protected static final Logger mLogger = Logger.getLogger(EezyTraceExpandableListActivity.class);

	protected HeaderBar mHeaderBar;
	protected FooterBar mFooterBar;
	
	/**
	 * Session of application
	 */
	protected SessionApplication mSession;
	
	/**
	 * Indicates if a onResume() need to be realized after onPause()
	 */
	protected boolean mIsOnPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A SessionException stops the setup silently. A PlatformException calls actionOnError().
		// Any other exception opens the users screen and finishes this activity.
		try {
			mSession = new SessionApplication(this);
			
			// Initialize layout for activity
			setContentView(getLayoutResourceId());
			// Full screen
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			
			// Initialisation of header bar
			mHeaderBar = new HeaderBar(this, mSession);
			
			// Initialization of UI
			initUI();
			
			if (showFooterBar()) {
				// Initialisation of footer bar
				initFooterBar();
			}
			
			// A failing adapter is only logged, so the screen still shows with its header, UI and
			// footer.
			try {
				// Define list adapter used by view
				ExpandableListAdapter adapter = createListAdapter();
				// A null adapter keeps whatever adapter is already set.
				if (adapter != null) {
					setListAdapter(adapter);
				}
			} catch (PlatformException e) {
				mLogger.error(getApplicationContext(), "Error during creation adapter for list activity", e);
			}
		} catch (SessionException exception) {
			mLogger.debug(exception.getMessage());
		} catch (PlatformException exception) {
			mLogger.error(getApplicationContext(), getString(R.string.error_global), exception);
			
			actionOnError();
		} catch (Exception exception) {
			mLogger.error(getApplicationContext(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), exception));
			
			// Launch users activity
			startActivity(IntentHelper.getUsersIntent(this, mSession));
			
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the next onResume must rebuild the adapter and call reloadOnResume().
		mIsOnPause = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the session check throws, only a debug line is logged.
		try {
			// Check validity of the session
			mSession.checkValiditySession();
			
			// False on the first resume after onCreate, because the adapter was just built there.
			if (mIsOnPause) {
				try {
					// Define list adapter used by view
					ExpandableListAdapter adapter = createListAdapter();
					if (adapter != null) {
						setListAdapter(adapter);
					}
				} catch (PlatformException e) {
					mLogger.error(getApplicationContext(), "Error during creation adapter for list activity", e);
				}
	
				reloadOnResume();
				
				// Cleared only after the reload, so if the session check throws, the next resume
				// still reloads.
				mIsOnPause = false;
			}
		} catch (SessionException exception) {
			mLogger.debug(exception.getMessage());
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Check validity of the session
			mSession.checkValiditySession();
		} catch (SessionException exception) {
			mLogger.debug(exception.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the user cannot leave these screens with it.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Initialize UI of activity
	 */
	protected abstract void initUI() throws PlatformException;

	/**
	 * Initialise footer bar of the activity
	 */
	protected abstract void initFooterBar() throws PlatformException;

	/**
	 * Create and return an adapter for list view
	 */
	protected abstract ExpandableListAdapter createListAdapter()  throws PlatformException;
	
	/**
	 * Action to realize on error
	 */
	protected abstract void actionOnError();
	
	/**
	 * Reload data and UI on onResume method
	 */
	protected abstract void reloadOnResume();
	
	/**
	 * Return identifiant of the layout used by activity
	 */
	protected abstract int getLayoutResourceId();
	
	/**
	 * Return TRUE if the footer bar needs to be shown in the activity and FALSE otherwise
	 * 
	 * Important : if implementation of this method return true then you need to implement the method initFooterBar()
	 */
	protected abstract boolean showFooterBar();


}
