/*
 * Provides a screen for entering a temperature on a positive numeric pad, showing it on a
 * temperature widget and in the activity's result area, and passing it to the listener as
 * responses. initOnActivityCreated reloads the control, reads its limits and tolerances, and
 * restores either a stored temperature or a stored defrosting flag. A pad touch sets mInputValue
 * and calls setResult at once, then sends the update 600 ms later. Erase and the defrosting button
 * send reset responses. setResult colours the result by conformity level, and it shares
 * mInputValue, mIsInDefrostingMode and mDefrostingModeIsEnabled with the listeners.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.CustomNumericPad;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;
import com.seltaren.eezytrace.app.widget.TemperatureWidget;
import com.seltaren.eezytrace.app.widget.TemperatureWidgetBuilder;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureFragment extends EezyTraceFragment {
    private static final Logger mLogger = Logger.getLogger(TemperatureFragment.class);

    protected TemperatureWidget mTemperatureWidget;
    
    /**
     * Limits and tolerances copied from the control during initOnActivityCreated and passed
     * unchanged to ControlHelper when setResult judges conformity.
     */
    protected Double mMaxValueValidation, mMinValueValidation, mMaxTolerance, mMinTolerance;

    protected CustomPositiveNumericPad mNumericPad;
    /**
     * Holds the typed or restored temperature as text, with the empty string meaning no value.
     * setResult calls getValue only when this is neither empty nor "-", because Float.valueOf
     * cannot parse those.
     */
    protected String mInputValue = "";
    /**
     * True while the defrosting button is selected; pad touches are ignored and updateControl
     * sends nothing in this state.
     */
    protected boolean mIsInDefrostingMode;
    /**
     * Set to true only for a temperature-maintenance format. It gates the defrosting label in
     * setResult and the MAINTENANCE false response that getUpdateResponses adds.
     */
    protected boolean mDefrostingModeIsEnabled = false;
    /**
     * Loaded from resources in initOnActivityCreated; setResult uses it as the text for "no
     * result".
     */
    protected String EMPTY_VALUE;
    /**
     * Starts as the resource unit and is replaced by the unit stored with a restored temperature
     * response.
     */
    protected String mTempUnit;
    protected TextView mDefrostingButton;
    protected String pattern = "#";

    @Override
    protected void initOnCreateView() {
        mNumericPad = (CustomPositiveNumericPad) mRootView.findViewById(R.id.numericPad);
        // One digit after the separator, matching the one decimal place used when a stored value
        // is formatted back into mInputValue.
        mNumericPad.setNbDigitAfterComa(1);

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // On the first call mDefrostingButton is still null, so only the pad listener is set here.
        // The defrosting listener is attached further down once the button is found.
        manageClicksButton();
        EMPTY_VALUE = getResources().getString(R.string.title_result);
        mTempUnit = getResources().getString(R.string.temperature_unit);
        
        if (mControlViewBean != null) {
            // reload the control from database
            mControlViewBean.fill(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()));
            // The type control is also refreshed from the database so the title and subtitle read
            // current values.
            mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
            // Stays empty when there is no record or joined element, and the product info layout
            // is then hidden.
            String productInfo = "";
            if (mRecordViewBean != null && mRecordViewBean.getJoinedElement() != null) {
                productInfo = mRecordViewBean.getJoinedElement().getLabel();
            }

            //widget temperature
            mTemperatureWidget = new TemperatureWidgetBuilder()
                .setActivity(getActivity())
                .setRootView(mRootView)
                .setControl(mControlViewBean)
                .createTemperatureWidget();
            mTemperatureWidget.init();
            // The indicator starts cleared; a restored temperature below draws it again.
            mTemperatureWidget.clearTemperatureIndicator();

            //validation Control
            mMaxValueValidation = mControlViewBean.getMaxValue();
            mMinValueValidation = mControlViewBean.getMinValue();
            mMaxTolerance = mControlViewBean.getMaxTolerance();
            mMinTolerance = mControlViewBean.getMinTolerance();

            // view product info
            if (productInfo != null && productInfo.length() > 0 && mRootView.findViewById(R.id.productInfoLayout) != null) {
                mRootView.findViewById(R.id.productInfoLayout).setVisibility(View.VISIBLE);
                ((TextView) mRootView.findViewById(R.id.productInfo_text)).setText(productInfo);
            } else if (mRootView.findViewById(R.id.productInfoLayout) != null) {
                mRootView.findViewById(R.id.productInfoLayout).setVisibility(View.GONE);
            }
            
            // Defrosting mode.
            EnumFormat format = mControlViewBean.getFormat();
             // With no format, neither branch runs, mDefrostingModeIsEnabled stays false and the
             // button layout keeps its visibility from the layout file.
             if (format != null) {
                if (EnumFormat.isTemperatureMaintenance(format)) {
                    // The button is looked up only for maintenance formats; for other formats it
                    // stays null, which manageClicksButton checks before use.
                    mDefrostingButton = (TextView) mRootView.findViewById(R.id.degivrage_btn);
                    mRootView.findViewById(R.id.degivrage_btn_layout).setVisibility(View.VISIBLE);
                    
                    if (mTemperatureWidget != null) {
                        // The widget fills its parent.
                        RelativeLayout tempWidget = (RelativeLayout) mRootView.findViewById(R.id.temperature_widget);                
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        tempWidget.setLayoutParams(params);
                    }
                    
                    mDefrostingButton.setVisibility(View.VISIBLE);
                    // For a finished or finalizing record the button is shown but gets no
                    // listener, so it does nothing.
                    if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                        mDefrostingButton.setOnClickListener(mDefrostingClickListener);
                    }
                    mDefrostingModeIsEnabled = true;
                } else {
                    mDefrostingModeIsEnabled = false; 
                    mRootView.findViewById(R.id.degivrage_btn_layout).setVisibility(View.GONE);
                }
            }

            try {
                // set response Temperature if exist
                if (mControlViewBean.getResponses() == null || mControlViewBean.getResponses().isEmpty()) {
                    // With no responses, setResult shows the empty text, and because mInputValue
                    // is still "" all three result states are cleared.
                    setResult(null, null);
                } else {
                    // The map carries the keys "temperature" (a Number) and "temperatureUnit" (a
                    // String).
                    Map temperatureResponse = getControlResponseWithType();

                    if (temperatureResponse != null) {
                        Number value = (Number) temperatureResponse.get("temperature");
                        mTempUnit = (String) temperatureResponse.get("temperatureUnit");
                        // A formatted "21.0" is cut to "21", while "21.5" is kept as it is, so a
                        // whole number shows without a decimal part.
                        mInputValue = FormaterHelper.getNumberToString(value, 1, pattern); // set actual value of the control
                        if (mInputValue.endsWith(".0")) {
                            mInputValue = mInputValue.substring(0, mInputValue.length() - 2);
                        }
                        if (mInputValue != null) { // update the temperature widget
                            mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(mInputValue), mTempUnit, false);
                            setResult(mInputValue, null);
                        }
                    } else {
                        // With responses but no temperature and defrosting not enabled, setResult
                        // is not called and the result area is left unchanged.
                        if (mDefrostingModeIsEnabled) {
                            // The maintenance response map holds the boolean under
                            // "temperatureMaintenance"; a missing map gives a null flag.
                            Map defrostingResponse = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.MAINTENANCE);
                            Boolean isInDefrosting = defrostingResponse != null ? (Boolean) defrostingResponse.get("temperatureMaintenance") : null;
                            // With no temperature but a stored true maintenance flag, the button is
                            // shown as selected, which restores the defrosting state.
                            if (Boolean.TRUE.equals(isInDefrosting)) {
                                mDefrostingButton.setSelected(true);
                                mIsInDefrostingMode = true;
                                mNumericPad.disableNumericPad();
                            }
                            
                            // A closed record leaves the restored state visible but disables the
                            // button and removes its listener.
                            if(mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
                                mDefrostingButton.setEnabled(false);
                                mDefrostingButton.setOnClickListener(null);
                            }
                            
                            // A true maintenance flag makes setResult show the defrosting
                            // label instead of the empty result text.
                            setResult(null, isInDefrosting);
                        }
                    }
                }
            } catch (PlatformException e) {
                // A failure while reading responses is only logged; the widget stays cleared and
                // no result is set.
                mLogger.error("Error during set response temperature.", e);
            }
        } else {
            // Without a control bean nothing is initialised; fields such as mTemperatureWidget
            // stay null.
            mLogger.error(getActivity(), "Error during init Control ");
        }
    }

    /**
     * Returns the stored TEMPERATURE response as a map, or null when there is none;
     * initOnActivityCreated reads its temperature and unit keys.
     */
    public Map getControlResponseWithType() throws PlatformException {
        return (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.TEMPERATURE);
    }

    @Override
    protected String getTitleFragment() {
        // Unlike the subtitle, this needs a non-null mControlViewBean and type control.
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Falls back to the generic temperature title when the control, type, or subtitle is
        // missing or the subtitle is blank.
        if (mControlViewBean == null || mControlViewBean.getTypeControl() == null || mControlViewBean.getTypeControl().getSubtitle() == null
                || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return getString(R.string.temperature_title);
        }
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_temperature;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // numeric pad
    // /////////////////////////////////////////////////////////////////////////////////////////
    protected CustomNumericPad.NumericPadListener mNumericPadListener = new CustomNumericPad.NumericPadListener() {

        @Override
        public void onItemClick(final String currentString) { // when any button is touched
            // Touches are ignored when there is no record, when the record is closed, and in
            // defrosting mode.
            if (mRecordViewBean == null || mRecordViewBean.isBeingFinalized() || mRecordViewBean.isFinished() || mIsInDefrostingMode) 
                return;

            if (getActivity() == null || getActivity().isFinishing()) 
                return;

            // mInputValue changes at once, but the send runs 600 ms later and reads mInputValue at
            // that time. Typing "2" then "21" within 600 ms sends 21 twice, while the indicator
            // moves to 2 and then to 21.
            mInputValue = currentString;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If erase has emptied mInputValue before this runs, updateControl throws
                        // code 50 and the error is logged.
                        updateControl();
                        // Parsing fails on text like "-" that the pad can produce on its own; such
                        // text is not sent and the indicator is left as it is.
                        mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(currentString), mTempUnit, false);
                    } catch (PlatformException e) {
                        mLogger.error(getActivity(), "Problem during update control.", e);
                    } catch (NumberFormatException e) {
                        // Incomplete input such as "-" is not a temperature yet.
                    }
                }
            }, 600);
            // The result text and conformity colours update immediately, before the delayed send.
            setResult(currentString, null);
        }

        @Override
        public void onEraseClick() {
            // Erase clears the whole value rather than removing one digit.
            reInit();
        }
    };

    /**
     * Does nothing for a closed record. Otherwise it clears the value and indicator, sends the
     * reset responses, then shows the empty text. Because mInputValue is already "", setResult
     * also clears all three states.
     */
    protected void reInit() {
        if (mRecordViewBean == null || mRecordViewBean.isBeingFinalized() || mRecordViewBean.isFinished()) 
            return;

        mInputValue = "";
        mTemperatureWidget.clearTemperatureIndicator();
        reInitControl();
        setResult(null, null);

    }

    /**
     * Throws NumberFormatException for text Float.valueOf rejects, so callers check for "" and "-"
     * first.
     */
    protected Float getValue() {
        return Float.valueOf(mInputValue);
    }
    
    /**
     * A non-null value shows the temperature with its unit; otherwise the defrosting label is
     * shown only when that mode is enabled and a true flag was passed, else the empty result text.
     */
    protected void setResult(String value, Boolean isInDefrosting) {
        String result = EMPTY_VALUE;
        if (value != null) {
            result = getResources().getString(R.string.temperature_result, value, mTempUnit);
        } else {
            if (mDefrostingModeIsEnabled && Boolean.TRUE.equals(isInDefrosting)) {
                result = getString(R.string.actions_maintenance_degivrage);
            } 
        }

        // The text is shown before the conformity states are set, and it is skipped when the
        // activity is gone.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(result, true);
        }
        
        // Empty or "-" input has no number to judge, so all three states are cleared and
        // conformity is not checked.
        if(mInputValue.isEmpty() || mInputValue.equalsIgnoreCase("-")) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
            return;
        }
        
        // Set the conformity of the control.
        if (mControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {// If it's NC_MAJOR.
            if (ControlHelper.isSuccess(getValue(), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance)) { 
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
                }
            } else { 
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
            }
        } else if (mControlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) { // If it's NC_MINOR.
            // Stays null if the check throws, which falls through to clearing all three states.
            EnumControlState controlState = null;
            try {
                controlState = ControlHelper.isSuccessWithNcMinor(getValue(), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance);
            } catch (PlatformException e) {
                mLogger.error("Error during isSuccessWithNcMinor.", e);
            }
    
            if (controlState == EnumControlState.SUCCESS) { // If it's SUCCESS.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
                }
            } else if (controlState == EnumControlState.FAILURE_MINOR) { // If it's FAILURE_MINOR.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, true, false);
                }
            } else if (controlState == EnumControlState.FAILURE) { // If it's FAILURE.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
                }
            }
        }
    }

    /**
     * Method to send response of the temperature control to the activity.
     */
    protected void updateControl() throws PlatformException {
        // This check stops an empty value from being parsed in getUpdateResponses; the delayed pad
        // runnable logs the exception.
        if (mInputValue == null || mInputValue.isEmpty()) {
            throw new PlatformException(50, "The mInputValue can't be null or empty.");
        }

        // In defrosting mode, or with no live activity, nothing is sent and no error is raised.
        if (!mIsInDefrostingMode && getActivity() != null && !getActivity().isFinishing()) {
            mListener.onItemSelected(mControlViewBean, TemperatureFragment.this, getUpdateResponses());           
        } 
    }

    /**
     * Method who return the responses whitch are updated.
     * 
     * @return List<ResponseBean>
     */
    protected List<ResponseBean> getUpdateResponses() {
        // For input "21.5" this builds a TEMPERATURE response holding {temperature=21.5f,
        // temperatureUnit=resource unit}. When defrosting is enabled, a MAINTENANCE false response
        // follows, so a typed temperature also clears a stored defrosting flag.
        List<ResponseBean> responses = new ArrayList<>();

        // Temperature
        Float floatVale = Float.valueOf(mInputValue);
        Map valueMap = new HashMap<>();
        valueMap.put("temperature", floatVale);
        
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The unit comes from resources, not from mTempUnit, so a unit restored from a stored
            // response is not sent back; it is omitted when the activity is gone.
            valueMap.put("temperatureUnit", getString(R.string.temperature_unit));
        }
        responses.add(new ResponseBean(true, EnumTypeResponse.TEMPERATURE, valueMap));
        
        // Defrosting mode.
        if (mDefrostingModeIsEnabled) {
            responses.add(new ResponseBean(true, EnumTypeResponse.MAINTENANCE, false));
        }

        return responses;
    }
    
    /**
     * Method to send reset response of the temperature control to the activity.
     */
    protected void reInitControl() {
        mListener.onItemSelected(mControlViewBean, this, getResetResponses());
    }
    
    /**
     * Method who return the responses to reset.
     * 
     * @return List<ResponseBean>
     */
    protected List<ResponseBean> getResetResponses() {
        List<ResponseBean> responses = new ArrayList<>();
        // Only the temperature is reset here; the maintenance flag is left alone. The hour
        // subclass appends its own reset to this list.
        responses.add(new ResponseBean(false, EnumTypeResponse.TEMPERATURE, null));
        return responses;
    }

    protected void setListnerInNumericPad() {
        // For a closed record the pad gets no listener, so its touches reach no code here.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mNumericPad.setNumericPadListener(null);
        } else {
            mNumericPad.setNumericPadListener(mNumericPadListener);
        }
    }

    /**
     * Listener for the button defrosting.
     */
    private View.OnClickListener mDefrostingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRecordViewBean != null && !mRecordViewBean.isBeingFinalized() && !mRecordViewBean.isFinished()) {                            
                // Each click toggles the selection, and the mode follows the new selected state.
                mDefrostingButton.setSelected(!mDefrostingButton.isSelected()); // Manage the selected state.                
                mIsInDefrostingMode = mDefrostingButton.isSelected();
                // Any typed value is dropped on every toggle, so the two modes never hold a value
                // at the same time.
                mInputValue = "";    

                // The temperature reset is sent before the maintenance response, so the listener
                // receives "no temperature" before "defrosting on".
                reInitControl(); // reset values who are not the same.
                if (mDefrostingButton.isSelected()) {
                    mNumericPad.disableNumericPad(); // Disable the numerikpad.
                    
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.actions_maintenance_degivrage), true);
                    }
                    
                    // Defrosting counts as a conforming result, so only the success state is set.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(true, false, false);
                    }
                    
                    mListener.onItemSelected(mControlViewBean, TemperatureFragment.this, getDefrostingResponse());
                } else {
                    // Leaving defrosting gives input back to the pad; the value stays empty until
                    // the next touch.
                    mNumericPad.enableNumericPad(); // Enable the numerikpad.                    
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextWithState(EMPTY_VALUE, true);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
                    }
                    // Leaving defrosting sends maintenance as false; the result area returns to
                    // the empty text.
                    List<ResponseBean> responses = new ArrayList<>();
                    responses.add(new ResponseBean(true, EnumTypeResponse.MAINTENANCE, false));
                    mListener.onItemSelected(mControlViewBean, TemperatureFragment.this, responses);
                    // With mInputValue already "", this shows the empty text and clears the states
                    // again.
                    setResult(null, null);
                }
            }
        }
    };

    /**
     * Method who return the responses for the defrosting mode.
     * 
     * @return
     */
    private List<ResponseBean> getDefrostingResponse() {
        // A single MAINTENANCE true response; the temperature was already reset by reInitControl
        // before this is sent.
        List<ResponseBean> responses = new ArrayList<>();

        responses.add(new ResponseBean(true, EnumTypeResponse.MAINTENANCE, true));

        return responses;
    }
    
    @Override
    public void manageClicksButton() {
        setListnerInNumericPad();
        
        // The button exists only for maintenance formats after initOnActivityCreated has found it;
        // otherwise only the pad listener is managed.
        if(mDefrostingButton !=null) {
            if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
                mDefrostingButton.setOnClickListener(null);
            } else {
                mDefrostingButton.setOnClickListener(mDefrostingClickListener);
            }
        }
    };
}
