package com.seltaren.eezyandroidlib.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

/**
 * Screen displaying while it's initializing the app
 */
public abstract class EezyMainActivity extends Activity {

	private LoginTask loginTask;

	protected static final Logger mLogger = Logger.getLogger(EezyMainActivity.class);

	protected TextView mTextView;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getLayoutResourceID());

		mTextView = (TextView) this.findViewById(R.id.loading_text);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// Check in background whether the tablet is already initialized
		loginTask = new LoginTask();
		// The check runs off the main thread; onPostExecute then picks the next screen.
		loginTask.execute();
	}

	/**
	 * Asynchronous task running the background treatment,
	 * then launching the tablet initialization if it failed.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				treatOnBackground();

			} catch (Exception e) {
				// Any exception means the tablet is not initialized; it is logged as code 51 and
				// the cause is not kept.
				mLogger.error("Tablet not exist", new PlatformException(CodeException.UI_NOT_EXISTS ,"standard exception"));
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			if (!success) {
				launchInitTablet();
			}
			else{
				makeOnAlreadyInitialize();
			}
			// This activity always finishes after handing over, so it is not kept on the back
			// stack.
			finish();
		}
	}

	protected abstract int getLayoutResourceID();

	/**
	 * Treatment run in background
	 * if it throws an exception, the tablet is considered as not initialized
	 */
	public abstract void treatOnBackground();

	public abstract void launchInitTablet();

	public abstract void makeOnAlreadyInitialize();
}
