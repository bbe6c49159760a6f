package com.seltaren.eezyandroidlib.activities;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.exception.SessionException;
import com.seltaren.eezyandroidlib.log.Logger;

/**
 * This class is an ExpandableListActivity to use in eezy project
 * 
 *
 */
public abstract class EezyExpandableListActivity extends ExpandableListActivity{

	protected EezyHeaderBarView mHeaderBar;
	protected EezyFooterBarView mFooterBar;
	
	//Session
	protected EezySessionApplication mSession;
	
	protected static final Logger mLogger = Logger.getLogger(EezyExpandableListActivity.class);
	protected boolean mIsOnPause = false;

	/**
	 * This method is used to initialize Session.
	 * When extend this class initSessionApplication and set the mSession 
	 * variable to the corresponding extention of the EezySessionApplication
	 */
	public abstract void initSessionApplication();
	
	/**
	 * This method is used to initialize the headerBar.
	 */
	public abstract void initHeaderBar();
	
	/**
	 * This method is used to initialize the footerBar.
	 * 
	 * @throws PlatformException
	 */
	protected abstract void initFooterBar() throws PlatformException;
	
	/**
	 * This method must return the list adapter. It is called in onCreate
	 * and again in onResume after a pause to refresh data.
	 * 
	 * @throws PlatformException 
	 *
	 */
	protected abstract ExpandableListAdapter createListAdapter() throws PlatformException;
	
	/**
	 * 
	 * @return true if footerBar need to be initialized
	 */
	protected abstract boolean showFooterBar();
	
	/**
	 * This method must return the R.layout attribute, for the activity content.
	 * 
	 * @return R.layout resource id to initialize the user interface
	 */
	protected abstract int getLayoutResourceId();
	
	/**
	 * This method is used to initialize the user interface.
	 * This class calls this method in onCreate after setContentView and after
	 * the initHeaderBar call.
	 * 
	 * @throws PlatformException
	 */
	protected abstract void initUI() throws PlatformException;
	
	/**
	 * This abstract function was created to redirect to the activity that is in require.
	 * 
	 */
	public abstract void redirectionActivity();
	
	/**
	 * Call in the onResume
	 */
	protected abstract void reloadOnResume();
	
	/**
	 * Call when we have a PlatformException, developer must:
	 * Redirect to another activity
	 * Finish the current activity
	 * Whatever your choice...
	 */
	protected abstract void actionOnError();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// SessionException is caught before PlatformException, so a missing session is only logged
		// at debug level and actionOnError is not called.
		try {
			
			//Initialize the session
			initSessionApplication();

			// set the view
			setContentView(getLayoutResourceId());
			
			// maximize the display
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

	        //Initialize header bar
			initHeaderBar();
			
			//Initialize the user interface
			initUI();
			
			//Initialize footer bar
			if(showFooterBar()){
				initFooterBar();
			}
            // Set the adapter
			try {
                // A failure to create the adapter is caught and logged here, so it does not
                // trigger actionOnError. A null adapter leaves the current one in place.
                ExpandableListAdapter adapter = createListAdapter();
				// Set the adapter
				if (adapter != null) {
					setListAdapter(adapter);
				}
			} catch (PlatformException e) {
				mLogger.error(this.getApplicationContext(), "Error during creation adapter for list activity", e);
			}
		} catch (SessionException e) {
			//The session doesn't exist
			mLogger.debug(e.getMessage());
		} catch (PlatformException e) {
			//Log the error because an error occurred
			mLogger.error(this.getApplicationContext(), getString(R.string.error_global), e);
			actionOnError();
			
		} catch (Exception e){
			// Any other exception is wrapped for logging, and the user is redirected instead of
			// calling actionOnError.
			mLogger.error(this.getApplicationContext(), getString(R.string.error_global), new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception", e));
			redirectionActivity();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// This flag separates a resume that follows a pause from the first resume after onCreate,
		// so the adapter is not built twice on launch.
		mIsOnPause = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//Check that the session is still valid
		mSession.checkValiditySession(this);
		
		//If the resume come from a pause
		if(mIsOnPause){ 
			// Reset the adapter
			try {
                ExpandableListAdapter adapter = createListAdapter();
				// Set the adapter
				if (adapter != null) {
					setListAdapter(adapter);
				}
			} catch (PlatformException e) {
				mLogger.error(this.getApplicationContext(), "Error during creation adapter for list activity", e);
			}
			
			reloadOnResume();
			// The flag is cleared after the reload, so the next resume only reloads if another
			// pause occurs.
			mIsOnPause = false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//Check that the session is still valid
		mSession.checkValiditySession(this);
	}
	
	/**
	 * This method is use to ignore the back key
	 * 
	 * @param keyCode the code of touch
	 * @param event the event
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	// The hardware back key is consumed, so navigation back happens only through the
	    	// activity's own controls.
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
