/*
 * Drives a dialog for one temperature control: it reads the control's limits and JSON parameters,
 * finds the control's temperature response and shows it in a result area styled by conformity, and
 * hosts a child TemperatureComponentFragment that takes the measurement. Setup runs in order:
 * initOnCreateView binds views, initOnActivityCreated sets up record and control, then
 * initLayoutValue loads limits and parameters before initControlResponses renders the stored
 * response. A save goes through updateOldResponse, fillRespMapForTemperatureValue and
 * saveResponseAndManageState, which writes the response, refreshes the display and returns the
 * resulting ControlState. The fields mTemperatureResponse, mJsonParamData and mLoadedIotData are
 * shared by display, IoT callbacks and saving.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.fragment.component.TemperatureComponentFragment;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiTemperatureNewDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TemperatureFragmentInDialog extends EezyTraceFragmentInDialog {

	private static final Logger mLogger = Logger
			.getLogger(TemperatureFragmentInDialog.class);

	/**
	 * The four limits are copied from mControl in initLayoutValue and passed unchanged to the
	 * ControlHelper checks in setResult and saveResponseAndManageState.
	 */
	protected Double mMinValueValidation;
	protected Double mMaxValueValidation;
	protected Double mMaxTolerance;
	protected Double mMinTolerance;
	/**
	 * Last IoT reading; cleared in initLayoutValue and set by the two IoT callbacks. When present
	 * and no device data is available, a temperature save stores it under "iot_data".
	 */
	private IotDataBean mLoadedIotData;

	/**
	 * The control's response whose type is TEMPERATURE. Maintenance (defrosting) responses are
	 * stored with this same type and told apart by their boolean flag.
	 */
	protected ControlResponseViewBean mTemperatureResponse;

	protected TextView textViewZoneStock;
	protected TextView mResult;

	/**
	 * Set by getJsonParamsData only when parsing succeeds, otherwise it keeps its earlier value;
	 * it supplies the defrosting permission and the IoT delay in minutes.
	 */
	protected TemperatureBluetoothParamsBean mJsonParamData;

	protected RelativeLayout mResultLayout;
	protected TemperatureComponentFragment mTemperatureComponentFragment;
	protected RelativeLayout mDefrostingButton;
	protected boolean mIsInDefrostingMode;
	/**
	 * True only when the parsed parameters allow defrosting; without it a stored maintenance
	 * response is not shown in defrosting style.
	 */
	protected boolean mDefrostingModeIsEnabled = false;

	/**
	 * Both arguments go into the bundle through putSerializable, so the entity and the record bean
	 * must be serializable.
	 */
	public static TemperatureFragmentInDialog newInstance(
			AbstractAuditedDataComponentEntity pElementEntity, RecordViewBean record) {

		TemperatureFragmentInDialog fragmentInDialog = new TemperatureFragmentInDialog();
		Bundle args = new Bundle();
		args.putSerializable("FragmentElement", pElementEntity);
		args.putSerializable("RecordID", record);
		fragmentInDialog.setArguments(args);
		return fragmentInDialog;
	}


	@Override
	protected void initOnCreateView() throws PlatformException {
		initLayoutView();
	}


	@Override
	protected void initOnActivityCreated() throws PlatformException {
		// Set before initElementRecord so that createRecord, which passes this flag to initRecord,
		// saves a newly created record.
		mNeedToSaveRecordWhenCreated = true;
		initElementRecord();
	}

	/**
	 * Must run before initLayoutValue or any setResult call, since those write to the three views
	 * bound here.
	 */
	protected void initLayoutView() {
		textViewZoneStock = (TextView) mRootView.findViewById(R.id.textViewZoneStock);
		mResult = (TextView) mRootView.findViewById(R.id.textViewResult);
		mResultLayout = (RelativeLayout) mRootView.findViewById(R.id.resultLayout);
	}


	@Override
	protected void initLayoutValue(AbstractAuditedDataComponentEntity pAbstractAuditedDataEntity) {
		// The cast needs the header background to be a GradientDrawable; any other drawable type
		// throws ClassCastException.
		GradientDrawable drawable = (GradientDrawable) mRootView.findViewById(R.id.dialogHeader).getBackground();
		drawable.setColor(ContextCompat.getColor(getActivity(), R.color.blue_control_header));

		// Reset before responses are read; initControlResponses sets it again when the stored
		// response carries IoT JSON.
		mLoadedIotData = null;
		if (pAbstractAuditedDataEntity != null) {

			// Limits come from mControl rather than the entity parameter, so the control must
			// already be loaded by record initialisation.
			mMinValueValidation = mControl.getMinValue();
			mMaxValueValidation = mControl.getMaxValue();
			mMaxTolerance = mControl.getMaxTolerance();
			mMinTolerance = mControl.getMinTolerance();

			// Has to precede initControlResponses, which reads mDefrostingModeIsEnabled and the
			// IoT delay taken from mJsonParamData.
			getJsonParamsData();

			if(mJsonParamData != null && mJsonParamData.isAllowDefrosting()) {
				mDefrostingModeIsEnabled = true;
			} else {
				mDefrostingModeIsEnabled = false;
			}

			// Both flags are false when there is no record; closed covers finished and
			// being-finalized records.
			boolean isClosed = mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized());
			boolean isCanceled = mRecordViewBean != null && mRecordViewBean.isCanceled();

			mTemperatureResponse = null;
			initControlResponses();

			textViewZoneStock.setText(pAbstractAuditedDataEntity.getLabel());


			// The child fragment is created once; later bindings re-initialise the existing one,
			// and its gauge is left as is for canceled records.
			if(mTemperatureComponentFragment == null) {
				displayTemperatureFragment(isClosed, isCanceled, pAbstractAuditedDataEntity);
			} else {
				mTemperatureComponentFragment.initLayoutValueWithControl(mControl, pAbstractAuditedDataEntity, isClosed, isCanceled);
				if(!isCanceled) {
					mTemperatureComponentFragment.getWidgetComponent().initGaugeWidget(isClosed, isCanceled);
				}
			}
		}
	}

	protected void displayTemperatureFragment(boolean isClosed, boolean isCanceled,
			AbstractAuditedDataComponentEntity pAbstractAuditedDataEntity) {

		mTemperatureComponentFragment = TemperatureComponentFragment.newInstance(mControl, pAbstractAuditedDataEntity, isClosed, isCanceled);

		getChildFragmentManager().beginTransaction()
				.replace(R.id.temperature_widget_component_container, mTemperatureComponentFragment, "type_record_main_fragment")
				.commit();
		// Runs the commit at once so the child fragment is attached before callers use its widget
		// component.
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * Get parameters from the control.
	 */
	private void getJsonParamsData() {

		// Parsing is skipped for a null or empty parameter string.
		if(this.mControl.getJsonParam() != null && ! this.mControl.getJsonParam().isEmpty()) {

			ObjectMapper mapper = new ObjectMapper();
			// Allows a single JSON value to be read into a collection property of the bean.
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

			try {
				/** Map json to beans */

				this.mJsonParamData = mapper.readValue(mControl.getJsonParam(), TemperatureBluetoothParamsBean.class);
			} catch (IOException e) {
				// On a parse error only a log is written; no exception reaches the caller.
				mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" + mControl.getJsonParam());
			}
		}
	}

	/**
	 * Picks the temperature response and renders it, in priority order: a blank result for a
	 * missing, deleted or canceled case, then defrosting display, then IoT JSON, then the plain
	 * number. For example, numResponse 4.5 with text "°C" and no JSON gives setResult("4.5",
	 * "°C").
	 */
	@Override
	protected void initControlResponses() {
		mTemperatureResponse = null;
		String valueResult = "";
		if (mControl != null && mControl.getIdOnTablet() != null) {

			if(mTemperatureResponse == null) {
				// The loop does not stop at the first match, so with several TEMPERATURE responses
				// the last one in the list is kept.
				for (ControlResponseViewBean controlResponse : mControl.getResponses()) {

					if (controlResponse.getTypeResponse() != null
							&& controlResponse.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {

						mTemperatureResponse = controlResponse;
					}
				}
			}

			// no valid response, or record without state or canceled
			if (! (mTemperatureResponse != null && !mTemperatureResponse.isDeleted())
					|| (mRecordViewBean == null
						|| mRecordViewBean.getState() == null)
					|| (mRecordViewBean.isCanceled())
					) {
				setResult("", null);
				return;
			}

			Float temperature = mTemperatureResponse.getNumResponse();
			String temperatureUnit = mTemperatureResponse.getTextResponse();
			String jsonDeviceInfo = mTemperatureResponse.getJsonResponse();
			Boolean temperatureMaintenance = mTemperatureResponse.getBoolResponse();

			// A null flag counts as not maintenance, and a maintenance response without defrosting
			// enabled falls through to the IoT or numeric display.
			if(temperatureMaintenance != null && temperatureMaintenance && mDefrostingModeIsEnabled) {
				selectedDefrostingButton();
				setResultForDefrostingMode(jsonDeviceInfo);
				return;
			}

			// Any non-null JSON response is read as IoT data, and the numeric value is not used.
			if(jsonDeviceInfo != null) {
				displayResultOfIotDataValue(jsonDeviceInfo);
				return;
			}

			// A null number leaves an empty string, which setResult shows as the placeholder.
			if (temperature != null) {
				valueResult = String.valueOf(temperature);
			}
		    setResult(valueResult, temperatureUnit);
		}
		else {
			// A missing control or one without a tablet id also gives a blank result.
			mTemperatureResponse = null;
			setResult(valueResult, null);
		}
	}

	private void displayResultOfIotDataValue(String jsonDeviceInfo) {

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

		try {
			// If parsing fails, the error is logged and the result view keeps its previous
			// content.
			IotDataJsonBean iotDataBean = mapper.readValue(jsonDeviceInfo, IotDataJsonBean.class);

			if(iotDataBean != null) {
				// getJsonParamsData runs before initControlResponses in initLayoutValue, but
				// mJsonParamData stays null when the control has no usable params.
				onIotDataLoadedFromResponse(iotDataBean, mJsonParamData != null ? mJsonParamData.getIotDataDelay() : null);
			}
		} catch (IOException e) {
			mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - IotDataBean" + jsonDeviceInfo);
		}
	}

	/**
	 * Marks the defrosting button selected; on a finished or finalizing record it is also disabled
	 * and its click listener removed so it cannot be toggled.
	 */
	protected void selectedDefrostingButton() {
		if(mDefrostingButton != null) {
			mDefrostingButton.setSelected(true);
			if(mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
				mDefrostingButton.setEnabled(false);
				mDefrostingButton.setOnClickListener(null);
			}
		}
	}

	@Override
	protected ControlState saveResponse(EnumTypeResponse typeResponse) throws PlatformException {

		// Null without a child fragment; a non-numeric selected value makes Float.valueOf throw
		// NumberFormatException.
		Float temperatureValue = getTemperatureSelected() != null ? Float.valueOf(getTemperatureSelected()): null;
		// Before saving response, update old response
		updateOldResponse(typeResponse);

		Map<String, Object> datas = fillRespMapForTemperatureValue(typeResponse, temperatureValue);

		return saveResponseAndManageState(datas, typeResponse, temperatureValue);
	}

	/**
	 * An empty map, as when typeResponse is null after defrosting is deselected, creates no
	 * response. Both temperature and maintenance data are written with type TEMPERATURE.
	 */
	private ControlState saveResponseAndManageState(Map<String, Object> datas, EnumTypeResponse typeResponse, Float temperatureValue) throws PlatformException {

		if (!datas.isEmpty()) {
			createResponseWithFormatAndResp(mControl, mTemperatureResponse, EnumTypeResponse.TEMPERATURE, datas);
		}

		// Saving a response reopens a canceled record as ONGOING; mRecordViewBean must be non-null
		// here.
		if(mRecordViewBean.getState() != null && mRecordViewBean.isCanceled()) {
			mRecordViewBean.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING.getId()));
		}

		// Refreshes the displayed result from the new response before the state is computed.
		initControlResponses();

		// Default result, returned for a null type and for conformity levels other than those
		// handled below.
		ControlState controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());

		if (typeResponse == EnumTypeResponse.TEMPERATURE) {

			// A null conformity level is treated like NC_MAJOR, giving only SUCCESS or FAILURE.
			if (mControl.getConformityLevel() == null
					|| mControl.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {

				controlState = ControlHelper.isSuccess(Float.valueOf(getTemperatureSelected()),
						mMinValueValidation, mMaxValueValidation,
						mMinTolerance, mMaxTolerance) ?
						ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId())
						: ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
			} else if (mControl.getConformityLevel() == EnumConformityLevel.NC_MINOR) {

				// NC_MINOR has three outcomes; any state other than SUCCESS or FAILURE_MINOR maps
				// to FAILURE. temperatureValue must be non-null.
				EnumControlState nextState = ControlHelper.isSuccessWithNcMinor(temperatureValue.floatValue(),
						mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance);

				controlState = (nextState == EnumControlState.SUCCESS) ? ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId())
						: (nextState == EnumControlState.FAILURE_MINOR) ? ControlStateDAO.getInstance().findById(EnumControlState.FAILURE_MINOR.getId())
						: ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
			}
		} else if (typeResponse == EnumTypeResponse.MAINTENANCE) {
			// A maintenance response counts as SUCCESS whatever the temperature.
			controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
		}

		return controlState;
	}

	/**
	 * Builds the data map for the new response. For a non-manual temperature measure, device data
	 * comes from the BLE device, or else from the BlueTherm report; without device data the stored
	 * IoT reading is used, and otherwise only the default unit string is written.
	 */
	private Map<String, Object> fillRespMapForTemperatureValue(EnumTypeResponse typeResponse, Float temperatureValue) {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (typeResponse == EnumTypeResponse.TEMPERATURE) {
			Map<String, String> deviceInfoMap = null;

			if (mTemperatureComponentFragment != null
					&& !mTemperatureComponentFragment.isManualTemperatureMeasure()) {
				if (mTemperatureComponentFragment.getWidgetComponent() != null
						&& mTemperatureComponentFragment.getWidgetComponent().getBleDevice()
								!= null) {
					deviceInfoMap = mTemperatureComponentFragment.getWidgetComponent().getDeviceData();
				}
				else if (mTemperatureComponentFragment.getWidgetComponent() != null
						&& mTemperatureComponentFragment.getWidgetComponent()
						!= null && mTemperatureComponentFragment.getWidgetComponent().getBlueThermReport()
						!= null){
					deviceInfoMap = mTemperatureComponentFragment.getWidgetComponent().getDeviceDataLtd();
				}
			}

			datas.put("temperature", temperatureValue);
			if (deviceInfoMap != null) {
				JSONObject jsonDeviceInfo = new JSONObject(deviceInfoMap);
				datas.put("device_infos", jsonDeviceInfo.toString());
				datas.put("temperatureUnit", mTemperatureComponentFragment.getWidgetComponent().getCurrentUnit());
			}
			else if (mLoadedIotData != null){

				// The IoT value is packaged with the current time and the configured delay, which
				// may be null.
				datas.put("iot_data", mLoadedIotData.getResponseToSaveValue(Calendar.getInstance().getTime(), mJsonParamData != null ? mJsonParamData.getIotDataDelay() : null));
				// The unit is built by prefixing the degree sign to the uppercased measure unit,
				// so "c" becomes "°C".
				datas.put("temperatureUnit", "°"+mLoadedIotData.getMeasureUnit().toUpperCase());
			}else {
				datas.put("temperatureUnit", getString(R.string.temperature_unit));
			}
			// False marks a normal reading, which initControlResponses does not treat as
			// defrosting.
			datas.put("temperatureMaintenance", false);
		} else if (typeResponse == EnumTypeResponse.MAINTENANCE) {
			// A maintenance save needs the child fragment and its widget, which supply the
			// unmeasurement reason details as JSON and the comment.
			datas.put("temperatureMaintenance", true);

			Map<String, String> unmeasurementDetails = mTemperatureComponentFragment.getWidgetComponent()
					.getUnmeasurementData(mTemperatureComponentFragment .getReasonOfUnmeasurement());
			JSONObject jsonDeviceInfo = new JSONObject(unmeasurementDetails);
			datas.put("device_infos", jsonDeviceInfo.toString());
			datas.put("temperatureMaintenanceComment", mTemperatureComponentFragment.getUnmeasurementComment());
		}
		return datas;
	}


	private String getTemperatureSelected() {
		if (mTemperatureComponentFragment != null) {
			return mTemperatureComponentFragment.getSelectedValue();
		}
		return null;
	}


	/**
	 * Settles the existing response before a new save. Switching kind (maintenance over a reading,
	 * or a reading over maintenance) drops an unsaved response from the control's list or flags a
	 * saved one as deleted. Otherwise an unsaved one is dropped, and a saved one is deleted for a
	 * null type or flagged updated for a real type.
	 */
	protected void updateOldResponse(EnumTypeResponse typeResponse) {
		if (mTemperatureResponse != null) {

			if (!mTemperatureResponse.isDeleted()
					&& ((typeResponse == EnumTypeResponse.MAINTENANCE && mTemperatureResponse.getBoolResponse() != null && !mTemperatureResponse.getBoolResponse())
					|| (typeResponse == EnumTypeResponse.TEMPERATURE && mTemperatureResponse.getBoolResponse() != null && mTemperatureResponse.getBoolResponse()))) {
				if (mTemperatureResponse.getIdOnTablet() == null) {
					mControl.getResponses().remove(mTemperatureResponse);
					mTemperatureResponse = null;
				} else {
					mTemperatureResponse.setDeleted(true);
				}
			} else {
				if(mTemperatureResponse.getIdOnTablet() == null) {
					mControl.getResponses().remove(mTemperatureResponse);
					mTemperatureResponse = null;
				} else {

					if(typeResponse == null) {
						mTemperatureResponse.setDeleted(true);
						mTemperatureResponse.setUpdated(false);
					} else {
						mTemperatureResponse.setUpdated(true);
						mTemperatureResponse.setDeleted(false);
					}
				}
			}
		}
	}

	@Override
	protected RecordViewBean createRecord(
			AbstractAuditedDataComponentEntity pElementEntity,
			boolean pDoSave) throws PlatformException {

		// Without a record one is created and saved according to mNeedToSaveRecordWhenCreated;
		// with a record the control is reloaded from it and the view refreshed.
		if (mRecordViewBean == null) {
			initRecord(pElementEntity, mNeedToSaveRecordWhenCreated);
		} else {
			mControl = mRecordService.getControlFromRecord(mRecordViewBean);

			initViewWithControlData();
		}

		return mRecordViewBean;
	}

	@Override
	protected void updateRecordWhenDataChanged() {
		// Data changes reach the parent only when hosted inside a
		// MultiTemperatureNewDialogFragment; otherwise nothing happens.
		if (getParentFragment() != null && getParentFragment() instanceof MultiTemperatureNewDialogFragment) {
			((MultiTemperatureNewDialogFragment) getParentFragment()).updateRecordWhenDataChanged(mElement, mRecordViewBean);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ble_temperature_dialog;
	}

	@Override
	protected void initLayoutValueWithDefaultValue(AbstractAuditedDataComponentEntity entityPElement) throws PlatformException {
	}

	@Override
	public void initElementRecord() {
		initRecordAndControlData();
	}

	public void setResultForDefrostingMode(String jsonTemperatureResponse) {
		mRootView.findViewById(R.id.icon_temperature).setVisibility(View.GONE);
		// When no reason can be extracted, an error is logged and the result text keeps its
		// previous value.
		String reasonValue = UIHelper.getReasonValueFromTemperatureResponse(jsonTemperatureResponse, mControl.getTypeControl());

		if (reasonValue != null) {
			mResult.setText(reasonValue);
		} else {
			mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean"
							+ jsonTemperatureResponse);
		}
		// Defrosting shows the success-style selected state with activation and enabling off.
		mResultLayout.setSelected(true);
		mResultLayout.setActivated(false);
		mResultLayout.setEnabled(false);
	}

	public void setResultForExpiredDelayIot(Long delay) {
		mRootView.findViewById(R.id.icon_temperature).setVisibility(View.VISIBLE);
		((ImageView) mRootView.findViewById(R.id.icon_temperature)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_expired2));

		// The delay in minutes is formatted as hours for the message; delay must be non-null.
		mResult.setText(String.format(getActivity().getString(R.string.iot_item_delay_passed), FormaterHelper.getHourFromMinutes(getActivity(), delay.longValue())));
		mResultLayout.setSelected(false);
		mResultLayout.setActivated(false);
		mResultLayout.setEnabled(false);
	}

	public void setResult(String value, String unit) {
		mRootView.findViewById(R.id.icon_temperature).setVisibility(View.VISIBLE);

		((ImageView) mRootView.findViewById(R.id.icon_temperature)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_thermometer));

		// Placeholder shown for an empty value, built from "-" and the default unit string.
		String res = "-" + getResources().getString(R.string.temperature_unit) ;
		String temperatureUnit = null;
		if (value != null && !value.isEmpty()) {
			if(unit != null) {
				temperatureUnit = unit;
				res = getResources().getString(R.string.temperature_result, value, temperatureUnit);
			} else {
				res = getResources().getString(R.string.temperature_result, value, getString(R.string.temperature_unit));
			}
		}

		mResult.setText(res);

		// "-" is treated like an empty value; any other value must parse as a float or
		// Float.valueOf throws.
		if (value == null || value.isEmpty() || value.equalsIgnoreCase("-")) {
			mResultLayout.setSelected(false);
			mResultLayout.setActivated(false);
			mResultLayout.setEnabled(false);
		} else {
			if (mControl.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {

				boolean isSuccess = ControlHelper.isSuccess(Float.valueOf(value), mMinValueValidation,
						mMaxValueValidation, mMinTolerance, mMaxTolerance);

				// On success only selected is set, so activated and enabled keep their previous
				// values.
				if (isSuccess) {
					mResultLayout.setSelected(true);
				} else {
					mResultLayout.setSelected(false);
					mResultLayout.setEnabled(true);
				}
			} else if (mControl.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
				// Stays null if the check throws, which leads to the neutral state below.
				EnumControlState nextState = null;
				try {
					nextState = ControlHelper.isSuccessWithNcMinor(Float.valueOf(value), mMinValueValidation, mMaxValueValidation,
							mMinTolerance, mMaxTolerance);
				}
				catch (PlatformException e) {
					mLogger.error("Error during isSuccessWithNcMinor.", e);
				}
				if (nextState == EnumControlState.SUCCESS) {
					mResultLayout.setSelected(true);
					mResultLayout.setActivated(false);
					mResultLayout.setEnabled(false);
				} else if (nextState == EnumControlState.FAILURE_MINOR) {
					mResultLayout.setSelected(false);
					mResultLayout.setActivated(true);
					mResultLayout.setEnabled(false);
				} else if (nextState == EnumControlState.FAILURE) {
					mResultLayout.setSelected(false);
					mResultLayout.setActivated(false);
					mResultLayout.setEnabled(true);
				} else {
					mResultLayout.setSelected(false);
					mResultLayout.setActivated(false);
					mResultLayout.setEnabled(false);
				}
			} else {
				// Any other conformity level, including null, shows the neutral state.
				mResultLayout.setSelected(false);
				mResultLayout.setActivated(false);
				mResultLayout.setEnabled(false);
			}
		}
	}

	/**
	 * Called when the "Defrosting mode" button is selected
	 *
	 * @param isInDefrostingMode this mode is selected or deselected
	 * @param reason selected reason
	 */
	public void onDefrostingButtonSelected(boolean isInDefrostingMode, AvailableTemperatureUnmeasurementReasonBean reason) {
		mIsInDefrostingMode = isInDefrostingMode;
		// Selecting saves a MAINTENANCE response; deselecting passes null, which deletes a saved
		// response in updateOldResponse and creates none.
		manageResponse(isInDefrostingMode ? EnumTypeResponse.MAINTENANCE : null);
	}

	public void onIotDataLoaded(IotDataBean iotDataBean, Long iotDataDelay) {
		// Stored before manageResponse so that the save picks up this reading.
		mLoadedIotData = iotDataBean;
		manageResponse(EnumTypeResponse.TEMPERATURE);
		long diff = (Calendar.getInstance().getTime().getTime() - iotDataBean.getMeasureDate().getTime());
		// Expiry compares the age in milliseconds with the delay in minutes times 60000. With a
		// 30-minute delay, 1,800,000 ms, a reading 31 minutes old shows the expired message over
		// the result just saved.
		if (iotDataDelay != null && (diff - iotDataDelay * 60 * 1000) > 0) {
			setResultForExpiredDelayIot(iotDataDelay);
		}
	}

	/**
	 * The parameter shadows the field, so this.mLoadedIotData is the field receiving the converted
	 * bean.
	 */
	public void onIotDataLoadedFromResponse(IotDataJsonBean mLoadedIotData, Long iotDataDelay) {

		this.mLoadedIotData = new IotDataBean(mLoadedIotData);
		// Age is measured up to the stored response date, not the current time. A reading taken 20
		// minutes before the response was saved, with a 15-minute delay, shows as expired; one
		// taken 10 minutes before shows its value and unit.
		long diff = (mLoadedIotData.getResponseDate().getTime() - mLoadedIotData.getMeasureDate().getTime());
		if (iotDataDelay != null && (diff - iotDataDelay * 60 * 1000) > 0) {
			setResultForExpiredDelayIot(iotDataDelay);
		}
		else {
			setResult(String.valueOf(mLoadedIotData.getMeasureValue()), "°"+mLoadedIotData.getMeasureUnit().toUpperCase());
		}
	}

	public boolean iotDataNoExists() {
		return mLoadedIotData == null;
	}


	@Override
	public void resetSpecificParams() {
	}
}
