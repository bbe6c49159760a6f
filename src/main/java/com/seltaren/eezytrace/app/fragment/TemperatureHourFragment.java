/*
 * Adds a 24-hour time picker to the temperature control screen. The chosen time is stored as an
 * HOUR response holding minutes since midnight, next to the TEMPERATURE response taken from the
 * inherited input value. When the activity is created, a saved HOUR response is split back into
 * hours and minutes for the picker. A change listener then saves each new time at once, unless the
 * record is finished or being finalized. updateControl writes both responses, closes the control
 * with a success or failure state and the session user, and saves it; reInitControl reopens the
 * control for the temperature only.
 */
package com.seltaren.eezytrace.app.fragment;

import android.widget.TimePicker;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.TypeResponse.EnumTypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.Date;

public class TemperatureHourFragment extends TemperatureFragment {

	private static final Logger mLogger = Logger.getLogger(TemperatureHourFragment.class);
    private TimePicker mTimePicker;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_temperature_hour;
	}

	@Override
	protected void initOnCreateView() {
		super.initOnCreateView();
		mTimePicker = mRootView.findViewById(R.id.timePicker);
		// Keeps the picker's child views from taking focus, so its inner fields cannot be focused.
		mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	protected void initOnActivityCreated() {
		super.initOnActivityCreated();
		try {
			// The picker is restored only when the control already has responses; otherwise it
			// keeps whatever time it shows.
			if (mControl.getForeignResponses() != null && !mControl.getForeignResponses().isEmpty()) {
				Number hourResp = (Number) ControlHelper.getResponse(mControl, EnumTypeResponse.HOUR);
				if (hourResp != null) {
					// Splits minutes since midnight into hours and minutes: 875 gives floor(875 /
					// 60) = 14 hours and 875 - 14 * 60 = 35 minutes, so the picker shows 14:35.
					double hour = Math.floor(hourResp.floatValue() / 60);
					double min = hourResp.intValue() - (60 * hour);
					mTimePicker.setCurrentHour(Double.valueOf(hour).intValue());
					mTimePicker.setCurrentMinute(Double.valueOf(min).intValue());
				}
			}
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "error during validation hour", e);
		}
		mTimePicker.setIs24HourView(true);
		// Finished or finalizing records get no listener, so moving the picker on them changes
		// nothing that is stored.
		if (mRecord.isFinished() || mRecord.isBeingFinalized()) {
			return;
		}
		mTimePicker.setOnTimeChangedListener(mOnTimeChangeListener);
	}
	
	private TimePicker.OnTimeChangedListener mOnTimeChangeListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			try {
				// Encodes the time as minutes since midnight, so 14:35 becomes 14 * 60 + 35 = 875,
				// the form that initOnActivityCreated reads back.
				Float result = Float.valueOf(hourOfDay * 60 + minute);
				ControlResponse response = ControlHelper.createOrUpdateResponse(mControl, EnumTypeResponse.HOUR, result);
				ControlResponseDAO.getInstance().createOrUpdate(response);
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error during update conrtol", e);
			}
		}
	};
	
	@Override
	protected void updateControl() throws PlatformException {
		// A missing or empty temperature is rejected with code 50 before any response or state is
		// touched.
		if (mInputValue == null || mInputValue.isEmpty()) {
			throw new PlatformException(50, "The mInputValue can't be null or empty.");
		}
		try {
			// The temperature is parsed first, so a value such as "12,5" fails before the hour,
			// the state or the user is changed.
			Float result = Float.valueOf(mInputValue);
			ControlHelper.createOrUpdateResponse(mControl, EnumTypeResponse.TEMPERATURE, result);
			int hour = mTimePicker.getCurrentHour();
			int minute = mTimePicker.getCurrentMinute();
			result = Float.valueOf(hour * 60 + minute);
			ControlHelper.createOrUpdateResponse(mControl, EnumTypeResponse.HOUR, result);
			
			mControl.setEndDate(new Date());
			ControlState state;
			// isSuccess chooses between the SUCCESS and FAILURE states, and both are loaded from
			// the database by their enum ids.
			if (isSuccess()) {
				state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
			} else {
				state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
			}
			mControl.setState(state);
			Integer userId = mSession.getUser();
			User user = UserDAO.getInstance().findById(userId);
			mControl.setUser(user);
			
			ControlDAO.getInstance().createOrUpdate(mControl);
		} catch (DatabaseException e) {
			mLogger.error(getActivity(), "error during validation temperature", e);
		} catch (NumberFormatException e) {
			mLogger.error(getActivity(), "mInputValue isn't a Number", new PlatformException(1, "mInputValue isn't a Number", e));
			throw new PlatformException(55, "mInputValue isn't a Number", e);
		}
	}
	
	@Override
	protected void reInitControl() {
		try {
			// Only the TEMPERATURE response is deleted and the HOUR response stays; the control
			// returns to ONGOING with no end date and no user.
			ControlResponseDAO.getInstance().deleteByControlAndType(mControl, EnumTypeResponse.TEMPERATURE);
			mControl.setEndDate(null);
			ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
			mControl.setState(state);
			mControl.setUser(null);
			
			ControlDAO.getInstance().createOrUpdate(mControl);
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "error during validation temperature", e);
		}
	}
}
