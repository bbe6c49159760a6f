/*
 * Records a date answer for a control through four shortcut buttons relative to today, then shows
 * the date in the configured format. A click builds the date, and updateControl stores it as a
 * DATE response with SUCCESS state, the end time and the session user. It then writes the control,
 * refreshes the footer and notifies the host listener. The label changes only if none of that
 * threw. An existing response is shown on opening, and finished or finalizing records get no
 * listeners.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ControlDAO;
import com.seltaren.eezytrace.database.dao.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateFragment extends EezyTraceFragment {
	private static final Logger mLogger = Logger.getLogger(DateFragment.class);
	
	private SimpleDateFormat	mDateFormat;
	
	private TextView		mResult;
	private Button mDayToday;
	private Button mDayAdd1;
	private Button mDayAdd2;
	private Button mDayAdd3;
	
	private View.OnClickListener mAddDayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button tag holds the number of days to add to today
			String tagDay = v.getTag().toString();
			// A tag that is not an integer makes valueOf throw NumberFormatException, which the
			// catch below does not handle.
			int dayToAdd = Integer.valueOf(tagDay);
			Calendar calendar = GregorianCalendar.getInstance();
			// Adding to DAY_OF_MONTH rolls over month and year ends. For example, a tag of "3" on
			// the last day of a 30-day month gives the third of the next month.
			calendar.add(Calendar.DAY_OF_MONTH, dayToAdd);
			
			try {
				updateControl(calendar.getTime());
				
				// Runs only after a successful update, so a thrown PlatformException leaves the
				// previous date on screen.
				setResult(calendar);
			} catch (PlatformException e) {
				mLogger.error(getActivity(), "Error during update conrtol", e);
			}
		}
	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_date;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mDateFormat = new SimpleDateFormat(getString(R.string.sdate_format), Locale.getDefault());
		mResult = (TextView) mRootView.findViewById(R.id.result);
		
		mDayToday = (Button) mRootView.findViewById(R.id.dateToDay);
		mDayAdd1 = (Button) mRootView.findViewById(R.id.dateDayAdd1);
		mDayAdd2 = (Button) mRootView.findViewById(R.id.dateDayAdd2);
		mDayAdd3 = (Button) mRootView.findViewById(R.id.dateDayAdd3);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		Calendar cal = GregorianCalendar.getInstance();
		if (mControl.getForeignResponses() != null && !mControl.getForeignResponses().isEmpty()) {
			// Reads the response without a type, unlike the boolean fragments. A null result
			// leaves the label as laid out.
			Date response = (Date)ControlHelper.getResponse(mControl);
			if (response != null) {
				cal.setTime(response);
				setResult(cal);
			}
		}
		
		if (!mRecord.isFinished() && !mRecord.isBeingFinalized()) {
			mDayToday.setOnClickListener(mAddDayClickListener);
			mDayAdd1.setOnClickListener(mAddDayClickListener);
			mDayAdd2.setOnClickListener(mAddDayClickListener);
			mDayAdd3.setOnClickListener(mAddDayClickListener);
		}
	}

	@Override
	protected String getTitleFragment() {
		return mControl.getTypeControl().getName();
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}
	
	private void setResult(Calendar responseDate) {
		mResult.setSelected(true);
		mResult.setText(mDateFormat.format(responseDate.getTime()));
	}
	
	protected void updateControl(Date responseDate) throws PlatformException {
		mControl.setEndDate(new Date());
		ControlHelper.createOrUpdateResponse(mControl, TypeResponse.EnumTypeResponse.DATE, responseDate);
		// Any chosen date counts as a successful control.
		mControl.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
		
		Integer userId = mSession.getUser();
		User user = UserDAO.getInstance().findById(userId);
		mControl.setUser(user);
		ControlDAO.getInstance().createOrUpdate(mControl);
		
		super.refreshFooter();
		
		mListener.onItemSelected(mControl, false);
	}
}
