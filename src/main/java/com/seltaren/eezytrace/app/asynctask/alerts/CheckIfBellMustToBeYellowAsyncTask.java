/*
 * Decides on a background thread whether the header bell should be shown yellow, from tablet
 * alerts waiting for acknowledgement or else profile alerts for the given user and section, then
 * passes the answer to the listener's header bar on the main thread.
 */
package com.seltaren.eezytrace.app.asynctask.alerts;

import android.os.AsyncTask;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.helper.AlertHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

public class CheckIfBellMustToBeYellowAsyncTask extends AsyncTask<Void, Void, Boolean> {

	//region Properties
    private Section mSection;
    private User mUser;
	private ServiceNotification.INotification mListener;

    private static final Logger mLogger = Logger.getLogger(CheckIfBellMustToBeYellowAsyncTask.class);
	//endregion

	//region Constructors
	public CheckIfBellMustToBeYellowAsyncTask(ServiceNotification.INotification pINotification, Section pSection, User pUser) {
		this.mListener = pINotification;
        this.mSection = pSection;
        this.mUser = pUser;
	}
	//endregion

	//region AsyncTask implementation
	@Override
	protected Boolean doInBackground(Void... params) {
		long countAlert = 0L;
		try {
            // Without a user no count is run, so the task reports false.
            if(mUser != null){
                countAlert = TabletAlertDAO.getInstance().countAllToAcknowledge(false);
                // Profile alerts are only counted when no tablet alert is waiting
                if (countAlert <= 0L) {
                    countAlert = AlertHelper.countByProfileWithoutAlertEventUser(mUser, mSection, true);
                }
            }
		} catch (DatabaseException e) {
			mLogger.error("Error during count Alerts.", e);
		}
		return countAlert > 0L;
	}

	@Override
	protected void onPostExecute(Boolean pAlertExist) {
		if(!isCancelled()) {
			// The boolean is forwarded as it is, so false is passed on too; a null listener skips
			// the update.
			if (mListener != null && pAlertExist != null){
                mListener.getEezyHeaderBarView().displayBellYellow(pAlertExist);
            }
		}
	}
	//endregion
}
