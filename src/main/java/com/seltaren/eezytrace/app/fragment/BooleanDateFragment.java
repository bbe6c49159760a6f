/*
 * Extends the conform / non-conform choice with a date picker, storing a DATE response on the same
 * control next to the BOOLEAN one. Because saveControl is overridden, a save started by the
 * parent's button handler first reads the picker and writes its date through updateControl, and
 * only then persists through the parent's saveControl. Changing the date in the picker takes the
 * same path directly. On finished or finalizing records the picker is shown disabled and has no
 * listener.
 */
package com.seltaren.eezytrace.app.fragment;

import android.widget.DatePicker;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BooleanDateFragment extends BooleanFragment {
	private static final Logger mLogger = Logger.getLogger(BooleanDateFragment.class);
	
	private DatePicker mDatePicker;
	
	/**
	 * monthOfYear is zero-based like Calendar.MONTH, so it goes straight into calendar.set. The
	 * hour and minute stay those of the moment of the change.
	 */
	private DatePicker.OnDateChangedListener mOnDataChangeListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			
			try {
				updateControl(calendar.getTime());
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error during update control", e);
			}
		}
	};
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_boolean_date;
	}
	
	@Override
	protected void initOnCreateView() throws PlatformException {
		super.initOnCreateView();
		
		
		mDatePicker = (DatePicker)mRootView.findViewById(R.id.datePicker);
	}
	
	@Override
	public void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		
		Calendar cal = GregorianCalendar.getInstance();
		// Without stored responses the picker opens on the current day.
		if (mControl.getForeignResponses() != null && !mControl.getForeignResponses().isEmpty()) {
			Date response = (Date)ControlHelper.getResponse(mControl, TypeResponse.EnumTypeResponse.DATE);
			cal.setTime(response);
		}
		
		if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
			mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), mOnDataChangeListener);
		} else {
			mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			mDatePicker.setEnabled(false);
		}
	}
	
	protected void updateControl(Date responseDate) throws PlatformException {
		ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.DATE, responseDate);
		
		Integer userId = mSession.getUser();
		User user = UserDAO.getInstance().findById(userId);
		mControl.setUser(user);
		
		// This must call the parent's saveControl explicitly, because the override below calls
		// updateControl and a virtual call here would recurse without end.
		super.saveControl();
	}
	
	/**
	 * Overrides the parent's save step, so BooleanFragment.updateControl lands here after it has
	 * set the boolean response, state and user.
	 */
	protected void saveControl() throws PlatformException{
		int day = mDatePicker.getDayOfMonth();
		int month = mDatePicker.getMonth();
		int year = mDatePicker.getYear();
		
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.set(year, month, day);
		
		updateControl(calendar.getTime());
	}
}
