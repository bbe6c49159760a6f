/*
 * Lets a user enter a temperature reading for one control of a record, shows it against the
 * control's min/max thresholds and tolerances, and saves it with a computed control state. For
 * maintenance-format controls it can instead mark the control as defrosting, which locks the
 * numeric pad. initLayoutValue loads the thresholds from mControl into fields, and setResult and
 * saveResponse later use them to judge the reading. A pad press stores the value in
 * temperatureValueSelected, calls updateControl, then redraws the result. saveResponse parses that
 * same field to persist the reading and pick the state.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.CustomNumericPad;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.record.Control;

import java.util.HashMap;
import java.util.Map;

/**
 * Each result redraw sets three flags on mResult: selected means success or defrost, activated
 * means a minor non-conformity, and enabled means a failure.
 */
public class TemperatureFragmentDialog extends EezyTraceFragmentDialog {

    private final static Logger mLogger = Logger.getLogger(TemperatureFragmentDialog.class);
    protected CustomPositiveNumericPad mNumericPad;
    private TextView textViewMinToleranceValue;
    private TextView textViewMaxToleranceValue;
    private TextView textViewTempMinValue;
    private TextView textViewTempMaxValue;
    private TextView textViewZoneStock;
    /**
     * The threshold and tolerance fields below may be null. They are cached by initLayoutValue and
     * passed unchanged to ControlHelper by setResult and saveResponse.
     */
    private Double mMinValueValidation;
    private Double mMaxValueValidation;
    private Double mMinTolerance;
    private Double mMaxTolerance;
    protected TextView mDefrostingButton;
    /**
     * Mirrors the defrost button's selected state; while true, numeric pad presses are ignored.
     */
    protected boolean mIsInDefrostingMode;
    /**
     * True only after initLayoutValue has seen a temperature-maintenance format. When the result
     * is empty, it decides whether the defrost label and selected flag are shown.
     */
    protected boolean mDefrostingModeIsEnabled = false;
    /**
     * Holds the raw text of the last pad press, so saveResponse can parse it after updateControl.
     */
    protected String temperatureValueSelected;

    /**
     * Connects the numeric pad to saving: a value press persists a reading, and erase clears both
     * the control and the display.
     */
    private CustomNumericPad.NumericPadListener mNumericPadListener = new CustomNumericPad.NumericPadListener() {

        @Override
        public void onItemClick(String value) {
            try {
                if (!mIsInDefrostingMode) {

                    // Assigned before the emptiness check, so a rejected empty press still
                    // overwrites the previous value.
                    temperatureValueSelected = value;
                    // An empty or null value throws before updateControl, so nothing is saved and
                    // the error is only logged.
                    if (value == null || value.isEmpty()) {
                        throw new PlatformException(50, "The value can't be null or empty.");
                    }
                    updateControl();
                    setResult(value, null);
                }


            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Problem during update control.", e);
            }
        }

        @Override
        public void onEraseClick() {
            // Defrost mode is left first so the pad is enabled again before the control is reset
            // and the display is blanked.
            if (mIsInDefrostingMode) {
                disableDefrostingMode();
            }

            reInitControl();

            setResult(null, null);
        }
    };

    /**
     * Toggles defrost mode. The button's selected state is the source of truth, and
     * mIsInDefrostingMode copies it.
     */
    protected View.OnClickListener mDefrostingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mDefrostingButton.setSelected(!mDefrostingButton.isSelected());
            mIsInDefrostingMode = mDefrostingButton.isSelected();

            // Runs for both directions, so the previous response is reset before a defrost is
            // recorded or the pad is unlocked.
            reInitControl();

            if (mDefrostingButton.isSelected()) {
                if (mNumericPad != null) {
                    mNumericPad.disableNumericPad();
                }

                // Shown as a success, meaning selected and not activated or enabled, matching
                // setResult's display for a defrosted control.
                mResult.setText(getString(R.string.actions_maintenance_degivrage));
                mResult.setSelected(true);
                mResult.setActivated(false);
                mResult.setEnabled(false);
                try {
                    updateControlWithDefrostingMode();
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Problem during update control.", e);
                }

            } else {
                disableDefrostingMode();
            }
        }
    };

    /**
     * Unlocks the pad and blanks the result with neutral flags; it does not change
     * mIsInDefrostingMode or the button's selection.
     */
    private void disableDefrostingMode() {
        if (mNumericPad != null) {
            mNumericPad.enableNumericPad();
        }

        mResult.setSelected(false);
        mResult.setActivated(false);
        mResult.setEnabled(false);
        mResult.setText(EMPTY_VALUE);
    }


    @Override
    protected void initOnCreateView() throws PlatformException {
        initLayout();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The pad listener is attached only while the record is open, so a finished record's pad
        // never saves input.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished()) {
            mNumericPad.setNumericPadListener(mNumericPadListener);
        }

    }

    protected void initLayout() {
        mNumericPad = mRootView.findViewById(R.id.numericPad);

        textViewZoneStock = mRootView.findViewById(R.id.textViewZoneStock);
        textViewTempMinValue = mRootView.findViewById(R.id.textViewTempMinValue);
        textViewTempMaxValue = mRootView.findViewById(R.id.textViewTempMaxValue);
        textViewMaxToleranceValue = mRootView.findViewById(R.id.textViewMaxToleranceValue);
        textViewMinToleranceValue = mRootView.findViewById(R.id.textViewMinToleranceValue);
        mDefrostingButton = mRootView.findViewById(R.id.degivrage_btn);
        mResult = mRootView.findViewById(R.id.textViewResult);
    }

    /**
     * Initialise les valeurs affichees (seuils, tolerances, reponse) a partir du controle courant.
     */

    @Override
    protected void initLayoutValue(final AbstractAuditedDataComponentEntity element) throws PlatformException {
        // Resets the pad before values are reloaded; the pad may be absent from the layout, hence
        // the null check.
        if (mNumericPad != null) {
            mNumericPad.initPad();
        }

        if (element != null) {

            mMinValueValidation = mControl.getMinValue();
            // A null threshold is shown as an empty string in the formatted label rather than as
            // "null".
            final String minValueValidation = mMinValueValidation != null ? String.valueOf(mMinValueValidation) : "";
            mMaxValueValidation = mControl.getMaxValue();
            final String maxValueValidation = mMaxValueValidation != null ? String.valueOf(mMaxValueValidation) : "";

            mMaxTolerance = mControl.getMaxTolerance();
            final String maxTolereance = mMaxTolerance != null ? String.valueOf(mMaxTolerance) : "";
            mMinTolerance = mControl.getMinTolerance();
            final String minTolereance = mMinTolerance != null ? String.valueOf(mMinTolerance) : "";

            textViewZoneStock.setText(element.getLabel());

            filMaxMinTextView(element, minValueValidation, maxValueValidation, maxTolereance, minTolereance);

            final EnumFormat format = mControl.getFormat();

            // When the format is null, the button visibility and mDefrostingModeIsEnabled keep
            // whatever state they already had.
            if (format != null) {

                if (EnumFormat.isTemperatureMaintenance(format)) {
                    mDefrostingButton.setVisibility(View.VISIBLE);

                    // The button is visible but gets no click listener when the record is finished
                    // or being finalized.
                    if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                        mDefrostingButton.setOnClickListener(mDefrostingClickListener);
                    }

                    mDefrostingModeIsEnabled = true;
                } else {
                    mDefrostingButton.setVisibility(View.INVISIBLE);
                    mDefrostingModeIsEnabled = false;
                }
            }

            // Responses are read only for a control that already has a tablet id; otherwise the
            // result is shown empty.
            if (mControl != null && mControl.getIdOnTablet() != null) {
                final Map<String, Object> map = (Map<String, Object>) ControlHelper.getResponse(mControl, EnumTypeResponse.TEMPERATURE);

                if (map != null) {
                    // Reads back the keys written by saveResponse. For example, a stored 4.5f with
                    // its unit is shown through setResult("4.5", unit).
                    final Float value = (Float) map.get("temperature");
                    final String unit = (String) map.get("temperatureUnit");

                    setResult(value != null ? String.valueOf(value) : "", unit);
                } else if (mDefrostingModeIsEnabled) {
                    final Map<String, Object> mapDefrosting = (Map<String, Object>) ControlHelper.getResponse(mControl, EnumTypeResponse.MAINTENANCE);

                    // Stays false when there is no defrosting response, so the button shows
                    // unselected. If the map lacks the key, the button also shows unselected.
                    Boolean degivrageSelected = false;
                    if (mapDefrosting != null) {
                        degivrageSelected = Boolean.TRUE.equals(mapDefrosting.get("temperatureMaintenance"));
                        // With an empty result, setResult shows the defrost label as a success
                        // when the control has any responses.
                        setResult(null, null);

                    }

                    mDefrostingButton.setSelected(degivrageSelected);

                    // For a closed record, the restored selection stays visible, but the button is
                    // disabled and loses its listener.
                    if (mRecordViewBean != null && (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized())) {
                        mDefrostingButton.setEnabled(false);
                        mDefrostingButton.setOnClickListener(null);
                    }
                }
            } else {

                setResult("", null);
            }
        }
    }

    /**
     * Formats each of the four values with the shared temperature_result template and the app's
     * own temperature unit string, ignoring element.
     */
    public void filMaxMinTextView(AbstractAuditedDataComponentEntity element, String minValueValidation, String maxValueValidation, String maxTolereance, String minTolereance) {
        textViewTempMinValue.setText(getResources().getString(R.string.temperature_result, minValueValidation, getString(R.string.temperature_unit)));
        textViewTempMaxValue.setText(getResources().getString(R.string.temperature_result, maxValueValidation, getString(R.string.temperature_unit)));
        textViewMaxToleranceValue.setText(getResources().getString(R.string.temperature_result, maxTolereance, getString(R.string.temperature_unit)));
        textViewMinToleranceValue.setText(getResources().getString(R.string.temperature_result, minTolereance, getString(R.string.temperature_unit)));
    }


    /**
     * Builds the result text, then sets the flag triple from the control's conformity level. A
     * null or other level leaves the flags as they were for a non-empty result.
     */
    protected void setResult(final String result, final String unit) {

        String resultString = EMPTY_VALUE;
        if (result == null || result.isEmpty()) {
            // An empty result shows the defrost label only when defrosting is allowed and the
            // control already holds at least one response.
            if (mDefrostingModeIsEnabled && mControl.getResponses() != null && !mControl.getResponses().isEmpty()) {
                resultString = getString(R.string.actions_maintenance_degivrage);
            }
        } else {
            // A stored unit is shown as is; without one, the app's default temperature unit string
            // is used.
            if (unit != null) {
                resultString = getResources().getString(R.string.temperature_result, result, unit);
            } else {
                resultString = getResources().getString(R.string.temperature_result, result, getString(R.string.temperature_unit));
            }
        }

        mResult.setText(resultString);

        // The text "-" is handled like an empty result for the flags, so it never reaches
        // Float.valueOf below.
        if (result == null || result.isEmpty() || result.equalsIgnoreCase("-")) {
            if (mDefrostingModeIsEnabled && mControl.getResponses() != null && !mControl.getResponses().isEmpty()) {
                mResult.setSelected(true);
                mResult.setActivated(false);
                mResult.setEnabled(false);
            } else {
                mResult.setSelected(false);
                mResult.setActivated(false);
                mResult.setEnabled(false);
            }
        } else {

            // Under NC_MAJOR a reading is either a success (selected) or a failure (enabled), as
            // decided by ControlHelper.isSuccess.
            if (mControl.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
                if (ControlHelper.isSuccess(Float.valueOf(result), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance)) {
                    mResult.setSelected(true);
                    mResult.setActivated(false);
                    mResult.setEnabled(false);
                } else {
                    mResult.setSelected(false);
                    mResult.setActivated(false);
                    mResult.setEnabled(true);
                }
            } else if (mControl.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
                EnumControlState controlState = null;
                // A PlatformException is logged and leaves controlState null, which falls through
                // to all-false flags.
                try {
                    controlState = ControlHelper.isSuccessWithNcMinor(Float.valueOf(result), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance);
                } catch (PlatformException e) {
                    mLogger.error("Error during isSuccessWithNcMinor.", e);
                }

                if (controlState == EnumControlState.SUCCESS) {
                    mResult.setSelected(true);
                    mResult.setActivated(false);
                    mResult.setEnabled(false);
                } else if (controlState == EnumControlState.FAILURE_MINOR) {
                    mResult.setSelected(false);
                    mResult.setActivated(true);
                    mResult.setEnabled(false);
                } else if (controlState == EnumControlState.FAILURE) {
                    mResult.setSelected(false);
                    mResult.setActivated(false);
                    mResult.setEnabled(true);
                } else {
                    mResult.setSelected(false);
                    mResult.setActivated(false);
                    mResult.setEnabled(false);
                }
            }

        }

    }


    /**
     * Enregistrement de la Response et met a jour le currentControl.
     */
    @Override
    protected ControlState saveResponse() throws PlatformException {

        // Expects temperatureValueSelected to hold a numeric string, as set by a pad press; for
        // example "4.5" becomes 4.5f.
        final Float value = Float.valueOf(temperatureValueSelected);
        final Map<String, Object> map = new HashMap<>();
        map.put("temperature", value);
        map.put("temperatureUnit", getString(R.string.temperature_unit));
        // The false flag marks this as a reading rather than a defrost; initLayoutValue reads
        // these same three keys back.
        map.put("temperatureMaintenance", false);

        // The record must exist before the control is taken from it. The control is re-fetched
        // because record creation can replace mRecordViewBean.
        checkIfRecordNeedToBeCreated();
        mControl = getControlFromRecord(mRecordViewBean);
        Control controlAttached = mControl.create();

        // The response is persisted through the handler for the control's format, and the returned
        // control updates the parent's copy before fill copies the attached state back into
        // mControl.
        updateControlWithControlResponse(new ControlFormatFactoryBuilder().createControlFormatFactory()
                .getInstanceWithCode(controlAttached.getFormat())
                .createOrUpdateResponseOnDatabase(controlAttached, null, EnumTypeResponse.TEMPERATURE, map, null, null));
        mControl.fill(controlAttached);


        // ONGOING is returned only when the conformity level is neither null, NC_MAJOR nor
        // NC_MINOR.
        ControlState controlState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());

        // A null conformity level is judged like NC_MAJOR here: the state is SUCCESS or FAILURE
        // only.
        if (mControl.getConformityLevel() == null || mControl.getConformityLevel() == EnumConformityLevel.NC_MAJOR) {
            if (ControlHelper.isSuccess(Float.valueOf(temperatureValueSelected), mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance)) {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
            } else {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
            }
        } else if (mControl.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
            final EnumControlState controlStateEnum = ControlHelper.isSuccessWithNcMinor(value, mMinValueValidation, mMaxValueValidation, mMinTolerance, mMaxTolerance);

            if (controlStateEnum == EnumControlState.SUCCESS) {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
            } else if (controlStateEnum == EnumControlState.FAILURE_MINOR) {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE_MINOR.getId());
            } else {
                controlState = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
            }
        }

        return controlState;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_temperature_dialog;
    }

    @Override
    protected void onRecordCreated() {
        // Controls are reloaded only for the page currently shown in the pager, so other pages
        // keep their record and control unchanged.
        if (mCurrentElementPosition == mCurrentPagerPosition) {
            try {
                if (mRecordViewBean != null) {
                    mRecordViewBean = RecordHelper.addControls(mRecordViewBean);
                }
                mControl = getControlFromRecord(mRecordViewBean);
            } catch (PlatformException e) {
                // Only a message is logged; the exception itself is not passed to the logger.
                mLogger.error(getActivity(), "Error while saving current Record");
            }
        }
    }

    /**
     * Met a jour la partie graphique du fragmentDialog.
     *
     * @param currentPagerPosition
     */
    public void refreshActionTemperatureWhenBecameVisible(int currentPagerPosition) {
        // Stored first because onRecordCreated compares it with mCurrentElementPosition during the
        // data reload below.
        mCurrentPagerPosition = currentPagerPosition;

        initRecordAndControlData();

        if (mControl != null) {
            try {
                // Re-reads thresholds, defrost state and the saved response, so a page that
                // scrolls back into view shows current data.
                initLayoutValue(mElement);

            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while initializing layout " + e.toString());
            }
        }

        // As in initOnActivityCreated, the pad listener is attached only while the record is not
        // finished.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished()) {
            if (mNumericPad != null) {
                mNumericPad.setNumericPadListener(mNumericPadListener);
            }
        }
    }


    @Override
    protected RecordViewBean createRecord(AbstractAuditedDataComponentEntity element, InitRecordHandler handler) throws PlatformException{

        // An existing record is returned unchanged, so repeated calls create at most one record
        // per dialog.
        if (mRecordViewBean == null) {
            if (mTypeRecord != null) {
                // With a record type, the record is built on the record from RecordHelper's
                // session lookup; without a type, no session record is passed.
                mRecordViewBean = RecordHelper.initRecord(mTypeRecord, element, RecordHelper.getRecordWithSession(true));
            } else {
                mRecordViewBean = RecordHelper.initRecord(mTypeRecord, element, null);
            }
            // Runs before the null check, so it must tolerate a null mRecordViewBean; it skips
            // addControls in that case.
            onRecordCreated();

            if (mRecordViewBean == null) {
                throw new PlatformException(50, "can not create a record.");
            }
        }
        return mRecordViewBean;
    }

}
