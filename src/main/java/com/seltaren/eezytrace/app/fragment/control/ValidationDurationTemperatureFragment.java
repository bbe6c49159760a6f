/*
 * Displays a duration-and-temperature validation control: stored start and stop temperatures and
 * hours, the computed duration next to the defined time and tolerance, and a coloured state for
 * each of the three blocks. initOnCreateView binds the views. initOnActivityCreated then reloads
 * the record and control, fills the defined values, calls initControl to read the stored
 * responses, and ends with setResult, which pushes the control state to the hosting
 * ProcessusActivity and the record main tab. initControl sets mResultHourNegative and
 * initOnActivityCreated sets mStayTime. The click listeners read both fields later to decide
 * whether the user may leave the control.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.ValidationDurationHelper;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordCategory;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ValidationDurationTemperatureFragment extends EezyTraceFragment {

	// Logger
	private static final Logger mLogger = Logger.getLogger(ValidationDurationTemperatureFragment.class);

	// --- Views ---
	private RelativeLayout mStartLayout;
	/**
	 * State background of the start block. setStartControlUI encodes conformity in its flags:
	 * unanswered leaves it neither enabled nor selected, non-conforming makes it enabled, and
	 * conforming makes it selected.
	 */
	private View mStartLayoutState;
	private TextView mStartTemp;
	private TextView mStartHour;
	private TextView mStartTime;
	private RelativeLayout mStopLayout;
	private View mStopLayoutState;
	private TextView mStopTemp;
	private TextView mStopHour;
	private TextView mStopTime;
	/**
	 * Compliance block whose state view uses selected, enabled and activated together. Activated
	 * is set only for a minor failure, which separates it from a full failure.
	 */
	private RelativeLayout mComplianceLayout;
	private View mComplianceLayoutState;
	private TextView mCalculTime;
	private TextView mDefinedTime;
	private TextView mTolDefinedTime;
	private TextView mOnGoingInformation;
	private LinearLayout mOnGoingInformationLinearLayout;
	private LinearLayout mDescriptionLayout;
	private TextView mDescriptionTypeControl;

	// Values
	private Long mTypeRecordCategory;
	/**
	 * Assigned only in initControl, while the control is ONGOING and a result hour exists. It
	 * holds the expected time, the measured time and the tolerance, all in seconds.
	 */
	RecordHelper.DurationAuto durationAuto;
	/**
	 * Null until initControl reads a result hour, then true when that hour is below zero. Both
	 * click listeners check it first, so a negative duration always blocks leaving the control.
	 */
	private Boolean mResultHourNegative;
	/**
	 * Set only in initOnActivityCreated, while the record is neither finished nor being finalized
	 * and the duration is not negative. When true, the listeners show the RR or RT remaining-time
	 * message instead of moving on.
	 */
	private Boolean mStayTime;
	/**
	 * 24 × 60 = 1440, the number of minutes in a day. initControl compares the result hour against
	 * it, which shows that the result hour is stored in minutes.
	 */
	private Integer ONE_DAY_TIME = 24 * 60;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_validation_duration_temperature;
	}

	/**
	 * Every other method writes to these view fields, so they stay null until this binding has run
	 * on mRootView.
	 */
	@Override
	protected void initOnCreateView() throws PlatformException {
		mStartLayout =  (RelativeLayout) mRootView.findViewById(R.id.startLayout);
		mStartLayoutState =  mRootView.findViewById(R.id.start_bg_state);
		mStartTemp = (TextView) mRootView.findViewById(R.id.startTemp);
		mStartHour = (TextView) mRootView.findViewById(R.id.startHour);
		mStartTime = (TextView) mRootView.findViewById(R.id.startTime);
		mStopLayout =  (RelativeLayout) mRootView.findViewById(R.id.stopLayout);
		mStopLayoutState =  mRootView.findViewById(R.id.stop_bg_state);
		mStopTemp = (TextView) mRootView.findViewById(R.id.stopTemp);
		mStopHour = (TextView) mRootView.findViewById(R.id.stopHour);
		mStopTime = (TextView) mRootView.findViewById(R.id.stopTime);
		mComplianceLayout =  (RelativeLayout) mRootView.findViewById(R.id.complianceLayout);
		mComplianceLayoutState =  mRootView.findViewById(R.id.calculate_bg_state);
		mCalculTime = (TextView) mRootView.findViewById(R.id.calculTime);
		mDefinedTime = (TextView) mRootView.findViewById(R.id.definedTime);
		mTolDefinedTime = (TextView) mRootView.findViewById(R.id.tolTime);
		mOnGoingInformation = (TextView) mRootView.findViewById(R.id.onGoingInformation);
		mOnGoingInformationLinearLayout = (LinearLayout) mRootView.findViewById(R.id.onGoingInformationLayout);
		mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
		mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// The record is loaded first because the category, the finished flags and the whole value
		// block below depend on it. A null record skips that block entirely.
		mRecordViewBean = RecordHelper.getRecordWithSession(true);

		// Shows "ongoing" as the default result text. setResult later replaces it for the SUCCESS,
		// FAILURE, FAILURE_MINOR and ONGOING states, and any other state keeps this text.
		if(getActivity() != null && !getActivity().isFinishing()) {
			((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.value_on_going), true);
		}

		// Refreshes the bean from the database by its tablet id so the stored responses and state
		// are current. On a DatabaseException the error is only logged, and the bean keeps
		// whatever it held before.
		try {
			ControlDAO controlDao = ControlDAO.getInstance();
			mControlViewBean.fill(controlDao.findById(mControlViewBean.getIdOnTablet()));

		} catch (DatabaseException e) {
			mLogger.error("Error during search user", e);
		}

		// Get informations of typeControl
		TypeControlDAO typeControlDAO = TypeControlDAO.getInstance();
		TypeControl typeControlLight = typeControlDAO.findById( mControlViewBean.getTypeControl().getId());

		// The description block is made visible only for a non-blank description. Otherwise the
		// layout keeps its default visibility.
		if(typeControlLight.getDescription() != null && !typeControlLight.getDescription().trim().isEmpty()) {
			if(mDescriptionLayout != null) {
				mDescriptionLayout.setVisibility(View.VISIBLE);
				mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(typeControlLight,
						EnumParamTranslateFieldName.DESCRIPTION));
			}
		}

		if(mRecordViewBean != null) {
			// Get defined time
			Long controlTime = mControlViewBean.getControlTime();
			// The control time is stored in seconds and shown as hours and minutes. For example,
			// 5400 s gives 90 minutes, which is then formatted by getHourFromMinutes.
			if(controlTime != null) {
				int minutes = FormaterHelper.getMinutesFromSeconds(controlTime);
				String time = FormaterHelper.getHourFromMinutes(getActivity().getApplicationContext(), minutes);
				mDefinedTime.setText(getString(R.string.duration_value_defined, time));
			}

			// Get defined tol time
			Long toleranceControlTime = mControlViewBean.getToleranceControlTime();
			if(toleranceControlTime != null) {
				int minutes = FormaterHelper.getMinutesFromSeconds(toleranceControlTime);
				String time = FormaterHelper.getHourFromMinutes(getActivity().getApplicationContext(), minutes);
				mTolDefinedTime.setText(getString(R.string.tolerance_duration_value_defined, time));
			}

			// Get tolerance (minVal and maxVal)
			Double minVal = mControlViewBean.getMinValue();
			Double maxVal = mControlViewBean.getMaxValue();
			mTypeRecordCategory = mRecordViewBean.getCategoryId();
			// RR shows the min value under start and the max value under stop. RT passes minVal
			// with the "max" wording and maxVal with the "min" wording. Any other category leaves
			// both labels untouched.
			if(mTypeRecordCategory != null)  {
				if(mTypeRecordCategory == EnumTypeRecordCategory.RR.getId()) {
					if(minVal != null) {
						mStartTime.setText(getString(R.string.duration_value_min, minVal));
					}
					if(maxVal != null) {
						mStopTime.setText(getString(R.string.duration_value_max, maxVal));
					}
				} else if(mTypeRecordCategory == EnumTypeRecordCategory.RT.getId()) {
					if(minVal != null) {
						mStartTime.setText(getString(R.string.duration_value_max, minVal));
					}
					if(maxVal != null) {
						mStopTime.setText(getString(R.string.duration_value_min, maxVal));
					}
				}
			}

			// Init Control
			if(mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
				initControl();

				// Check again mResultHourNegative and mStayTime for change message if user change start date or stop date
				if (!mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
					if (mResultHourNegative != null && mResultHourNegative) {
						mOnGoingInformationLinearLayout.setVisibility(View.VISIBLE);
						mOnGoingInformation.setText(R.string.impossible_close_record_duration_negative);
					} else {
						mStayTime = ValidationDurationHelper.stayTimeToFinish(ControlDAO.getInstance().findById(
								mControlViewBean.getIdOnTablet()));

						if (mStayTime != null && mStayTime) {
							if (mTypeRecordCategory != null) {
								mOnGoingInformationLinearLayout.setVisibility(View.VISIBLE);

								if (mTypeRecordCategory == EnumTypeRecordCategory.RR.getId()) {
									mOnGoingInformation.setText(getString(R.string.impossible_close_record_duration_rr, mControlViewBean.getMaxValue()));
								} else if (mTypeRecordCategory == EnumTypeRecordCategory.RT.getId()) {
									mOnGoingInformation.setText(getString(R.string.impossible_close_record_duration_rt, mControlViewBean.getMaxValue()));
								}
							}
						}
					}
				}
			} else {
				setStartControlUI(null);
				setStopControlUI(null);
				setResultUI(null);
			}

			// Set Result
			setResult();

		}
	}

	/**
	 * Get the title of the fragment
     */
	@Override
	protected String getTitleFragment() throws PlatformException {
		// Falls back in order: the type control name, then the session's record type, then the
		// record's type with the record title passed as an extra argument.
		if(mControlViewBean.getTypeControl().getName() != null) {
			return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
					EnumParamTranslateFieldName.NAME);
		} else if(SessionApplication.getInstance().getTypeRecord() != null) {
			// If no title we retrieve the name of the record type
			 return LocaleHelper.getInstance().getTrad(SessionApplication.getInstance().getTypeRecord(),
					 EnumParamTranslateFieldName.NAME);
		} else {
			 return LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(),
					 EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle());
		}
	}

	@Override
	protected String getSubtitleFragment() throws PlatformException {
		// Returns null unless the type control has a non-blank subtitle. Each null check on the
		// way down also leads to null.
		if(mControlViewBean != null) {
			if(mControlViewBean.getTypeControl() != null) {
				if (mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
					return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
							EnumParamTranslateFieldName.SUBTITLE);
				}
			}
		}
		return null;
	}

	@Override
	public View.OnClickListener getNextLastCtrlClickListener() {

		// Checks run in priority order: negative duration, then remaining time, then control
		// state. Only a state other than ONGOING calls mListener.onValidationItemSelected. If
		// mStayTime is true but the category is neither RR nor RT, the click does nothing.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(mResultHourNegative != null && mResultHourNegative) {
					Toast.makeText(getActivity(), getString(R.string.impossible_close_record_duration_negative), Toast.LENGTH_LONG).show();
				} else if (mStayTime != null && mStayTime) {

					if (mTypeRecordCategory == EnumTypeRecordCategory.RR.getId()) {
						Toast.makeText(getActivity().getApplicationContext(),
								getString(R.string.impossible_close_record_duration_rr,
										mControlViewBean.getMaxValue()), Toast.LENGTH_LONG)
								.show();
					} else if (mTypeRecordCategory == EnumTypeRecordCategory.RT.getId()) {
						Toast.makeText(getActivity().getApplicationContext(),
								getString(R.string.impossible_close_record_duration_rt,
										mControlViewBean.getMaxValue()), Toast.LENGTH_LONG)
								.show();
					}

				} else {
					//User can only go on following control if the state is different from ONGOING
					try {
						// A PlatformException from the state lookup is only logged, so the click
						// then neither navigates nor shows a message.
						if(EnumControlState.getState(mControlViewBean.getState().getId()) != EnumControlState.ONGOING){
							//Go to the next controlls
							mListener.onValidationItemSelected();
						} else {
							Toast.makeText(getActivity(), getString(R.string.footer_button_terminate_impossible), Toast.LENGTH_LONG).show();
						}
					} catch (PlatformException e) {
						mLogger.error("Error while getting control state", e);
					}
				}
			}
		};
	}

	/**
	 * Check if the result of duration is valid
	 */
	private void checkDurationValidity() {

		// Shows the same first two messages as the next-control listener, but its fallback always
		// shows the "terminate impossible" message and never navigates.
		if(mResultHourNegative != null && mResultHourNegative) {
			Toast.makeText(getActivity(), getString(R.string.impossible_close_record_duration_negative), Toast.LENGTH_LONG).show();
		} else if (mStayTime != null && mStayTime) {
			if (mTypeRecordCategory == EnumTypeRecordCategory.RR.getId()) {
				Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.impossible_close_record_duration_rr,
								mControlViewBean.getMaxValue()), Toast.LENGTH_LONG)
						.show();
			} else if (mTypeRecordCategory == EnumTypeRecordCategory.RT.getId()) {
				Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.impossible_close_record_duration_rt,
								mControlViewBean.getMaxValue()), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.footer_button_terminate_impossible), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public View.OnClickListener getUnfinishedObligatoryControlsClickListener() {
		// Used when obligatory controls remain unfinished. It only explains why the user cannot
		// finish, through checkDurationValidity.
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkDurationValidity();
			}
		};
	}

	/**
	 * Set the result text and states of the activity for the result of control
	 * Update the tab of ergonomie too
	 * @throws PlatformException
	 */
	private void setResult() throws PlatformException {
		// Maps the stored state to the activity's result text and its three setResultTextStates
		// flags. SUCCESS sets only the text. FAILURE passes (false, false, true), FAILURE_MINOR
		// passes (false, true, true), and ONGOING shows the non-conforming text with (false,
		// false, false).
		if(EnumControlState.SUCCESS.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.value_conforme), true);
			}
		} else if (EnumControlState.FAILURE.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
				((ProcessusActivity)getActivity()).setResultTextStates(false, false, true);
			}
		} else if (EnumControlState.FAILURE_MINOR.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.value_non_conforme_minor), true);
				((ProcessusActivity)getActivity()).setResultTextStates(false, true, true);
			}
		} else if (EnumControlState.ONGOING.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.value_non_conforme), true);
				((ProcessusActivity)getActivity()).setResultTextStates(false, false, false);
			}
		}

		// Get RecordMain
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("record_main_fragment");
		// Update the tab of ergonomie in the main
		if(fragment != null && fragment instanceof EezyTraceRecordMainFragment) {
			// The main record fragment is looked up by the tag "record_main_fragment". Its tab for
			// this control, identified by ControlHelper.getTabTag, is given the same state so the
			// tab matches this screen.
			String tag = ControlHelper.getTabTag(mControlViewBean);
			((EezyTraceRecordMainFragment) fragment).changeStateOfTabElement(tag, EnumControlState.getState(mControlViewBean.getState().getId()));
		}

	}

	/**
	 * Set UI for START Control
	 * @param isConform conformity of the start control, null if not answered
     */
	private void setStartControlUI(Boolean isConform) {
		// Null means the start conformity response is absent, so the block is greyed out.
		// Non-conforming uses enabled and conforming uses selected, matching the stop and result
		// blocks.
		if(isConform == null) {
			mStartLayoutState.setEnabled(false);
			mStartLayoutState.setSelected(false);
			mStartTemp.setTextColor(getResources().getColor(R.color.eezyGrayLight));
			mStartHour.setTextColor(getResources().getColor(R.color.eezyGrayLight));
		} else if (!isConform) {
			mStartLayoutState.setEnabled(true);
			mStartLayoutState.setSelected(false);
			mStartTemp.setTextColor(getResources().getColor(R.color.user_listitem_color));
			mStartHour.setTextColor(getResources().getColor(R.color.user_listitem_color));
		} else {
			mStartLayoutState.setSelected(true);
			mStartLayoutState.setEnabled(false);
			mStartTemp.setTextColor(getResources().getColor(R.color.user_listitem_color));
			mStartHour.setTextColor(getResources().getColor(R.color.user_listitem_color));
		}
	}

	/**
	 * Set UI for STOP Control
	 * @param isConform conformity of the stop control, null if not answered
     */
	private void setStopControlUI(Boolean isConform) {
		// Same encoding as setStartControlUI, applied to the stop block's state view and texts.
		if(isConform == null) {
			mStopLayoutState.setEnabled(false);
			mStopLayoutState.setSelected(false);
			mStopTemp.setTextColor(getResources().getColor(R.color.eezyGrayLight));
			mStopHour.setTextColor(getResources().getColor(R.color.eezyGrayLight));
		} else if (!isConform) {
			mStopLayoutState.setEnabled(true);
			mStopLayoutState.setSelected(false);
			mStopTemp.setTextColor(getResources().getColor(R.color.user_listitem_color));
			mStopHour.setTextColor(getResources().getColor(R.color.user_listitem_color));
		} else {
			mStopLayoutState.setSelected(true);
			mStopLayoutState.setEnabled(false);
			mStopTemp.setTextColor(getResources().getColor(R.color.user_listitem_color));
			mStopHour.setTextColor(getResources().getColor(R.color.user_listitem_color));
		}
	}

	/**
	 * Set UI for Result Control
	 * @param state state of the result, null if not answered
     */
	private void setResultUI(EnumControlState state) {
		// Null greys the block without touching the activated flag. States outside SUCCESS,
		// FAILURE_MINOR and FAILURE, such as ONGOING, leave the view unchanged.
		if(state == null) {
			mComplianceLayoutState.setSelected(false);
			mComplianceLayoutState.setEnabled(false);
			mCalculTime.setTextColor(getResources().getColor(R.color.eezyGrayLight));
		} else if (EnumControlState.SUCCESS.equals(state)) {
			mComplianceLayoutState.setSelected(true);
			mComplianceLayoutState.setEnabled(false);
			mComplianceLayoutState.setActivated(false);
			mCalculTime.setTextColor(getResources().getColor(R.color.new_eezygreen));
		} else if(EnumControlState.FAILURE_MINOR.equals(state)) {
			mComplianceLayoutState.setSelected(false);
			mComplianceLayoutState.setEnabled(true);
			mComplianceLayoutState.setActivated(true);
			mCalculTime.setTextColor(getResources().getColor(R.color.new_eezyorange_nc_minor));
		} else if (EnumControlState.FAILURE.equals(state)) {
			mComplianceLayoutState.setSelected(false);
			mComplianceLayoutState.setEnabled(true);
			mComplianceLayoutState.setActivated(false);
			mCalculTime.setTextColor(getResources().getColor(R.color.new_eezyred));
		}
	}


	/**
	 * Init values inside UI correctly
	 *
	 * @throws PlatformException
	 */
	private void initControl() throws PlatformException {

		Map<String, Object> validationStartTemperatureResponse;
		Map<String, Object> validationStartHourResponse;
		Date validationStartDate = null;
		Float validationStartHour = null;
		Map<String, Object> validationStopTemperatureResponse;
		Map<String, Object> validationStopHourResponse;
		Date validationStopDate = null;
		Float validationStopHour = null;


		// Each response is fetched by its type through ControlHelper.getResponse. Temperature
		// responses are maps holding "temperature" and "temperatureUnit", and an absent response
		// shows the default text.
		validationStartTemperatureResponse = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_START_TEMPERATURE);
		if (validationStartTemperatureResponse != null) {
			Float temperatureValue = (Float) validationStartTemperatureResponse.get("temperature");
			String temperatureUnit = (String) validationStartTemperatureResponse.get("temperatureUnit");
			mStartTemp.setText(getString(R.string.duration_temperature_result, temperatureUnit, temperatureValue));
		} else {
			mStartTemp.setText(getString(R.string.duration_temperature_result_default));
		}

		// The hour response stores "validationHour" as minutes, formatted as a local time, and
		// "validationDate" as the day. The start date is captured only when this response exists.
		validationStartHourResponse = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_START_HOUR);
		if (validationStartHourResponse != null) {
			validationStartHour = (Float) validationStartHourResponse.get("validationHour");
			if (validationStartHour != null) {
				String start = FormaterHelper.getLocalTimeFromMinutes(getActivity().getApplicationContext(), validationStartHour.longValue());
				mStartHour.setText(getString(R.string.duration_hour_result, start));
			} else {
				mStartHour.setText(getString(R.string.duration_hour_result_default));
			}
			validationStartDate = (Date) validationStartHourResponse.get("validationDate");
		}

		// The start block's colouring depends only on this conformity answer, not on the
		// temperature or hour values.
		Boolean isConform = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_START_CONFORMITY);
		setStartControlUI(isConform);

		// STOP
		validationStopTemperatureResponse = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_STOP_TEMPERATURE);
		if (validationStopTemperatureResponse != null) {
			Float temperatureValue = (Float) validationStopTemperatureResponse.get("temperature");
			String temperatureUnit = (String) validationStopTemperatureResponse.get("temperatureUnit");
			mStopTemp.setText(getString(R.string.duration_temperature_result, temperatureUnit, temperatureValue));
		} else {
			mStopTemp.setText(getString(R.string.duration_temperature_result_default));
		}

		// Mirrors the start hour handling. validationStopDate stays null when there is no stop
		// hour response.
		validationStopHourResponse = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_STOP_HOUR);
		if (validationStopHourResponse != null) {
			validationStopHour = (Float) validationStopHourResponse.get("validationHour");
			if (validationStopHour != null) {
				String stop = FormaterHelper.getLocalTimeFromMinutes(getActivity().getApplicationContext(), validationStopHour.longValue());
				mStopHour.setText(getString(R.string.duration_hour_result, stop));
			} else {
				mStopHour.setText(getString(R.string.duration_hour_result_default));
			}
			validationStopDate = (Date) validationStopHourResponse.get("validationDate");
		}

		// Append to the stop hour the number of days between start and stop dates
		if(validationStartDate != null && validationStopDate != null) {
			Calendar complete = FormaterHelper.getCalendarFromDateAndMinutes(validationStopDate, 0);
			Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(validationStartDate, 0);

			long days = TimeUnit.DAYS.convert(complete.getTimeInMillis() - start.getTimeInMillis(), TimeUnit.MILLISECONDS);
			if (days >= 1) {
				mStopHour.append("  " + getString(R.string.duration_add_day, (int) days));
			}
		}

		isConform = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_STOP_CONFORMITY);
		setStopControlUI(isConform);


		// RESULT
		Float resultHour = (Float) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_RESULT_HOUR);
		// The result hour is in minutes. It feeds the over-one-day warning, the displayed duration
		// and, multiplied by 60, the seconds compared in DurationAuto.
		if (resultHour != null) {

			String resultHourString;


			// Strictly greater than 1440: for example, 1500 minutes triggers the message, while
			// exactly 1440 does not. The message shows the full start and stop date-times, each
			// built as its date plus its hour in minutes, formatted "dd/MM/yyyy HH:mm", along with
			// the duration.
			if(resultHour > ONE_DAY_TIME) {

				try {
					Calendar complete = FormaterHelper.getCalendarFromDateAndMinutes(validationStopDate, 0);
					Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(validationStartDate, 0);

					if(validationStartHour != null) {
						start.add(Calendar.MINUTE, validationStartHour.intValue());
					}

					if(validationStopHour != null) {
						complete.add(Calendar.MINUTE, validationStopHour.intValue());
					}


					String hours = FormaterHelper.formatHoursAndMinutes(getActivity(), resultHour.intValue());
					mOnGoingInformationLinearLayout.setVisibility(View.VISIBLE);
					mOnGoingInformation.setText(String.format(getString(R.string.impossible_close_record_duration_out_of_date),
							TimeHelper.getStringDateWithPattern(start.getTime(), "dd/MM/yyyy HH:mm"),
							TimeHelper.getStringDateWithPattern(complete.getTime(), "dd/MM/yyyy HH:mm"),
							hours));

				} catch (ParseException e) {
					// A ParseException only logs the problem. The duration text below is still
					// set, so the block still shows the computed time.
					mLogger.error("Error while parseDate ", new PlatformException(1,"Date incorrect from dates", e));
				}
			}

			resultHourString = FormaterHelper.getHourFromMinutes(getActivity(), resultHour.longValue());

			mCalculTime.setText(getString(R.string.duration_value_defined, resultHourString));
			// Assigned only when a result hour exists. Without one, the field keeps its previous
			// value, which starts as null.
			mResultHourNegative = (resultHour < 0);

		} else {
			mCalculTime.setText(getString(R.string.duration_value_defined_default));
		}

		// With no result conformity answer, the block is greyed out. Otherwise, for an ONGOING
		// control the colour is computed locally, and for any other state the stored state is
		// shown as is.
		Boolean resultConform = (Boolean) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.VALIDATION_RESULT_CONFORMITY);
		EnumControlState enumControlState = null;

		if(resultConform == null) {
			setResultUI(enumControlState);
		} else {
			if(EnumControlState.ONGOING.equals(EnumControlState.getState(mControlViewBean.getState().getId()))) {
				if(resultHour != null) {
					if(mControlViewBean.getToleranceControlTime() != null) {
						// Multiplying by 60 turns result minutes into seconds, to match the
						// control time and tolerance in seconds. For example, 95 minutes gives
						// 5700 s, compared with a 5400 s control time. A missing tolerance is
						// passed as 0.
						durationAuto = new RecordHelper.DurationAuto(mControlViewBean.getControlTime(),
								(long) (resultHour *60),
								mControlViewBean.getToleranceControlTime());
					} else {
						durationAuto = new RecordHelper.DurationAuto(mControlViewBean.getControlTime(),
								(long) (resultHour *60),
								(long) (0));
					}
				}
				if(durationAuto != null) {
					// A conforming answer gives SUCCESS when DurationAuto reports the time as
					// acceptable without tolerance, and FAILURE_MINOR otherwise. A non-conforming
					// answer always gives FAILURE.
					if(resultConform) {
						if(durationAuto.isTimeOkWithoutTolerance()) {
							enumControlState = EnumControlState.SUCCESS;
						} else {
							enumControlState = EnumControlState.FAILURE_MINOR;
						}
					} else {
						enumControlState = EnumControlState.FAILURE;
					}
					setResultUI(enumControlState);
				} else {
					// Without a DurationAuto, enumControlState is still null, so the block is
					// shown as unanswered.
					setResultUI(enumControlState);
				}
			} else {
				setResultUI(EnumControlState.getState(mControlViewBean.getState().getId()));
			}
		}
	}

	@Override
	public void manageClicksButton() {

	}

	/**
	 * Keeps the footer bar visible, since it hosts the buttons whose listeners are provided above.
	 */
	@Override
	protected boolean showFooterBar() {
		return true;
	}

	/**
	 * Keeps the result layout shown, which displays the text that setResult and
	 * initOnActivityCreated write to the activity.
	 */
	@Override
	protected boolean hideResultLayout() {
		return false;
	}
}
