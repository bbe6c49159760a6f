package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.TimePickerDurationDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DurationFragment.
 */
public class DurationFragment extends EezyTraceFragment {

	/**
	 * The logger interface. <br/>
	 * By setting this class with this LOGGER we can see logs form this class with a custom TAG (prefix).
	 */
	private static final Logger mLogger = Logger.getLogger(DurationFragment.class);

	/** The layout of the description. */
	private LinearLayout mDescriptionLayout;

	/** The description for this type control. */
	private TextView mDescriptionTypeControl;

	/** The type control bean from database. */
	private TypeControl mTypeControl;

	/** The minimum value. */
	private TextView mMinValueTextView;

	/** The minimum tolerance. */
	private TextView mMinToleranceTextView;

	/** The minimum value for the validation. */
	private Double mMinValueValidation;

	/** The minimum tolerance value for the validation. */
	private Double mMinTolerance;

	/** The maximum value. */
	private TextView mMaxValueTextView;

	/** The maximum tolerance. */
	private TextView mMaxToleranceTextView;

	/** The maximum value for the validation. */
	private Double mMaxValueValidation;

	/** The maximum tolerance value for the validation. */
	private Double mMaxTolerance;

	/** The background layout value. */
	private RelativeLayout mValueLayout;

	/** The time hours minutes. */
	private TextView mTimeHoursMinutes;

	/** The relative layout containing the hour */
	private RelativeLayout mHourWidgetLayout;

	/** The user. */
	private User user;

	/** The state. */
	private ControlState state;

	/** use to inform the validation of the hours selection. */
	private int mHours = -1;

	/** use to inform the validation of the minutes selection. */
	private int mMinutes = -1;

	/** Manage the click on the time widget. */
	private View.OnClickListener mOnTimeChangeListener = v -> {

        // Create a new instance of timePicker
        TimePickerDurationDialog timePicker = new TimePickerDurationDialog();

        // save value if we need to restore them
		if (mHours != -1 && mMinutes != -1) {
			// Passes the current value to the picker only when both fields are set; -1 means
			// nothing chosen yet.
			Bundle bundle = new Bundle();
			bundle.putInt("hours", mHours);
			bundle.putInt("minutes", mMinutes);
			timePicker.setArguments(bundle);
		}

        // show timePicker dialog
		timePicker.show(getChildFragmentManager(), "TimePickerDialog");
    };

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#initOnCreateView()
	 */
	@Override
	protected void initOnCreateView() throws PlatformException {
		// The SUCCESS state is looked up once when the view is created.
		state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
		mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
		mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);

		user = SessionApplication.getInstance().getUserLocal();

		mTimeHoursMinutes = (TextView) mRootView.findViewById(R.id.timeHoursMinutes);
		mHourWidgetLayout = (RelativeLayout) mRootView.findViewById(R.id.timeHoursMinutesLayout);

        TextView titleDuration = (TextView) mRootView.findViewById(R.id.hour_minutes_title);
        // Title is filled with an empty argument so the format string still resolves.
        titleDuration.setText(String.format(getString(R.string.duration_value_defined), ""));

		mMinValueTextView = (TextView) mRootView.findViewById(R.id.minValue);
		mMaxValueTextView = (TextView) mRootView.findViewById(R.id.maxValue);
		mMaxToleranceTextView = (TextView) mRootView.findViewById(R.id.tolerance);
		mMinToleranceTextView = (TextView) mRootView.findViewById(R.id.mintolerance);
		mValueLayout = (RelativeLayout) mRootView.findViewById(R.id.valueLayout);
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#initOnActivityCreated()
	 */
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		try {
			String defaultValue = getResources().getString(R.string.no_value);

			if (mMaxValueTextView != null && mControlViewBean != null) {
				mMaxValueValidation = mControlViewBean.getMaxValue();
				String valueStr = defaultValue;
				if (mMaxValueValidation != null && !mMaxValueValidation.isNaN()) {
					// Limits are in minutes; a null or NaN limit shows the no_value text.
					valueStr = FormaterHelper.getHourFromMinutes(getActivity(), mMaxValueValidation.longValue());
				}
				mMaxValueTextView.setText(getResources().getString(R.string.numeric_value_max, valueStr));
			}

			if (mMinValueTextView != null && mControlViewBean != null) {
				mMinValueValidation = mControlViewBean.getMinValue();
				String valueStr = getResources().getString(R.string.no_value);
				if (mMinValueValidation != null && !mMinValueValidation.isNaN()) {
					valueStr = FormaterHelper.getHourFromMinutes(getActivity(), mMinValueValidation.longValue());
				}
				mMinValueTextView.setText(getResources().getString(R.string.numeric_value_min, valueStr));
			}

			if (mMaxToleranceTextView != null && mControlViewBean != null) {
				mMaxTolerance = mControlViewBean.getMaxTolerance();
				String valueStr = getResources().getString(R.string.no_value);

				if (mMaxTolerance != null && !mMaxTolerance.isNaN() && mMaxValueValidation != null) {
					// Shown bound is max + tolerance, e.g. 90 + 15 gives 105 minutes. A null max
					// with a tolerance set keeps the no_value text.
					Double maxtoleranceValue = mMaxValueValidation + mMaxTolerance;
					valueStr = FormaterHelper.getHourFromMinutes(getActivity(), maxtoleranceValue.longValue());
				}
				mMaxToleranceTextView.setText(getResources().getString(R.string.numeric_value_max_with_max_tolerance,
						valueStr));
			}

			if (mMinToleranceTextView != null && mControlViewBean != null) {
				mMinTolerance = mControlViewBean.getMinTolerance();
				String valueStr = getResources().getString(R.string.no_value);

				if (mMinTolerance != null && !mMinTolerance.isNaN()) {
					// Shown bound is min - tolerance, e.g. 60 - 10 gives 50 minutes; a null min
					// with a tolerance set throws the same way.
					Double mintoleranceValue = mMinValueValidation - mMinTolerance;
					valueStr = FormaterHelper.getHourFromMinutes(getActivity(), mintoleranceValue.longValue());
				}
				mMinToleranceTextView.setText(getResources().getString(R.string.numeric_value_min_with_min_tolerance,
						valueStr));
			}

			// The limits block is shown only when at least one bound exists.
			if (mValueLayout != null && (mMinValueValidation != null || mMaxValueValidation != null)) {
				mValueLayout.setVisibility(View.VISIBLE);
			}

			// set response in the view
			if (mControlViewBean.getResponses() == null || mControlViewBean.getResponses().isEmpty()) {
				// With no saved response the time starts at 0:00, so clicks open the picker with
				// 0:00 preset.
				mHours = 0;
				mMinutes = 0;
				mTimeHoursMinutes.setText(getString(R.string.time_duration, mHours, mMinutes));
			} else {
				Number value = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
				if (value != null) {
					// Stored HOUR is total minutes, e.g. 135 gives 2 hours and 15 minutes.
					mHours = Double.valueOf((Math.floor(value.floatValue() / 60))).intValue();
					mMinutes = Double.valueOf(value.intValue() - mHours * 60).intValue();
					mTimeHoursMinutes.setText(getString(R.string.time_duration, mHours, mMinutes));
				}
			}
		} catch (PlatformException e) {
			// A failure here is logged and setup goes on, so the description and listeners are
			// still set.
			mLogger.error(getActivity(), "error during validation hour", e);
		}

		// init all views with control
		mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

		// case where there is a header : we need to update the layout
		// visibility
		if (mTypeControl.getDescription() != null && ! mTypeControl.getDescription().trim().isEmpty()) {
			if (mDescriptionLayout != null) {

				// description layout visible only in case of header exists
				mDescriptionLayout.setVisibility(View.VISIBLE);

				mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl,
						EnumParamTranslateFieldName.DESCRIPTION));
			}
		}

		// setResult runs last because it reads the hours, minutes and limits set above.
		manageClicksButton();
		setResult();
	}

	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment#manageClicksButton()
	 */
	@Override
	public void manageClicksButton() {
		// Picker opens only for a record that exists and is neither finished nor finalizing;
		// otherwise the widget is also disabled.
		if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
			mHourWidgetLayout.setOnClickListener(mOnTimeChangeListener);
		} else {
			mHourWidgetLayout.setOnClickListener(null);
			mHourWidgetLayout.setEnabled(false);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_hour;
	}

	@Override
	protected String getTitleFragment() {
		return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
	}

	@Override
	protected boolean showFooterBar() {
		return true;
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		if (mControlViewBean == null || mControlViewBean.getTypeControl() == null
				|| mControlViewBean.getTypeControl().getSubtitle() == null
				|| mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
			return null;
		} else {
			return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
					EnumParamTranslateFieldName.SUBTITLE);
		}
	}

	@Override
	protected boolean hideResultLayout() {
		return false;
	}

	// EXTENSION PART

	/**
	 * Sets the result from the selected hours and minutes.
	 */
	private void setResult() {
		// Total minutes, e.g. 1 h 30 gives 90. Zero or less counts as no answer.
		Float hourSelected = (float) (mHours * 60 + mMinutes);
		if (hourSelected > 0) {
			String resultText = FormaterHelper.getHourFromMinutes(getActivity(), hourSelected.longValue());
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(resultText, true);
			}

			// get state for this value
			if (ControlHelper.isSuccess(hourSelected, mMinValueValidation, mMaxValueValidation, mMinTolerance,
					mMaxTolerance)) {
				if (getActivity() != null && ! getActivity().isFinishing()) {
					((ProcessusActivity) getActivity()).setResultTextStates(true, false, true);
				}
			} else {
				if (getActivity() != null && ! getActivity().isFinishing()) {
					((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
				}
			}
		} else {
			if (getActivity() != null && ! getActivity().isFinishing()) {
				((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
				((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
			}
		}
	}

	/**
	 * Update response hours and minutes.
	 *
	 * @param hoursP
	 *            the hours
	 * @param minutesP
	 *            the minutes
	 */
	public void updateResponseHoursMinutes(int hoursP, int minutesP) {
		// record values in fragment
		mHours = hoursP;
		// Values are stored before the response check so that setResult and the next picker
		// opening reflect them.
		mMinutes = minutesP;

		// show result in view
		if (getActivity() != null && ! getActivity().isFinishing()) {
			mTimeHoursMinutes.setText(getString(R.string.time_duration, mHours, mMinutes));
		}

		try {
			// A positive total is saved as an HOUR response in minutes.
			Float hourSelected = (float) (mHours * 60 + mMinutes);
			if (hourSelected > 0) {
				ResponseBean res = new ResponseBean(true, EnumTypeResponse.HOUR, hourSelected);
				List<ResponseBean> listResponsesBean = new ArrayList<ResponseBean>();
				listResponsesBean.add(res);

				mListener.onItemSelected(mControlViewBean, this, listResponsesBean);
			} else {
				// For a zero total, a clearing response is sent only if an HOUR response is
				// already stored, so no empty answer is created.
				List<ControlResponse> responseList = ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(),
						EnumTypeResponse.HOUR);
				if (responseList != null && ! responseList.isEmpty()) {
					// update response to null
					ResponseBean res = new ResponseBean(false, EnumTypeResponse.HOUR, null);
					List<ResponseBean> listResponsesBean = new ArrayList<ResponseBean>();
					listResponsesBean.add(res);
					mListener.onItemSelected(mControlViewBean, this, listResponsesBean);
				}
			}

			// The result title is refreshed only if saving did not throw.
			setResult();
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "Error during update control", e);
		}
	}
}
