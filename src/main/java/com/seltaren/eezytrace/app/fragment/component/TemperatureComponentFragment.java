/*
 * Hosts a TemperatureWidgetComponent, receives its callbacks (pad entry, unmeasurement reason and
 * comment, IoT data) and relays results to the parent fragment, which is either a
 * TemperatureFragmentInDialog or a TemperatureNewFragment. newInstance stores the control, element
 * and record flags as arguments, and onActivityCreated reads them back to call
 * initLayoutValueWithControl. That method parses the control's JSON into mJsonParamData and
 * configures the widget. The widget reference is set in onCreateView, which the framework runs
 * before onActivityCreated. The selected value, unit, reason and comment are kept in fields so the
 * parent can read them back through the getters.
 */
package com.seltaren.eezytrace.app.fragment.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.fragment.control.TemperatureNewFragment;
import com.seltaren.eezytrace.app.fragment.dialog.TemperatureFragmentInDialog;
import com.seltaren.eezytrace.app.widget.TemperatureWidgetComponent;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.zone.Zone;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.io.IOException;

/**
 * Every relay checks the parent's concrete type with instanceof, so with any other parent (or
 * none) results and responses are dropped silently.
 */
public class TemperatureComponentFragment extends Fragment implements TemperatureWidgetComponent.OnTemperatureActionListener {

    private static final Logger mLogger = Logger.getLogger(TemperatureComponentFragment.class);
    private View mRootView;
    /**
     * Set to true by onTemperaturePadOpened and never reset in this class.
     */
    protected boolean mStopListeningDeviceData;
    protected TemperatureWidgetComponent mTemperatureWidgetComponent;
    AbstractAuditedDataComponentEntity mProduct;
    private ControlViewBean mControl;
    /**
     * Last measure as text, from the pad or from an IoT reading; null after the pad value is
     * cleared.
     */
    protected String temperatureValueSelected;
    protected String mTempUnit;
    /**
     * DEFROSTING -------------
     */
    protected boolean mIsInDefrostingMode;
    /**
     * Follows mJsonParamData.isAllowDefrosting() at init, and is false when the control has no
     * JSON or parsing failed before any earlier success.
     */
    protected boolean mDefrostingModeIsEnabled = false;
    /**
     * Reason chosen with the unmeasure button; cleared when the pad value is deleted.
     */
    private AvailableTemperatureUnmeasurementReasonBean mAvailableReasonSelected = null;
    /**
     * END DEFROSTING -------------
     */
    private String mUnmeasurementComment = null;
    private boolean mRecordIsFinished;

    /**
     * Set to true on every path through manageResponseIfIotNoExists, including deletion and IoT
     * readings for a TemperatureNewFragment parent; never reset here.
     */
    protected boolean mManualTemperatureMeasure = false;

    /**
     * putSerializable only accepts Serializable values, so both the control and the entity must be
     * Serializable; the four keys must match those read in onActivityCreated.
     */
    public static TemperatureComponentFragment newInstance(ControlViewBean mControl, AbstractAuditedDataComponentEntity fel, boolean pRecordIsFinished, boolean pCanceled) {
        TemperatureComponentFragment fragmentInDialog = new TemperatureComponentFragment();
        Bundle args = new Bundle();
        args.putSerializable("Control", mControl);
        args.putSerializable("FragmentElement", fel);
        args.putBoolean("record_is_finished", pRecordIsFinished);
        args.putBoolean("record_is_canceled", pCanceled);
        fragmentInDialog.setArguments(args);
        return fragmentInDialog;
    }

    /**
     * Applies the control settings to the layout
     *
     * @param control
     */
    public void initLayoutValueWithControl(ControlViewBean control, AbstractAuditedDataComponentEntity fel, boolean pRecordIsFinished, boolean pCanceled) {
        mControl = control;
        mProduct = fel;
        mRecordIsFinished = pRecordIsFinished;

        // With a null control nothing below runs, so mJsonParamData and the widget keep whatever
        // state they had.
        if (control != null) {
            getJsonParamsData();
            // Example: JSON with allowDefrosting true gives true; missing or unparsable JSON
            // leaves mJsonParamData null, giving false.
            if (mJsonParamData != null && mJsonParamData.isAllowDefrosting()) {
                mDefrostingModeIsEnabled = true;
            } else {
                mDefrostingModeIsEnabled = false;
            }
            // The IoT reload button appears only for an open record, IoT mode, and a Zone product
            // that has a client code; in every other case it is hidden.
            if (!mRecordIsFinished && mJsonParamData != null && mJsonParamData.isIoTMode()
                    && mProduct != null && mProduct instanceof Zone && ((Zone) mProduct).getCodeClient() != null) {
                mTemperatureWidgetComponent.showReloadIoTDataButton();

            }else{
                mTemperatureWidgetComponent.hideIotButton();
            }

            // The widget is cleared before initControlData so values from a previous control do
            // not leak into the new one.
            if (mTemperatureWidgetComponent != null) {
                mTemperatureWidgetComponent.clearTemperature();
                mTemperatureWidgetComponent.initControlData(pRecordIsFinished, this.mControl, fel, mJsonParamData);
                // The gauge is built only once; later calls reuse the existing gauge widget.
                if (mTemperatureWidgetComponent.getTemperatureWidget() == null) {
                    mTemperatureWidgetComponent.initGaugeWidget(pRecordIsFinished, pCanceled);
                }
            }
        }
    }

    /**
     * Parameters parsed from the control's JSON
     */
    protected TemperatureBluetoothParamsBean mJsonParamData;

    /**
     * Requires a non-null mControl. Null or empty JSON leaves mJsonParamData unchanged, so it can
     * still hold the result of an earlier parse.
     */
    protected void getJsonParamsData() {
        // Json building
        if (mControl.getJsonParam() != null && !mControl.getJsonParam().isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            // Lets a single JSON value be read into an array or collection field of the params
            // bean.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            try {
                mJsonParamData = mapper.readValue(mControl.getJsonParam(), TemperatureBluetoothParamsBean.class);
            } catch (IOException e) {
                // On failure the error is only logged, and mJsonParamData keeps its previous
                // value.
                mLogger.error(getActivity(), "Error while parsing mControlViewBean.getJsonParam - TemperatureBluetoothParamsBean"
                        + mControl.getJsonParam());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_component_temperature, container, false);
        mTemperatureWidgetComponent = mRootView.findViewById(R.id.temperature_widget_component);
        // Registers this fragment so the widget's callbacks reach the listener methods below.
        mTemperatureWidgetComponent.setOnTemperatureListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is initialised and the widget keeps its inflated defaults.
        if (getArguments() != null) {
            mControl = (ControlViewBean) getArguments().getSerializable("Control");
            boolean pRecordIsFinished = getArguments().getBoolean("record_is_finished");
            boolean pCanceled = getArguments().getBoolean("record_is_canceled");
            // "FragmentElement" is stored with putSerializable in newInstance; the Bluetooth
            // component stores its element's label there instead.
            Serializable element = getArguments().getSerializable("FragmentElement");
            // If the stored value is not an entity, fel becomes null, so the IoT button stays
            // hidden and the widget gets no element.
            AbstractAuditedDataComponentEntity fel = element instanceof AbstractAuditedDataComponentEntity ? (AbstractAuditedDataComponentEntity) element : null;

            initLayoutValueWithControl(mControl, fel, pRecordIsFinished, pCanceled);
        }

    }

    /**
     * Measure entered from the pad
     *
     * @param temperature
     * @param pUnit
     */
    @Override
    public void onMeasureFromPad(String temperature, String pUnit) {
        // In a dialog parent that already holds IoT data, a new non-null pad value is refused with
        // a toast. A null value (deletion) always passes through.
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            if (!((TemperatureFragmentInDialog)getParentFragment()).iotDataNoExists()
                    && temperature != null){
                Toast.makeText(getActivity(), getString(R.string.multi_temperature_iot_delete_iot_response), Toast.LENGTH_LONG).show();
            }else{
                manageResponseIfIotNoExists(temperature, pUnit);
            }
        } else {
            manageResponseIfIotNoExists(temperature, pUnit);

        }
    }

    /**
     * Stores value and unit, then either pushes the result and a TEMPERATURE response, or clears
     * the result, response, reason and comment. The widget is refreshed last in both branches.
     */
    private void manageResponseIfIotNoExists(String pMeasure, String pUnit) {
        temperatureValueSelected = pMeasure;
        mTempUnit = pUnit;
        mManualTemperatureMeasure = true;
        if (pMeasure != null) {
            setResult(pMeasure, pUnit);
            manageResponse(EnumTypeResponse.TEMPERATURE);
        } else {
            setResult(null, null);
            deleteTemperatureResponse();
            // After a deletion the defrost button is offered again, but only when the JSON allows
            // defrosting.
            if (mJsonParamData != null && mJsonParamData.isAllowDefrosting()) {
                mTemperatureWidgetComponent.showDefrostingButton();
            }
        }

        mTemperatureWidgetComponent.updateWidgetAfterValueChange(pMeasure);
    }

    /**
     * A TemperatureNewFragment gets the unit through setTempUnit and a null unit in setResult,
     * whereas a dialog parent gets both in setResult.
     */
    protected void setResult(String pTemperature, String pUnit) {
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            ((TemperatureFragmentInDialog) getParentFragment()).setResult(pTemperature, pUnit);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).setTempUnit(pUnit);
            ((TemperatureNewFragment) getParentFragment()).setResult(pTemperature, null);
        }
    }

    /**
     * A null type is passed by deleteTemperatureResponse to remove the response.
     */
    protected void manageResponse(EnumTypeResponse pType) {
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            ((TemperatureFragmentInDialog) getParentFragment()).manageResponse(pType);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).manageResponse(pType);
        }
    }

    /**
     * Clears the parent response first, then the stored reason and the comment, so the measure,
     * reason and comment are all removed together.
     */
    private void deleteTemperatureResponse() {
        manageResponse(null);
        setReasonOfUnmeasurement(null);
        deleteComment();
    }

    @Override
    public void resetDevice() {

    }

    private void deleteComment(){
        mUnmeasurementComment = null;
        if (mTemperatureWidgetComponent != null) {
            mTemperatureWidgetComponent.setCommentValue(null);
        }
    }

    @Override
    public void onMeasure(boolean defrosting, String temperature, String unit) {

    }

    /**
     * DEFROSTING
     * @param pIsInDefrostingMode
     * @param pReasonSelected
     */
    @Override
    public void onUnmeasureButtonSelected(boolean pIsInDefrostingMode, AvailableTemperatureUnmeasurementReasonBean pReasonSelected) {
        mIsInDefrostingMode = pIsInDefrostingMode;
        mAvailableReasonSelected = pReasonSelected;
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            ((TemperatureFragmentInDialog) getParentFragment()).onDefrostingButtonSelected(pIsInDefrostingMode,
                    pReasonSelected);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).onDefrostingButtonSelected(pIsInDefrostingMode, pReasonSelected);
        }
    }

    @Override
    public void onUnmeasurementCommentAdded(String pComment) {
        // The parent callback carries no comment, so the stored mode and reason are resent and the
        // comment stays available through getUnmeasurementComment.
        mUnmeasurementComment = pComment;
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            ((TemperatureFragmentInDialog) getParentFragment()).onDefrostingButtonSelected(mIsInDefrostingMode,
                    mAvailableReasonSelected);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).onDefrostingButtonSelected(mIsInDefrostingMode, mAvailableReasonSelected);
        }
    }

    @Override
    public void onTemperaturePadOpened() {
        mStopListeningDeviceData = true;
    }

    @Override
    public void onDeleteComment() {
        deleteComment();
    }


    @Override
    public void onIoTDataLoaded(IotDataBean pIotData, Long pZoneSelectedId) {
        // pIotData and its measure value must be non-null, since toString is called on the measure
        // value directly.
        temperatureValueSelected = pIotData.getMeasureValue().toString();
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            ((TemperatureFragmentInDialog) getParentFragment()).onIotDataLoaded(pIotData, pZoneSelectedId);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            // The unit is built as a degree sign plus the upper-cased IoT unit, e.g. "c" becomes
            // "°C", and the value goes down the manual pad path.
            manageResponseIfIotNoExists(temperatureValueSelected, "°"+pIotData.getMeasureUnit().toUpperCase());
        }

        // Runs for every parent type, so device parameters are shown even when no parent handles
        // the value.
        mTemperatureWidgetComponent.showIotDeviceParams(pIotData);
    }

    @Override
    public void onIotDataLoadedFromResponse(IotDataJsonBean pIotData, Long pZoneSelectedId) {
        // The value is stored only for a dialog parent; a TemperatureNewFragment only receives the
        // current defrost state again.
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureFragmentInDialog) {
            temperatureValueSelected = pIotData.getMeasureValue().toString();
            ((TemperatureFragmentInDialog) getParentFragment()).onIotDataLoadedFromResponse(pIotData, pZoneSelectedId);
        } else if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).onDefrostingButtonSelected(mIsInDefrostingMode, mAvailableReasonSelected);
        }
    }

    /**
     * Only a TemperatureNewFragment parent receives the hours and minutes; any other parent
     * ignores them.
     */
    public void updateResponseHoursMinutes(int pHours, int pMinutes){
        if (getParentFragment() != null && getParentFragment() instanceof TemperatureNewFragment) {
            ((TemperatureNewFragment) getParentFragment()).updateTimeResponseValue(pHours, pMinutes);
        }
    }

    /**
     * Getters
     *
     */
    public TemperatureWidgetComponent getWidgetComponent() {
        return mTemperatureWidgetComponent;
    }

    public String getSelectedValue() {
        return temperatureValueSelected;
    }

    public String getSelectedUnit() {
        return mTempUnit;
    }

    public AvailableTemperatureUnmeasurementReasonBean getReasonOfUnmeasurement() {
        return mAvailableReasonSelected;
    }
    /**
     * Also used by deleteTemperatureResponse, with null, to clear the reason.
     */
    public void setReasonOfUnmeasurement(AvailableTemperatureUnmeasurementReasonBean reason) {
        mAvailableReasonSelected = reason;
    }
    public String getUnmeasurementComment() {
        return mUnmeasurementComment;
    }

    public TemperatureBluetoothParamsBean getJsonParamData() {
        return mJsonParamData;
    }

    public boolean recordIsFinished() {
        return mRecordIsFinished;
    }

    public boolean isManualTemperatureMeasure() {
        return mManualTemperatureMeasure;
    }

    /**
     * Passes the current finished flag, which setRecordInfos may have changed since init.
     */
    public void manageClicksButton(){
        if (mTemperatureWidgetComponent != null) {
            mTemperatureWidgetComponent.manageClicksButton(recordIsFinished());
        }
    }

    /**
     * Only updates the flag, and the widget reflects it at the next manageClicksButton or init
     * call.
     */
    public void setRecordInfos(boolean isFinished) {
        mRecordIsFinished = isFinished;
    }
}
