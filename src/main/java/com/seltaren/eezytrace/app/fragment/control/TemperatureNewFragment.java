/*
 * Runs one temperature control screen. initOnActivityCreated reloads the control from the database
 * and copies its bounds and tolerances. It then parses the JSON parameters to choose a Bluetooth
 * or manual child component and to see whether defrosting is allowed, and restores any saved
 * response as the result text. Later callbacks (setResult, manageResponse,
 * onDefrostingButtonSelected, updateTimeResponseValue, setTempUnit) share mInputValue, mTempUnit
 * and mIsInDefrostingMode, and push lists of ResponseBean to mListener.onItemSelected.
 * initOnActivityCreated must run first, because the result text, unit and validation bounds are
 * only set there.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.component.TemperatureBluetoothComponentFragment;
import com.seltaren.eezytrace.app.fragment.component.TemperatureComponentFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Control fragment for a temperature measurement, entered manually or read from a Bluetooth probe,
 * with an optional defrosting mode.
 */
public class TemperatureNewFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(TemperatureNewFragment.class);

    /**
     * Child component created by displayTemperatureFragment, either the Bluetooth subclass or the
     * manual one; getUpdateResponses reads device data, the time value and the unmeasurement
     * reason from its widget component.
     */
    protected TemperatureComponentFragment mTemperatureComponentFragment;

    /**
     * Copied from the control in initOnActivityCreated and passed unchanged to ControlHelper when
     * setResult judges conformity.
     */
    protected Double mMinValueValidation;
    protected Double mMaxValueValidation;
    protected Double mMinTolerance;
    protected Double mMaxTolerance;

    /**
     * Saved responses found by initControlResponses by type id; when several share a type, the
     * last one in the list is kept.
     */
    protected ControlResponseViewBean mTemperatureResponse;
    protected ControlResponseViewBean mHourResponse;

    /**
     * Stays null when the control's JSON parameter is null, empty or cannot be parsed; a later
     * parse failure keeps whatever value it already had.
     */
    protected TemperatureBluetoothParamsBean mJsonParamData;

    /**
     * mDefrostingModeIsEnabled says whether the parameters allow defrosting at all;
     * mIsInDefrostingMode is set only by onDefrostingButtonSelected and, while true, makes
     * updateControl send nothing.
     */
    protected boolean mDefrostingModeIsEnabled = false;
    protected boolean mIsInDefrostingMode;

    /**
     * May be null; selectedDefrostingButton does nothing then.
     */
    protected TextView mDefrostingButton;

    /**
     * Temperature text as entered: "" after init and null after a reset. "-" on its own counts as
     * no value in setResult and getUpdateResponses, and any other non-empty text is parsed with
     * Float.valueOf.
     */
    protected String mInputValue;
    /**
     * Starts as the resource default unit and is replaced by the saved response's text or by
     * setTempUnit.
     */
    protected String mTempUnit;
    /**
     * Placeholder result text shown while no temperature or defrosting reason is set.
     */
    protected String EMPTY_VALUE;

    protected String pattern = "#";

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Loaded before anything else because setResult, reached through initControlResponses,
        // reads both strings.
        EMPTY_VALUE = getResources().getString(R.string.title_result);

        mTempUnit = getResources().getString(R.string.temperature_unit);

        mInputValue = "";

        if (mControlViewBean != null) {

            // Refreshes the bean from the stored control matched by its tablet id, so the
            // responses and JSON parameter read below are the saved ones.
            mControlViewBean.fill(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()));

            // mTypeControl is needed later to translate the defrosting reason shown as result.
            mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());

            //Initialize or reset the values that comes from the control parameters
            mMaxValueValidation = mControlViewBean.getMaxValue();
            mMinValueValidation = mControlViewBean.getMinValue();
            mMaxTolerance = mControlViewBean.getMaxTolerance();
            mMinTolerance = mControlViewBean.getMinTolerance();

            // Must run before the next line and before displayTemperatureFragment, since both read
            // mJsonParamData.
            getJsonParamsData();

            mDefrostingModeIsEnabled = (mJsonParamData != null && mJsonParamData.isAllowDefrosting());

            // A record that is finished or being finalized opens the component read-only.
            boolean readOnly = (mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()));

            displayTemperatureFragment(readOnly);

            // Runs after the child component is attached, so restoring the defrosting state and
            // result works on a complete screen.
            initControlResponses();
        } else {
            // Without a control bean nothing is set up: bounds, component and result all stay
            // unset.
            mLogger.error(getActivity(), "Error during init Control ");
        }
    }

    /**
     * Shows the Bluetooth temperature component when the control parameters ask for it, the manual one otherwise.
     *
     * @param readOnly true when the record is finished or being finalized
     */
    private void displayTemperatureFragment(boolean readOnly) {

        // Stays "" when there is no record or no joined element.
        String elementLabel = "";

        if (mRecordViewBean != null && mRecordViewBean.getJoinedElement() != null) {
            elementLabel = mRecordViewBean.getJoinedElement().getLabel();
        }

        // Either flag selects the Bluetooth component; missing or unparsable parameters fall
        // through to the manual one.
        if ((mJsonParamData != null && (mJsonParamData.isBluetooth() || mJsonParamData.isBle()))) {

            mTemperatureComponentFragment = TemperatureBluetoothComponentFragment.newInstance(mControlViewBean, elementLabel, readOnly);

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.temperature_widget_component_container, mTemperatureComponentFragment, "type_record_main_fragment")
                    .commit();
            // Runs the commit now instead of later, so the component exists before
            // initControlResponses and the click handling use it.
            getChildFragmentManager().executePendingTransactions();

        } else {

            // The manual component receives the joined element itself rather than its label.
            mTemperatureComponentFragment = TemperatureComponentFragment.newInstance(mControlViewBean, mRecordViewBean.getJoinedElement(), readOnly, false);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.temperature_widget_component_container, mTemperatureComponentFragment, "type_record_main_fragment")
                    .commit();

            getChildFragmentManager().executePendingTransactions();

        }

    }

    /**
     * Parses the control's JSON parameter into mJsonParamData only when it is non-null and
     * non-empty. ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value fill an array or collection
     * field. An IOException is logged with the raw text and leaves the field unchanged.
     */
    private void getJsonParamsData() {
        if (mControlViewBean.getJsonParam() != null && !mControlViewBean.getJsonParam().isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                mJsonParamData = mapper.readValue(mControlViewBean.getJsonParam(), TemperatureBluetoothParamsBean.class);
            } catch (IOException e) {
                mLogger.error(this.getActivity(),
                              "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean" +
                              mControlViewBean.getJsonParam());
            }
        }
    }

    /**
     * Restores the previous temperature response, if any, and shows it as result.
     */
    protected void initControlResponses() {
        // Cleared so a response from an earlier init cannot survive when the control no longer has
        // one.
        mTemperatureResponse = null;
        for (ControlResponseViewBean responseViewBean : mControlViewBean.getResponses()) {
            if (responseViewBean.getTypeResponse() != null && responseViewBean.getTypeResponse().getId() == EnumTypeResponse.TEMPERATURE.getId()) {
                mTemperatureResponse = responseViewBean;
            }
            if (responseViewBean.getTypeResponse() != null && responseViewBean.getTypeResponse().getId() == EnumTypeResponse.HOUR.getId()) {
                mHourResponse = responseViewBean;
            }
        }

        // The result is restored only when a temperature or hour response exists. With only an
        // hour response, the result text is left as it is; with neither, it is cleared.
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty() &&
            (mTemperatureResponse != null || mHourResponse != null) ) {
            if (mTemperatureResponse != null) {
                Float tempNumResponse = mTemperatureResponse.getNumResponse();
                String tempUnit = mTemperatureResponse.getTextResponse();
                Boolean boolResponse = mTemperatureResponse.getBoolResponse();

                // A saved true boolean with defrosting allowed restores the defrosting state and
                // stops, so the numeric value is not shown.
                if (boolResponse != null && boolResponse && mDefrostingModeIsEnabled) {
                    selectedDefrostingButton();
                    setResult(null, true);
                    return;
                }


                // Example: a saved number of 4.5 with text "°C" gives mInputValue "4.5" and the
                // unit "°C".
                if (tempNumResponse != null) {
                    mInputValue = String.valueOf(tempNumResponse);
                    mTempUnit = tempUnit;
                }

                // Without a saved number mInputValue is still "", so setResult formats an empty
                // value and clears the conformity flags.
                if (mInputValue != null) {
                    setResult(mInputValue, null);
                }
            }
        } else {
            setResult(null, null);
        }
    }

    /**
     * Marks the defrosting button selected; on a finished or finalizing record it also disables
     * the button and removes its click listener so the mode cannot be changed.
     */
    protected void selectedDefrostingButton() {
        if (mDefrostingButton != null) {
            mDefrostingButton.setSelected(true);
            if ((mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()))) {
                mDefrostingButton.setEnabled(false);
                mDefrostingButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Returns the translated name of the control type.
     */
    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {

        String output = "";

        // Uses the translated subtitle only when the control type has a non-blank one; otherwise
        // falls back to the generic temperature title.
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null &&
            !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            output = LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        } else {
            output = getString(R.string.temperature_title);
        }

        return output;
    }

    /**
     * Returns the input value as a number.
     *
     * @return Float
     */
    protected Float getValue() {
        // Float.valueOf throws on null or non-numeric text, so setResult calls this only after
        // excluding null, "" and "-".
        return Float.valueOf(mInputValue);
    }

    /**
     * Shows the given value, or the defrosting text, as result and sets the conformity state.
     *
     * @param inputValue   the entered temperature, or null
     * @param isDefrosting non-null when the defrosting response is shown
     */
    public void setResult(String inputValue, Boolean isDefrosting) {
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
        }

        // Stored first because getValue below reads the field, not the argument.
        mInputValue = inputValue;

        // Text chosen in order: a given value formatted with mTempUnit, then the defrosting text
        // when defrosting is allowed and the flag is non-null, else EMPTY_VALUE.
        String textOfResult = EMPTY_VALUE;
        if (inputValue != null) {
            textOfResult = getResources().getString(R.string.temperature_result, inputValue, mTempUnit);
        } else if (mDefrostingModeIsEnabled && isDefrosting != null) {
            textOfResult = getString(R.string.actions_maintenance_degivrage);
            ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(textOfResult, true);
        }

        // Conformity is judged only for a real value. The three flags passed to
        // setResultTextStates act here as success, minor failure and failure. A control whose
        // level is neither NC_MAJOR nor NC_MINOR leaves the flags untouched.
        if (mInputValue != null && !mInputValue.isEmpty() && !mInputValue.equalsIgnoreCase("-")) {
            // NC_MAJOR is pass or fail: a value accepted by isSuccess sets the success flag,
            // anything else the failure flag.
            if (mControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
                if (ControlHelper.isSuccess(getValue(), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance)) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                    }
                }
            } else if (mControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
                // Stays null when the helper throws, which lands in the last branch and clears all
                // three flags.
                EnumControlState controlState = null;
                try {
                    controlState = ControlHelper.isSuccessWithNcMinor(getValue(), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance);
                } catch (PlatformException pe) {
                    mLogger.error("Error during isSuccessWithNcMinor.", pe);
                }

                if (controlState == EnumControlState.SUCCESS) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
                    }
                } else if (controlState == EnumControlState.FAILURE_MINOR) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(false, true, false);
                    }
                } else if (controlState == EnumControlState.FAILURE) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
                    }
                }
            }
        } else {
            // No usable value, such as null, "" or a lone "-", so every flag is cleared.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        }
    }

    /**
     * Sends the responses for the given type to the listener, unless the defrosting mode is active.
     *
     * @param responseType
     * @throws PlatformException when no value has been entered
     */
    protected void updateControl(EnumTypeResponse responseType) throws PlatformException {
        // manageResponse catches this exception and only logs it, so an empty input sends nothing.
        if (mInputValue == null || mInputValue.isEmpty()) {
            throw new PlatformException(50, "The mInputValue can't be null or empty.");
        }

        //To avoid to trigger the OnItemSelect while the defrosting MODE is activated.
        if (!mIsInDefrostingMode && getActivity() != null && !getActivity().isFinishing()) {
            // Sends the hour response, when one exists, followed by the temperature response built
            // for the given type.
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponses(responseType));
        }
    }

    /**
     * Builds the list sent to the listener: an optional HOUR response taken from the widget's time
     * value, then one TEMPERATURE response whose values map depends on responseType.
     */
    protected List<ResponseBean> getUpdateResponses(EnumTypeResponse responseType) {
        List<ResponseBean> responseBeans = new ArrayList();
        Float finalValue = null;
        if (mInputValue != null && !mInputValue.isEmpty() && !mInputValue.equalsIgnoreCase("-")) {
            // Stays null when nothing, or only "-", is entered, so "temperature" is then put as null.
            finalValue = Float.valueOf(mInputValue);
        }

        Map<String, String> propertyValuesMap = null;

        Map<String, Object> responseValuesMap = new HashMap();

        // For a measured temperature, device data comes from a connected BLE device first, else
        // the limited data of a BlueTherm report; with neither, no device_infos key is written.
        if (responseType == EnumTypeResponse.TEMPERATURE) {
            if (mTemperatureComponentFragment != null && mTemperatureComponentFragment.getWidgetComponent() != null &&
                mTemperatureComponentFragment.getWidgetComponent().getBleDevice() != null) {
                propertyValuesMap = mTemperatureComponentFragment.getWidgetComponent().getDeviceData();
            } else if (mTemperatureComponentFragment.getWidgetComponent() != null && mTemperatureComponentFragment.getWidgetComponent() != null &&
                       mTemperatureComponentFragment.getWidgetComponent().getBlueThermReport() != null) {
                propertyValuesMap = mTemperatureComponentFragment.getWidgetComponent().getDeviceDataLtd();
            }

            responseValuesMap.put("temperature", finalValue);
            // The unit comes from the widget when device data exists, else mTempUnit, else the
            // resource default.
            if (propertyValuesMap != null) {
                responseValuesMap.put("device_infos", new JSONObject(propertyValuesMap).toString());
                responseValuesMap.put("temperatureUnit", mTemperatureComponentFragment.getWidgetComponent().getCurrentUnit());
            } else if (mTempUnit != null) {
                responseValuesMap.put("temperatureUnit", mTempUnit);
            } else {
                responseValuesMap.put("temperatureUnit", getString(R.string.temperature_unit));
            }

            // Marks the response as a real measurement, the opposite of the MAINTENANCE case
            // below.
            responseValuesMap.put("temperatureMaintenance", false);
        } else if (responseType == EnumTypeResponse.MAINTENANCE) {
            // For defrosting, no temperature key is written; device_infos instead holds the
            // unmeasurement data for the chosen reason, and a comment is added only when one
            // exists.
            responseValuesMap.put("temperatureMaintenance", true);

            propertyValuesMap = mTemperatureComponentFragment.getWidgetComponent().
                    getUnmeasurementData(mTemperatureComponentFragment.getReasonOfUnmeasurement());

            responseValuesMap.put("device_infos", new JSONObject(propertyValuesMap).toString());

            if (mTemperatureComponentFragment.getUnmeasurementComment() != null) {
                responseValuesMap.put("temperatureMaintenanceComment", mTemperatureComponentFragment.getUnmeasurementComment());
            }
        }

        // Added before the temperature entry, so the list order is HOUR then TEMPERATURE.
        if (mTemperatureComponentFragment.getWidgetComponent().getTimeValue() != null) {
            ResponseBean responseBeanTemp = new ResponseBean(true, EnumTypeResponse.HOUR, mTemperatureComponentFragment.getWidgetComponent().
                    getTimeValue());
            responseBeans.add(responseBeanTemp);
        }

        ResponseBean temperatureResponseBean = new ResponseBean(true, EnumTypeResponse.TEMPERATURE, responseValuesMap);
        responseBeans.add(temperatureResponseBean);


        return responseBeans;
    }

    /**
     * Tells the listener to clear the temperature response; manageResponse calls it when given a
     * null type.
     */
    protected void reInitControl() {
        mListener.onItemSelected(mControlViewBean, this, getResetResponses());
    }

    protected List<ResponseBean> getResetResponses() {
        List<ResponseBean> responseBeans = new ArrayList();
        // One TEMPERATURE entry built with false and no values; unlike getUpdateResponses, no HOUR
        // entry is sent.
        ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.TEMPERATURE, null);
        responseBeans.add(responseBean);

        return responseBeans;
    }


    @Override
    public void onDestroy() {
        // Only the Bluetooth component runs a service that must be stopped before the fragment
        // goes away.
        if (mTemperatureComponentFragment != null && mTemperatureComponentFragment instanceof TemperatureBluetoothComponentFragment) {
            ((TemperatureBluetoothComponentFragment) mTemperatureComponentFragment).stopBlueToothService();
        }
        super.onDestroy();
    }

    /**
     * A non-null type sends an update, and any PlatformException, such as an empty input, is only
     * logged. A null type resets the control. Updates are skipped while the activity is finishing,
     * but the reset is not.
     */
    public void manageResponse(EnumTypeResponse typeResponse) {
        if (typeResponse != null) {
            try {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateControl(typeResponse);
                }
            } catch (PlatformException pe) {
                mLogger.error(getActivity(), "Problem during update control.", pe);
            }
        } else {
            reInitControl();
        }
    }

    @Override
    public void manageClicksButton() {
        // Recomputed on each call so a record finished after init is handled as read-only.
        boolean readonly = (mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()));
        if (mTemperatureComponentFragment != null) {
            mTemperatureComponentFragment.setRecordInfos(readonly);
            mTemperatureComponentFragment.manageClicksButton();
        }
    }

    /**
     * Switches the defrosting mode and updates the result text and the responses accordingly.
     *
     * @param isDefrostingModeOn
     * @param availableReasonBean the reason shown as result while defrosting
     */
    public void onDefrostingButtonSelected(boolean isDefrostingModeOn, AvailableTemperatureUnmeasurementReasonBean availableReasonBean) {
        // Set first so that updateControl, while the mode stays on, sends nothing.
        mIsInDefrostingMode = isDefrostingModeOn;

        // Turning the mode on shows the translated reason as a success and sends MAINTENANCE
        // responses. A record being finalized still sends; only a finished one does not.
        if (isDefrostingModeOn) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(LocaleHelper.getInstance().getTrad(mTypeControl, availableReasonBean), true);
                ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
            }
            //Change the response to defrosting
            if (!mRecordViewBean.isFinished()) {
                mListener.onItemSelected(mControlViewBean, this, getUpdateResponses(EnumTypeResponse.MAINTENANCE));
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(EMPTY_VALUE, true);
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
            setResult(null, null);
            if (!mRecordViewBean.isFinished()) {
                //Delete the value from the reporting
                mListener.onItemSelected(mControlViewBean, this, getResetResponses());
            }
        }
    }

    /**
     * Sends the given time, in minutes, as the hour response once a temperature has been entered.
     *
     * @param hours
     * @param minutes
     */
    public void updateTimeResponseValue(int hours, int minutes) {
        if (mInputValue != null && !mInputValue.isEmpty()) {
            // Time is sent in minutes: 2 hours and 30 minutes gives 150.0, sent alone as an HOUR
            // response and only once a temperature is entered.
            Float finalValue = Float.valueOf((hours * 60) + minutes);
            ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.HOUR, finalValue);
            List<ResponseBean> responseBeans = new ArrayList();
            responseBeans.add(responseBean);
            mListener.onItemSelected(mControlViewBean, this, responseBeans);
        }
    }

    /**
     * Updates the temperature unit shown with the result.
     *
     * @param temperatureUnit
     */
    public void setTempUnit(String temperatureUnit) {
        // Only later calls to setResult and getUpdateResponses use the new unit; the text already
        // shown is not refreshed.
        mTempUnit = temperatureUnit;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_temperature;
    }

    /**
     * Left empty because all setup happens in initOnActivityCreated.
     */
    @Override
    protected void initOnCreateView() {

    }

    @Override
    protected boolean showFooterBar() {
        // Keeps the footer bar visible for this control.
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        // Keeps the result area visible, since setResult writes the temperature and conformity
        // there.
        return false;
    }
}
