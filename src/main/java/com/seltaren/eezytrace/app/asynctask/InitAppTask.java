/*
 * Registers the tablet off the main thread using the code and secret held by the presenter, then
 * reports the outcome to the presenter on the main thread through onInitComplete.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;

import com.seltaren.eezyandroidlib.mvp.presenter.EezyInitTabletPresenter;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.app.EezyTraceApplication;

public class InitAppTask extends AsyncTask<Void, Void, Boolean> {
	private Exception error;
	private EezyInitTabletPresenter mEezyInitTabletPresenter;

	public InitAppTask(EezyInitTabletPresenter eezyInitTabletPresenterImpl) {
		mEezyInitTabletPresenter = eezyInitTabletPresenterImpl;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean ret=false;
		try {
			// Success means initTablet returned a non-null value. Any exception clears the
			// presenter's stored preferences and is kept, so onInitComplete receives false
			// together with the cause.
			if(TabletService.getInstance(EezyTraceApplication.getContext()).initTablet(mEezyInitTabletPresenter.getTabletCodeString(),mEezyInitTabletPresenter.getTabletSecretString())!=null)
				ret=true;

		} catch (Exception e) {
			mEezyInitTabletPresenter.clearPreferences();
			error=e;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		mEezyInitTabletPresenter.onInitComplete(success, error);
	}
}
