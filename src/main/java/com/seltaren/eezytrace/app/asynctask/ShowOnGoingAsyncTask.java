/*
 * Counts, in the background, the records in on-going states for one processus and profile, then
 * shows that number in a TextView. The processus id is the first execute argument. The profile,
 * and whether a zero count is still shown, are fixed in the constructor.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.log.Logger;

import java.lang.ref.WeakReference;

public class ShowOnGoingAsyncTask extends AsyncTask<Integer , Void, Long> {

	private static final Logger mLogger = Logger.getLogger(ShowOnGoingAsyncTask.class);

	private Integer mProfile;
	private boolean mShowAlways;
	private final WeakReference<TextView> mTextView;

	public ShowOnGoingAsyncTask(TextView textView, Integer idProfile, boolean showAlways) {
		mTextView = new WeakReference<TextView>(textView);

		mProfile = idProfile;
		mShowAlways = showAlways;
	}

	@Override
	protected Long doInBackground(Integer... processus) {
		// With no argument the processus stays null and is passed as null to the count query.
		Integer proc = null;
		if (processus != null && processus.length > 0) {
			proc = processus[0];
		}

		// Allows to find number of on going records of the current processus for specific profile
		long nbOnGoingRecords = 0L;
		// A DatabaseException is logged and the count stays 0.
		try {
			nbOnGoingRecords = RecordDAO.getInstance().countByStatesAndProcessusAndProfile(proc, mProfile, EnumRecordState.getOnGoingStates());
		} catch (DatabaseException e) {
			mLogger.error("Error during search number of records of processus : " + proc, e);
		}

		return nbOnGoingRecords;
	}

	@Override
	protected void onPostExecute(Long result) {
		// A cancelled task treats the count as 0.
		if (isCancelled()) {
			result = 0L;
		}

		TextView textView = mTextView.get();
		if (textView != null) {
			// A count of 3 is shown as "3". A count of 0 hides the view unless mShowAlways is set,
			// in which case "0" is shown. INVISIBLE keeps the view's space in the layout.
			if ((result != null) && (textView != null) && ((result > 0) || mShowAlways)) {
				textView.setText(String.valueOf(result));
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
