/*
 * Records a time-of-day answer for a control, stored as minutes since midnight in a HOUR response.
 * On start, a stored response is split back into hour and minute for the 24-hour TimePicker. With
 * no responses yet, the picker's current time is saved at once. Each later change saves the
 * response, the SUCCESS state, the session user and a new end date, then saves the control and
 * notifies the listener. Changes are picked up only while the record is neither finished nor being
 * finalized.
 */
package com.seltaren.eezytrace.app.fragment;

import android.widget.TextView;
import android.widget.TimePicker;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

/**
 * The Class HourFragment.
 */
public class HourFragment extends EezyTraceFragment {

/** The M logger. */
// Constants
private static final Logger         mLogger                 = Logger.getLogger(HourFragment.class);

/** The m result. */
private TextView      mResult;

/** The m time picker. */
private TimePicker    mTimePicker;

/** The m on time change listener. */
private TimePicker.OnTimeChangedListener mOnTimeChangeListener = new TimePicker.OnTimeChangedListener() {

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The response is saved first, then the text is updated. If saving throws, the exception
		// is logged and setResult is skipped.
		try {
			refreshFooter();
			setResult();
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "Error during update conrtol", e);
		}

	}

};

@Override
protected int getLayoutResourceId() {
	return R.layout.fragment_hour;
}

@Override
protected void initOnCreateView() throws PlatformException {
	mResult = (TextView) mRootView.findViewById(R.id.result);
	mTimePicker = (TimePicker) mRootView.findViewById(R.id.timePicker);
	// Keeps the picker's inner fields from taking focus.
	mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
}

@Override
protected void initOnActivityCreated() throws PlatformException {
	try {
		// With no stored response, the picker's initial time is saved right away, so the control
		// gets a response and a state even if the user changes nothing.
		if ((mControl.getForeignResponses() == null) || mControl.getForeignResponses().isEmpty()) {
			refreshFooter();
		} else {
			Number hourResp = (Number) ControlHelper.getResponse(mControl);
			if (hourResp != null) {
				// Dividing as a float avoids integer division before flooring. For example, 545
				// gives floor(9.08) = 9 hours and 545 - 540 = 5 minutes, which shows as 09:05.
				double hour = Math.floor(hourResp.floatValue() / 60);
				double min = hourResp.intValue() - (60 * hour);

				mTimePicker.setCurrentHour(Double.valueOf(hour).intValue());
				mTimePicker.setCurrentMinute(Double.valueOf(min).intValue());
			}
		}
	} catch (PlatformException e) {
		mLogger.error(getActivity(), "error during validation hour", e);
	}
	// Only changes the display. The picker's hour is always 0 to 23, so the stored minutes are the
	// same either way.
	mTimePicker.setIs24HourView(true);
	// A finished or finalizing record gets no listener, so picker changes are never saved.
	if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
		mTimePicker.setOnTimeChangedListener(mOnTimeChangeListener);
	}
	// Runs on every path, so the text shows the picker's time even when nothing was stored.
	setResult();
}

@Override
protected String getTitleFragment() {
	return mControl.getTypeControl().getName();
}

@Override
protected boolean showFooterBar() {
	return true;
}

/**
 * Sets the result.
 */
private void setResult() {
	int hourOfDay = mTimePicker.getCurrentHour();
	int minute = mTimePicker.getCurrentMinute();
	// Same conversion as refreshFooter: 14:30 gives 14 * 60 + 30 = 870.
	Float hourResult = (float) (hourOfDay * 60 + minute);
	String hourResponse = FormaterHelper.getHourFromMinutes(getActivity(), hourResult.longValue());
	mResult.setText(hourResponse);
	mResult.setSelected(true);
}

@Override
protected void refreshFooter() throws PlatformException {
	// The end date is reset on each change, so it marks the last edit.
	mControl.setEndDate(new Date());

	//State
	ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
	int hourOfDay = mTimePicker.getCurrentHour();
	int minute = mTimePicker.getCurrentMinute();
	Float hourResult = (float) (hourOfDay * 60 + minute);
	// Creates or updates this control's HOUR response with the minute value. The response is saved
	// before the control itself.
	ControlResponse response = ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.HOUR, hourResult);
	ControlResponseDAO.getInstance().createOrUpdate(response);

	mControl.setState(state);

	//User			
	Integer userId = mSession.getUser();
	User user = UserDAO.getInstance().findById(userId);
	mControl.setUser(user);
	saveControl();
}

protected void saveControl() throws PlatformException {
	try {
		// On a DatabaseException the error is only logged, and the listener call and the base
		// footer refresh are skipped.
		ControlDAO.getInstance().createOrUpdate(mControl);
		// executeNext is false, so saving a time does not move on to the next fragment.
		mListener.onItemSelected(mControl, false);
		// validate data for the footer
		super.refreshFooter();
	} catch (DatabaseException e) {
		mLogger.error(getActivity(), "Error during updateControl", e);
	}
}
}
