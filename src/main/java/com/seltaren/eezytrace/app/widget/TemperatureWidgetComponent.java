package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;

import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.dialog.AddTextDialog;
import com.seltaren.eezytrace.app.dialog.DisplayAvailableReasonsOfUnmeasurementDialog;
import com.seltaren.eezytrace.app.fragment.component.TemperatureComponentFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureUnmeasurementResponseBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.enums.EnumUnmeasurmentReason;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.IotDataDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.zone.Zone;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.etiltd.thermalib.Device;

/**
 * The view itself receives the reason-choice dialog's selection and the comment dialog's text, so
 * both dialogs report straight back into this component's state.
 */
public class TemperatureWidgetComponent extends RelativeLayout implements DisplayAvailableReasonsOfUnmeasurementDialog.OnReasonSelectedListener, AddTextDialog.AddTextListener {
    /** Logger */
    private static final Logger mLogger = Logger.getLogger(TemperatureWidgetComponent.class);
    private FrameLayout mShowKeyBoardButton;
    private RelativeLayout mRecButon;
    private RelativeLayout mDefrostingButton;
    private LinearLayout mAddCommentForUnmeasurementButton;
    private TextView mDefrostingButtonText;
    private TextView mRecordButtonText;
    private ImageView mImageRecodButton;
    /**
     * Gauge controller, created only in the async inflation callback of initGaugeWidget; it stays
     * null until then, which is why most methods check it before use.
     */
    protected TemperatureWidget mTemperatureWidget;
    /**
     * Current temperature chosen by pad or probe, kept as a string; erase, clear and the IoT
     * delete action set it back to null, while the record button and getDeviceData read it.
     */
    protected String temperatureValueSelected;
    protected boolean mDefrostingModeIsEnabled = false;
    /**
     * Set true by the first incoming probe data and false by the disconnect button; the record
     * button only returns to its record state while this is true.
     */
    protected boolean mDeviceConnected = false;
    protected CustomPositiveNumericPad mNumericPad;
    private Context mContext;
    /**
     * True while the temperature is marked as not measured; in that state pad keys are ignored and
     * erasing leaves the mode instead of clearing a value.
     */
    protected boolean mIsInDefrostingMode;
    /**
     * Unit string taken from probe data, from a saved response, or from the default unit resource
     * when the pad is used before any unit is known.
     */
    protected String mTempUnit;
    /**
     * Hours and minutes split out of the hour response or the current clock in
     * displayHourResponseIfExists.
     */
    private int mHours;
    private int mMinutes;
    /**
     * Set by hideRecordButton and cleared by displayActionButtons; while true,
     * setComponentDisplayType skips the Bluetooth layout and the pad and no-device paths do not
     * reveal the record button.
     */
    private boolean mHideRecordButton;
    private HourWidgetLayout mHourWidgetLayout;
    /**
     * Control parameters deciding Bluetooth use, unmeasurement reasons, comments, the hour module
     * and IoT mode.
     */
    private TemperatureBluetoothParamsBean mJsonParamData;
    /**
     * Last report from one probe kind; getDeviceDataLtd reads it, while getDeviceData reads
     * mDevice filled by the other overload.
     */
    private BluethermReport mBlueThermReport;
    private Device mDevice;
    /**
     * Holds the same object as mTemperatureListener, both assigned in setOnTemperatureListener,
     * and supplies the child fragment manager and control parameters.
     */
    private TemperatureComponentFragment mTemperatureParentFragment;
    private ControlViewBean mControl;
    /**
     * True after the record button is pressed or the pad is opened; then the record button acts as
     * reset and new probe readings stop replacing temperatureValueSelected.
     */
    private boolean recordIspressed;
    private OnTemperatureActionListener mTemperatureListener;
    private AppCompatTextView mAddCommentForUnmeasurementText;
    /**
     * Comment for the unmeasured state, stored by setCommentValue and written out by
     * getUnmeasurementData.
     */
    private String mUnmeasurementComment;
    private View mDisconnectDevice;
    /**
     * Product label shown in the gauge's product info area, taken in initControlData only when a
     * product is given.
     */
    private String mProductLabel;
    private View mProductInfoLayout;
    /**
     * Name of the field for device name.
     */
    private static final String DEVICE_NAME = "device_name";
    /**
     * Name of the field for device manufacturer.
     */
    private static final String DEVICE_MANUFACTURER = "device_manufacturer";
    /**
     * Name of the field for device serial number.
     */
    private static final String DEVICE_SERIAL_NUMBER = "device_serial_number";
    /**
     * Name of the field for device temperature.
     */
    private static final String DEVICE_TEMPERATURE = "device_temperature";
    /**
     * Name of the field for device temperature unit.
     */
    private static final String DEVICE_TEMPERATURE_UNIT = "device_temperature_unit";
    /**
     * Name of the field for device battery level.
     */
    private static final String DEVICE_BATTERY_LEVEL = "device_battery_level";
    /**
     * Name of the field for device model number.
     */
    private static final String DEVICE_MODEL_NUMBER = "device_model_number";

    /**
     * Keys of the map built by getUnmeasurementData.
     */
    private static final String UNMEASUREMENT_REASON_KEY = "unmeasurement_reason_key";
    private static final String UNMEASUREMENT_REASON_VALUE = "unmeasurement_reason_value";
    private static final String UNMEASUREMENT_COMMENT = "unmeasurement_reason_comment";
    /**
     * Product or zone of the control; the IoT loader queries its latest data and hideIotData
     * checks whether it is a Zone with a client code.
     */
    private AbstractAuditedDataComponentEntity mProduct;

    /**
     * Children are found right away so every view field is ready before any init method is called.
     */
    public TemperatureWidgetComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TemperatureWidgetComponent(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        mContext = getContext();
        // The layout is attached to this view itself; the record, defrosting and keyboard buttons
        // start hidden until a display mode shows them.
        inflate(getContext(), R.layout.temperature_widget_component, this);
        mRecButon = findViewById(R.id.record_temp);
        mDefrostingButton = findViewById(R.id.degivrage_btn);
        mDefrostingButtonText = findViewById(R.id.degivrage_btn_text);
        mRecordButtonText = findViewById(R.id.record_temp_text_view);
        mImageRecodButton = findViewById(R.id.button_rec_img);
        mDisconnectDevice = findViewById(R.id.disconnect_prob);
        mRecButon.setVisibility(View.GONE);
        mDefrostingButton.setVisibility(View.GONE);
        mShowKeyBoardButton = findViewById(R.id.keyboard_button);
        mShowKeyBoardButton.setVisibility(View.GONE);
        mShowKeyBoardButton.setOnClickListener(onShowKeyBoardButtonListener);
        mNumericPad = findViewById(R.id.numericPadBlueTherm);
        mAddCommentForUnmeasurementButton = findViewById(R.id.unmeasurement_temperature_comment_add_button);
        mAddCommentForUnmeasurementText = findViewById(R.id.unmeasurement_temperature_comment);
    }

    /**
     * Has to run before initGaugeWidget, whose callback reads mControl, mJsonParamData and
     * mProductLabel. When product is null the label keeps its earlier value.
     */
    public void initControlData(boolean isReadOnlyMode, ControlViewBean control, AbstractAuditedDataComponentEntity product, TemperatureBluetoothParamsBean jsonParamData) {
        mControl = control;
        mJsonParamData = jsonParamData;
        setComponentDisplayType(isReadOnlyMode);
        manageClicksButton(isReadOnlyMode);
        mProduct = product;
        if (product != null) {
            mProductLabel = product.getLabel();
        }
    }

    /**
     * In editable mode it re-arms the pad and, with a probe already connected, turns the record
     * button back to record. Read-only mode instead shows the defrosting button selected and inert
     * and detaches the comment and pad listeners.
     */
    public void manageClicksButton(boolean isReadOnlyMode) {
        if (!isReadOnlyMode) {
            mIsInDefrostingMode = false;
            if (mNumericPad != null) {
                mNumericPad.enableNumericPad();
                mNumericPad.setNumericPadListener(mNumericPadListener);
            }
            if (mDeviceConnected) {
                recordIspressed = false;
                enableRecButton();
            }

        } else {
            disableDefrostingButton(true);
            mAddCommentForUnmeasurementButton.setOnClickListener(null);
            mAddCommentForUnmeasurementText.setOnClickListener(null);
            hideDisplayKeyBoardButton();
            if (mNumericPad != null) {
                mNumericPad.setNumericPadListener(null);
            }
        }
    }

    /**
     * The gauge is inflated off the main thread and the callback below wires it in. Pass
     * isInflateFromThread true to skip replaying the saved response.
     */
    public void initGaugeWidget(boolean isReadOnlyMode, boolean isInflateFromThread) {
        // initialise gauge
        findViewById(R.id.temperature_widget_container).setVisibility(View.VISIBLE);
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(mContext);
        asyncLayoutInflater.inflate(R.layout.temperature_widget, findViewById(R.id.temperature_widget_container), (view, resid, parent) -> {
            // The gauge controller is built from the freshly inflated view and the control, then
            // attached and initialised before anything writes to it.
            mTemperatureWidget = new TemperatureWidget(mContext, view, mControl);
            parent.addView(view);
            mTemperatureWidget.init();
            mProductInfoLayout = view.findViewById(R.id.productInfoLayout);
            // Product info is shown only for a non-empty label; otherwise the section is hidden
            // when the layout has it.
            if (mProductLabel != null && mProductLabel.length() > 0 && mProductInfoLayout != null) {
                view.findViewById(R.id.productInfoLayout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.productInfo_text)).setText(mProductLabel);
            } else if (mProductInfoLayout != null) {
                mProductInfoLayout.setVisibility(View.GONE);
            }
            // Only Bluetooth controls get the numeric indicator on the gauge.
            if (mJsonParamData != null && mJsonParamData.isBluetooth()) {
                mTemperatureWidget.showNumericIndicator();
            }
            mTemperatureWidget.clearTemperatureIndicator();
            // Runs again now that mTemperatureWidget exists, so paths that touch the gauge, such
            // as showNumericPad, act on it this time.
            setComponentDisplayType(isReadOnlyMode);
            if (!isInflateFromThread) {
                showTemperatureResponse();
            }
        });
    }

    /**
     * Picks one of three layouts. Bluetooth with the record button allowed shows the keyboard
     * button and the action buttons. Otherwise, if defrosting is allowed, the defrosting button is
     * shown and the record button hidden. Otherwise the whole button container is hidden unless
     * the hour module needs it. Both non-Bluetooth branches open the pad at once, which calls the
     * listener, so setOnTemperatureListener must come first.
     */
    public void setComponentDisplayType(boolean isReadOnlyMode) {
        if (mJsonParamData != null && mJsonParamData.isBluetooth() && !mHideRecordButton) {
            if (!isReadOnlyMode) {
                // display numericPad button
                showDisplayNumericPadButton();
            }
            displayActionButtons(isReadOnlyMode);
        } else {
            if (mJsonParamData != null && mJsonParamData.isAllowDefrosting()) {
                if (!isReadOnlyMode) {
                    showDefrostingButton();
                } else {
                    disableDefrostingButton(true);
                    if (mJsonParamData.isAllowAddCommentForUnmeasurement()) {
                        mAddCommentForUnmeasurementText.setOnClickListener(null);
                        mAddCommentForUnmeasurementButton.setOnClickListener(null);
                    }
                }
                // hideRecordButton also sets mHideRecordButton, so later calls to this method skip
                // the Bluetooth branch.
                hideRecordButton();
            } else {
                hideActionButtonsView();
            }
            hideDisplayKeyBoardButton();
            showNumericPad();
        }
        // The hour module is handled on its own, whatever the temperature layout.
        if (mJsonParamData != null && mJsonParamData.isDisplayHourModule()) {
            showHourViewAndManageClick(isReadOnlyMode);
        }
    }

    /**
     * show temperature response from controlViewBean.
     */
    private void showTemperatureResponse() {
        try {
            // With no saved responses, only the unmeasurement comment UI is reset.
            List<ControlResponseViewBean> responses = mControl.getResponses();
            if (responses != null && !mControl.getResponses().isEmpty()) {
                // The TEMPERATURE response is read as a map; temperatureMaintenance set to true
                // means it was saved as not measured.
                Map temperatureMap = (Map) ControlHelper.getResponse(mControl, EnumTypeResponse.TEMPERATURE);
                if (temperatureMap != null && temperatureMap.get("temperatureMaintenance") != null && (Boolean) temperatureMap.get("temperatureMaintenance")) {
                    // in defrosting mode, show response
                    mIsInDefrostingMode = true;
                    mDefrostingButton.setSelected(true);
                    // device_infos carries JSON for the saved reason and comment; without it the
                    // button stays selected but no reason text is restored.
                    String deviceInfos = (String) temperatureMap.get("device_infos");
                    if (deviceInfos != null) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value fill an array or
                        // collection field of the bean.
                        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                        TemperatureUnmeasurementResponseBean temperatureUnmeasurementResponseBean = null;
                        try {
                            temperatureUnmeasurementResponseBean = objectMapper.readValue(deviceInfos, TemperatureUnmeasurementResponseBean.class);
                        } catch (IOException ex) {
                            mLogger.error(mContext, "Error while parsing mControl" +
                                    "ViewBean.getJsonParam - TemperatureBluetoothParamsBean" + deviceInfos);
                        }
                        if (temperatureUnmeasurementResponseBean != null) {
                            // The stored key must be the name of an EnumUnmeasurmentReason
                            // constant, and also of an EnumParamTranslateFieldName constant for
                            // the label lookup below; otherwise valueOf throws
                            // IllegalArgumentException, which the PlatformException catch does not
                            // handle.
                            AvailableTemperatureUnmeasurementReasonBean reasonSelected = new AvailableTemperatureUnmeasurementReasonBean(EnumUnmeasurmentReason.valueOf(temperatureUnmeasurementResponseBean.getUnmeasurementReasonKey()), temperatureUnmeasurementResponseBean.getUnmeasurementReasonValue());
                            mTemperatureParentFragment.setReasonOfUnmeasurement(reasonSelected);
                            String reason = LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), EnumParamTranslateFieldName.valueOf(temperatureUnmeasurementResponseBean.getUnmeasurementReasonKey()), temperatureUnmeasurementResponseBean.getUnmeasurementReasonValue());
                            mDefrostingButtonText.setText(reason);
                            // A saved comment is shown as editable text; with none, the
                            // add-comment button appears when the parameters allow comments.
                            if (temperatureUnmeasurementResponseBean.getUnmeasurementReasonComment() != null && temperatureUnmeasurementResponseBean.getUnmeasurementReasonComment().length() > 0) {
                                showCommentWithText(temperatureUnmeasurementResponseBean.getUnmeasurementReasonComment());
                            } else {
                                if (mTemperatureParentFragment.getJsonParamData().isAllowAddCommentForUnmeasurement()) {
                                    mAddCommentForUnmeasurementButton.setVisibility(View.VISIBLE);
                                    mAddCommentForUnmeasurementButton.setOnClickListener(addNewCommentForUnmeasurementClickListener);
                                }
                            }
                            // The parent learns that the restored response is an unmeasured one
                            // with this reason.
                            mTemperatureListener.onUnmeasureButtonSelected(true, reasonSelected);
                        } else {
                            if (mTemperatureParentFragment.getJsonParamData().isAllowAddCommentForUnmeasurement()) {
                                mAddCommentForUnmeasurementButton.setVisibility(View.VISIBLE);
                                mAddCommentForUnmeasurementButton.setOnClickListener(addNewCommentForUnmeasurementClickListener);
                            } else {
                                mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
                                mAddCommentForUnmeasurementText.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A measured response: all defrosting and comment UI is hidden and cleared
                    // before the value is shown.
                    mDefrostingButton.setVisibility(View.GONE);
                    mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
                    mAddCommentForUnmeasurementText.setVisibility(View.GONE);
                    mAddCommentForUnmeasurementText.setText(null);
                    mAddCommentForUnmeasurementButton.setOnClickListener(null);
                    Number numberTemperatureMesured;
                    if (temperatureMap != null) {
                        numberTemperatureMesured = (Number) temperatureMap.get("temperature");
                        mTempUnit = (String) temperatureMap.get("temperatureUnit");
                        // iot_data marks a value that came from IoT; the gauge shows its measuring
                        // point and date, the listener receives it with the configured delay, and
                        // the load button turns into reload with delete.
                        if (temperatureMap.get("iot_data") != null) {
                            ObjectMapper objectMapper = new ObjectMapper();
                            objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                            try {
                                IotDataJsonBean iotData = objectMapper.readValue((String) temperatureMap.get("iot_data"), IotDataJsonBean.class);
                                if (iotData != null) {
                                    mTemperatureWidget.updateIotDeviceConnected(iotData.getMeasuringPointUuid(), iotData.getMeasureDate(), true);
                                    mTemperatureListener.onIotDataLoadedFromResponse(iotData, mJsonParamData.getIotDataDelay());
                                    refreshLoadedIotButton();
                                }
                            } catch (IOException ex) {
                                // show no number data
                                mTemperatureWidget.updateIotDeviceConnected(null, null, false);
                                mLogger.error(mContext, "Error while parsing mControl" +
                                        "ViewBean.getJsonParam - IotDataBean" + (String) temperatureMap.get("iot_data"));
                            }
                        } else {
                            // A pad or probe value is formatted by FormaterHelper using pattern
                            // and parsed back, so the returned string must be accepted by
                            // Double.parseDouble.
                            mTemperatureWidget.updateIotDeviceConnected(null, null, false);
                            mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(FormaterHelper.getNumberToString(numberTemperatureMesured, 1, pattern)), mTempUnit, false);
                        }
                    }
                }
            } else {
                // With no responses, the comment UI is cleared so nothing from an earlier state
                // stays visible.
                mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
                mAddCommentForUnmeasurementText.setVisibility(View.GONE);
                mAddCommentForUnmeasurementText.setText(null);
                mAddCommentForUnmeasurementButton.setOnClickListener(null);
            }
        } catch (PlatformException e) {
            mLogger.error(mContext, "Problem during getting temperature response", e);
        }
    }

    private void showHourViewAndManageClick(boolean isReadOnlyMode) {
        mHourWidgetLayout = findViewById(R.id.hourLayout);
        // The hour widget is editable only outside read-only mode and reports to the parent
        // fragment.
        mHourWidgetLayout.displayWidget(!isReadOnlyMode, mTemperatureParentFragment);
        displayHourResponseIfExists();
    }

    private void displayHourResponseIfExists() {
        try {
            Number response = (Number) ControlHelper.getResponse(mControl, EnumTypeResponse.HOUR);
            if (response != null) {
                // The HOUR response counts minutes since midnight; for example 605 gives 605 / 60
                // = 10 hours and 605 % 60 = 5 minutes.
                mHours = (int) ((response.longValue()) / 60);
                mMinutes = (int) ((response.longValue()) % 60);
                mHourWidgetLayout.setTime(response);
            } else {
                // With no saved hour, the current clock time is used; at 14:30 that gives 14 * 60
                // + 30 = 870 minutes.
                Calendar calendar = GregorianCalendar.getInstance();
                mHours = calendar.get(Calendar.HOUR_OF_DAY);
                mMinutes = calendar.get(Calendar.MINUTE);
                Integer nbMinutes = (mHours * 60) + mMinutes;
                mHourWidgetLayout.setTime(nbMinutes);
            }
        } catch (PlatformException e) {
            mLogger.error(mContext, "Problem during getting hour response", e);
        }
    }

    /**
     * hide record button if hour module is displayed, otherwise hide the whole buttons container.
     */
    private void hideActionButtonsView() {
        // The button container has to stay visible when the hour module is shown, so only the
        // record button is hidden then.
        if (mJsonParamData != null && (mJsonParamData.isDisplayHourModule())) {
            hideRecordButton();
        } else {
            findViewById(R.id.temperature_widget_buttons_container).setVisibility(View.GONE);
        }
    }

    private void hideRecordButton() {
        mHideRecordButton = true;
        mRecButon.setVisibility(View.GONE);
    }

    /**
     * Set record and disconnect actions and the defrosting button state.
     */
    public void displayActionButtons(boolean isReadOnlyMode) {
        // Clearing the flag lets later calls to setComponentDisplayType keep the Bluetooth layout.
        mHideRecordButton = false;
        // Toggles between record and reset. onMeasure gets !recordIspressed before the flag
        // changes, so the first press sends true with the current value, and the next sends false
        // and goes back to live probe display when still connected.
        mRecButon.setOnClickListener(recordAdd -> {
            mTemperatureListener.onMeasure(!recordIspressed, temperatureValueSelected, mTempUnit);
            if (!recordIspressed) {
                mRecordButtonText.setText(mContext.getString(R.string.button_reset));
                mRecordButtonText.setTextColor(ContextCompat.getColor(mContext, R.color.eezyGrayDark));
                mImageRecodButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_refresh));
                recordIspressed = true;
                // On recording, the gauge is frozen on the chosen value, which must be numeric
                // text for Double.parseDouble.
                if (mTemperatureWidget != null && temperatureValueSelected != null) {
                    mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(temperatureValueSelected), mTempUnit, false);
                    mTemperatureWidget.stopAnimation();
                }
            } else {
                displayViewForNewConnectedDevice();
            }
        });

        // Disconnect clears the stored favorite probe entry (putting null removes the key), marks
        // the device disconnected, hides this button and asks the parent to reset the probe.
        mDisconnectDevice.setOnClickListener(disconnectDevice -> {
            mLogger.debug("--------- DISCONNECT DEVICE AND REMOVE FROM FAVORITES -------------");
            SharedPreferences preferences = mContext.getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FAVORITES_PROB_MAC_ADDRESS", null);
            editor.apply();
            mDeviceConnected = false;
            mDisconnectDevice.setVisibility(View.GONE);
            if (mTemperatureListener != null) {
                mTemperatureListener.resetDevice();
            }
            mDevice = null;
        });

        // In read-only mode with comments allowed, any comment appears as plain text with no click
        // action and the add button is hidden.
        if (mJsonParamData != null && mJsonParamData.isAllowDefrosting()) {
            if (!isReadOnlyMode) {
                showDefrostingButton();
            } else {
                disableDefrostingButton(true);
                if (mJsonParamData.isAllowAddCommentForUnmeasurement()) {
                    mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
                    mAddCommentForUnmeasurementText.setVisibility(View.VISIBLE);
                    mAddCommentForUnmeasurementText.setOnClickListener(null);
                    mAddCommentForUnmeasurementButton.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Only acts while a probe is connected; otherwise the record button stays in its reset state.
     */
    public void displayViewForNewConnectedDevice() {
        if (mDeviceConnected) {
            enableRecButton();
            hideKeyboardView();
            if (mTemperatureWidget != null) {
                mTemperatureWidget.restartDisplayDeviceData();
            }
        }
    }

    /**
     * Hides the pad, brings back the keyboard button and erases the value, which also leaves
     * defrosting mode when active.
     */
    public void hideKeyboardView() {
        mNumericPad.setVisibility(GONE);
        showDisplayNumericPadButton();
        eraseResult();
    }

    private void enableRecButton() {
        mRecordButtonText.setText(mContext.getString(R.string.button_record));
        mRecordButtonText.setTextColor(ContextCompat.getColor(mContext, R.color.eezyRed));
        mImageRecodButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_record));
        // The flag is reset together with the visuals so the next press records again.
        recordIspressed = false;
    }

    /**
     * Overload for one probe kind; both overloads keep their source for the getDeviceData methods
     * and end in updateViewWithNewData.
     */
    public void updateDeviceConnectedData(BluethermReport blueThermReport, String reportDate, Double temperatureValue, String temperatureUnit) {
        mBlueThermReport = blueThermReport;
        if (mTemperatureWidget != null && blueThermReport != null) {
            mTemperatureWidget.updateDeviceConnectedData(blueThermReport);
        }
        updateViewWithNewData(reportDate, temperatureValue, temperatureUnit);
    }

    public void updateDeviceConnectedData(Device device, String reportDate, Double temperatureValue, String temperatureUnit) {
        mDevice = device;
        if (mTemperatureWidget != null && device != null) {
            mTemperatureWidget.updateDeviceConnectedData(device);
        }
        updateViewWithNewData(reportDate, temperatureValue, temperatureUnit);
    }

    /**
     * Every reading marks the probe connected and reveals record and disconnect, even if they were
     * hidden.
     */
    private void updateViewWithNewData(String reportDate, Double temperatureValue, String temperatureUnit) {
        mDeviceConnected = true;
        mRecButon.setVisibility(View.VISIBLE);
        mDisconnectDevice.setVisibility(View.VISIBLE);
        // The selection follows incoming data only until record is pressed or the pad opens, so a
        // recorded value is not overwritten by later readings.
        if (!recordIspressed) {
            temperatureValueSelected = reportDate;
        }
        mTempUnit = temperatureUnit;
        if (mTemperatureWidget != null) {
            mTemperatureWidget.updateTemperatureIndicator(temperatureValue, mTempUnit, true);
        }
    }

    public void displayViewForNoDeviceSelected() {
        // The reset button is offered only when the record button is part of the layout.
        if (!mHideRecordButton) {
            showReloadSearchButton();
        }
        if (mTemperatureWidget != null) {
            mTemperatureWidget.showNoDeviceConnected();
            mTemperatureWidget.hideDeviceData();
            mTemperatureWidget.stopAnimation();
        }
        showNumericPad();
    }

    /**
     * show reload button.
     */
    public void showReloadSearchButton() {
        // Reuses the record button as a reset control; enableRecButton restores it.
        mRecButon.setVisibility(View.VISIBLE);
        mRecordButtonText.setText(mContext.getString(R.string.button_reset));
        mRecordButtonText.setTextColor(ContextCompat.getColor(mContext, R.color.eezyGrayDark));
        mImageRecodButton.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_refresh));
    }

    /**
     * clear temperature value displayed in text and textView .
     */
    public void clearTemperature() {
        // Resets the pad and gauge but leaves mIsInDefrostingMode unchanged.
        temperatureValueSelected = null;
        mNumericPad.initPad();
        if (mTemperatureWidget != null) {
            mTemperatureWidget.clearTemperatureIndicator();
        }

        if (mIsInDefrostingMode) {
            // The defrosting label shows the translated reason when exactly one is configured, and
            // the generic unmeasurement text otherwise.
            if (mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList() != null && mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().size() == 1) {
                String reasonDefrosting = LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().get(0));
                mDefrostingButtonText.setText(reasonDefrosting);
            } else {
                mDefrostingButtonText.setText(mContext.getString(R.string.actions_temperature_unmeasurement));
            }

        }
    }

    public TemperatureWidget getTemperatureWidget() {
        return mTemperatureWidget;
    }

    /**
     * show defrosting button.
     */
    public void showDefrostingButton() {
        // Puts the button in its unselected, clickable state; its label changes only when exactly
        // one reason exists, otherwise the layout's label remains.
        mDefrostingButton.setSelected(false);
        mDefrostingButton.setEnabled(true);
        mDefrostingButton.setVisibility(View.VISIBLE);
        mDefrostingButton.setOnClickListener(mDefrostingClickListener);
        if (mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList() != null && !mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().isEmpty() && mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().size() == 1) {
            String reason = LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().get(0));
            mDefrostingButtonText.setText(reason);
        }
    }

    /**
     * show defrosting button as selected.
     *
     * @param disableOnClick also disable the button and its click
     */
    public void disableDefrostingButton(boolean disableOnClick) {
        // Always shows the button as selected; passing false keeps it clickable.
        mDefrostingButton.setVisibility(View.VISIBLE);
        mDefrostingButton.setSelected(true);
        if (disableOnClick) {
            mDefrostingButton.setEnabled(false);
            mDefrostingButton.setOnClickListener(null);
        }
    }

    /**
     * hide defrosting button.
     */
    public void hideDefrostingButton() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mDefrostingButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Format pattern handed to FormaterHelper when a saved temperature is redisplayed.
     */
    protected String pattern = "#";

    /**
     * Callers set mIsInDefrostingMode first, and this method draws that state. Entering disables
     * the pad, labels the button with the reason, notifies the parent and clears the gauge, which
     * therefore must be inflated; a null reason skips the label and the notification.
     */
    protected void displayViewForDefrostingMode(AvailableTemperatureUnmeasurementReasonBean reasonSelected) {
        if (mIsInDefrostingMode) {
            if (mNumericPad != null) {
                mNumericPad.disableNumericPad();
            }
            if (reasonSelected != null) {
                mDefrostingButtonText.setText(LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), reasonSelected));
                mTemperatureListener.onUnmeasureButtonSelected(true, reasonSelected);
            }
            mTemperatureWidget.clearTemperatureIndicator();
        } else {
            if (mNumericPad != null) {
                mNumericPad.enableNumericPad();
            }
            // Leaving restores the pad and the default label, tells the parent the unmeasured
            // state is gone and shows the add-comment button again when allowed.
            if (mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList() != null && mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().size() == 1) {
                String reasonDefrosting = LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().get(0));
                mDefrostingButtonText.setText(reasonDefrosting);
            } else {
                mDefrostingButtonText.setText(mContext.getString(R.string.actions_temperature_unmeasurement));
            }
            mTemperatureListener.onUnmeasureButtonSelected(false, null);
            mAddCommentForUnmeasurementText.setVisibility(View.GONE);
            if (mTemperatureParentFragment.getJsonParamData().isAllowAddCommentForUnmeasurement()) {
                mAddCommentForUnmeasurementButton.setVisibility(View.VISIBLE);
                mAddCommentForUnmeasurementButton.setOnClickListener(addNewCommentForUnmeasurementClickListener);
            }
        }
    }

    /**
     * The flag is cleared before displayViewForDefrostingMode so that the leaving branch runs; the
     * add-comment button it may show is then hidden again, and the parent is told to delete the
     * comment.
     */
    private void disableDefrostingMode() {
        mDefrostingButton.setSelected(false);
        mIsInDefrostingMode = false;
        displayViewForDefrostingMode(null);
        mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
        mAddCommentForUnmeasurementButton.setOnClickListener(null);
        mTemperatureListener.onDeleteComment();
    }

    //******************************************************* CLICK LISTENER *************************************************************************

    protected OnClickListener mDefrostingClickListener = v -> {
        // The defrosting button toggles: a second press leaves the mode, a first press picks a
        // reason.
        if (mIsInDefrostingMode) {
            disableDefrostingMode();
        } else {
            // The add-comment button is offered right away, even while the reason dialog is still
            // open.
            displayPopupChoiceOrResult();
            if (mTemperatureParentFragment.getJsonParamData().isAllowAddCommentForUnmeasurement()) {
                mAddCommentForUnmeasurementButton.setVisibility(View.VISIBLE);
                mAddCommentForUnmeasurementButton.setOnClickListener(this.addNewCommentForUnmeasurementClickListener);
            }
        }
    };

    /**
     * display popup choice for unmeasurement reason or display value.
     */
    private void displayPopupChoiceOrResult() {
        // More than one reason opens a non-cancelable dialog whose choice comes back through
        // onReasonSelected; exactly one enters the mode at once; a null or empty list does
        // nothing.
        if (mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList() != null && mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().size() > 1) {
            DisplayAvailableReasonsOfUnmeasurementDialog dialogFragment = new DisplayAvailableReasonsOfUnmeasurementDialog(mControl.getTypeControl(), this, mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList());
            dialogFragment.setCancelable(false);
            dialogFragment.show(mTemperatureParentFragment.getChildFragmentManager(), "audio");
        } else if (mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList() != null && !mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().isEmpty()) {
            mDefrostingButton.setSelected(true);
            mIsInDefrostingMode = true;
            AvailableTemperatureUnmeasurementReasonBean reasonSelected = mJsonParamData.getAvailableTemperatureUnmeasurementReasonBeanList().get(0);
            displayViewForDefrostingMode(reasonSelected);
        }
    }

    /**
     * The comment dialog opens only once the parent holds a reason and is prefilled with the
     * current comment; the result returns through onTextAddedOrModify.
     */
    private final OnClickListener addNewCommentForUnmeasurementClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTemperatureParentFragment.getReasonOfUnmeasurement() != null) {
                String textToAdd;
                if (mAddCommentForUnmeasurementText.getText() != null) {
                    textToAdd = mAddCommentForUnmeasurementText.getText().toString();
                } else {
                    textToAdd = "";
                }
                AddTextDialog addText = new AddTextDialog(TemperatureWidgetComponent.this, textToAdd, null, null);
                addText.show(mTemperatureParentFragment.getChildFragmentManager(), "AddCommentUnmeasurement");
            }
        }
    };

    private CustomNumericPad.NumericPadListener mNumericPadListener = new CustomNumericPad.NumericPadListener() {

        @Override
        public void onItemClick(String itemClicked) {
            try {
                // Pad keys are ignored in defrosting mode.
                if (!mIsInDefrostingMode) {
                    // The value is stored before the empty check, so an empty entry still replaces
                    // the selection before the exception below is logged.
                    temperatureValueSelected = itemClicked;
                    if (itemClicked == null || itemClicked.isEmpty()) {
                        // The exception is caught just below, so an empty entry is only logged and
                        // the parent is not notified.
                        throw new PlatformException(50, "The value can't be null or empty.");
                    }
                    // The default unit resource is used when no probe or saved response has set a
                    // unit.
                    if (mTempUnit == null) {
                        mTempUnit = mContext.getString(R.string.temperature_unit);
                    }
                    mTemperatureListener.onMeasureFromPad(temperatureValueSelected, mTempUnit);
                }
            } catch (PlatformException ptException) {
                mLogger.error(mContext, "Problem during update control.", ptException);
            }
        }

        @Override
        public void onEraseClick() {
            eraseResult();
        }
    };

    private OnClickListener onShowKeyBoardButtonListener = view -> showNumericPad();

    /**
     * Loads the most recent IoT data for the product and hands the first entry, with the
     * configured delay or null, to the parent. An empty result shows the gauge's no-data message;
     * a DatabaseException is only logged.
     */
    private OnClickListener mLoadOrReloadIoTDataClickListener = view -> {
        try {
            List<IotDataBean> iotDataBeanList = IotDataDAO.getInstance().findLastDataFromZoneList(mProduct);
            if (iotDataBeanList != null && !iotDataBeanList.isEmpty()) {
                mTemperatureListener.onIoTDataLoaded(iotDataBeanList.get(0), mJsonParamData != null ? mJsonParamData.getIotDataDelay() : null);
                refreshLoadedIotButton();
            } else {
                // show error message
                showIotNoData();
            }
        } catch (DatabaseException ex) {
            mLogger.error(mContext, "Error while finding last iot data from zone ");
        }
    };

    private OnClickListener mDeleteIotResponseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the IoT-loaded value and reports null value and unit, the same signal the pad
            // erase sends.
            temperatureValueSelected = null;
            if (mTemperatureWidget != null) {
                mTemperatureWidget.clearTemperatureIndicator();
            }
            mTemperatureListener.onMeasureFromPad(null, null);
        }
    };

    /**
     * eraseResult numericPad and reinitialise.
     */
    private void eraseResult() {
        // Inside defrosting mode, erasing leaves the mode, which notifies the parent through
        // onUnmeasureButtonSelected and onDeleteComment rather than onMeasureFromPad.
        temperatureValueSelected = null;
        if (mTemperatureWidget != null) {
            mTemperatureWidget.clearTemperatureIndicator();
        }
        if (mIsInDefrostingMode) {
            disableDefrostingMode();
        } else {
            mTemperatureListener.onMeasureFromPad(null, null);
        }
    }

    /**
     * get Current Unit.
     */
    public Object getCurrentUnit() {
        // Returns the unit string typed as Object.
        return mTempUnit;
    }

    //********************************************************* HIDE AND SHOW VIEW *********************************************************************

    /**
     * hide displayKeyBoard button.
     */
    private void hideDisplayKeyBoardButton() {
        if (mShowKeyBoardButton != null) {
            mShowKeyBoardButton.setVisibility(View.GONE);
        }
    }

    /**
     * show displayKeyBoard button.
     */
    private void showDisplayNumericPadButton() {
        if (mShowKeyBoardButton != null) {
            mShowKeyBoardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show NumericPad. And wait input.
     */
    private void showNumericPad() {
        // Setting recordIspressed stops probe readings from replacing the selection while the pad
        // is open. The gauge stops showing device data only when no value is selected yet.
        hideDisplayKeyBoardButton();
        recordIspressed = true;
        mNumericPad.setVisibility(View.VISIBLE);
        mTemperatureListener.onTemperaturePadOpened();
        if (!mHideRecordButton) {
            showReloadSearchButton();
        }
        if (mTemperatureWidget != null) {
            if (temperatureValueSelected == null) {
                mTemperatureWidget.stopDisplayDeviceData();
            }
            mTemperatureWidget.stopAnimation();
        }
    }

    /**
     * Minutes since midnight from the hour widget, or null when the hour module was never shown.
     */
    public Number getTimeValue() {
        if (mHourWidgetLayout != null) {
            return mHourWidgetLayout.getTime();
        }
        return null;
    }

    /**
     * Callback from reason for unmeasurement from dialog.
     *
     * @param reason
     */
    @Override
    public void onReasonSelected(AvailableTemperatureUnmeasurementReasonBean reason) {
        // The selected state and flag are set before drawing so displayViewForDefrostingMode takes
        // its entering branch.
        mDefrostingButton.setSelected(true);
        mIsInDefrostingMode = true;
        displayViewForDefrostingMode(reason);
    }

    /**
     * Add text listener.
     *
     * @param modifiedValue
     */
    @Override
    public void onTextAddedOrModify(String modifiedValue) {
        // modifiedValue must be non-null because its length is read; an empty comment is passed to
        // the parent as null.
        setCommentValue(modifiedValue);
        mTemperatureListener.onUnmeasurementCommentAdded(mUnmeasurementComment.length() > 0 ? mUnmeasurementComment : null);
    }

    @Override
    public void onClose() {
        // do nothing
    }

    /**
     * display comment or not.
     *
     * @param comment
     */
    public void setCommentValue(String comment) {
        // A non-empty comment replaces the add button with the text, which stays clickable for
        // editing only until the record is finished. An empty one hides the text and brings the
        // button back in defrosting mode.
        mUnmeasurementComment = comment;
        mAddCommentForUnmeasurementText.setText(comment);
        if (comment != null && !comment.isEmpty()) {
            mAddCommentForUnmeasurementText.setVisibility(View.VISIBLE);
            mAddCommentForUnmeasurementButton.setVisibility(View.GONE);
            if (!mTemperatureParentFragment.recordIsFinished()) {
                mAddCommentForUnmeasurementText.setOnClickListener(addNewCommentForUnmeasurementClickListener);
            }
        } else {
            mAddCommentForUnmeasurementText.setVisibility(View.GONE);
            if (mIsInDefrostingMode) {
                mAddCommentForUnmeasurementButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show comment with active click.
     *
     * @param comment
     */
    public void showCommentWithText(String comment) {
        setCommentValue(comment);
    }

    /**
     * update widget with the entered value.
     *
     * @param temperatureValueSelected
     */
    public void updateWidgetAfterValueChange(String temperatureValueSelected) {
        // The parameter shadows the field and is only drawn on the gauge, not stored; the value
        // must be numeric text.
        if (mTemperatureWidget != null && temperatureValueSelected != null) {
            mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(temperatureValueSelected), mTempUnit, false);
            mTemperatureWidget.stopAnimation();
        }
        hideIotData();
    }

    private void hideIotData() {
        // Manual entry replaces any IoT origin; the load button is offered only in IoT mode for a
        // Zone that has a client code.
        mTemperatureWidget.updateIotDeviceConnected(null, null, false);
        if (mJsonParamData != null && mJsonParamData.isIoTMode() && mProduct != null && mProduct instanceof Zone && ((Zone) mProduct).getCodeClient() != null) {
            showReloadIoTDataButton();
        }
    }

    /**
     * show IoT device data.
     */
    public void showIotDeviceParams(IotDataBean entity) {
        // Shows the IoT measuring point and date on the gauge when it exists.
        if (mTemperatureWidget != null) {
            mTemperatureWidget.updateIotDeviceConnected(entity.getMeasuringPointUuid(), entity.getMeasureDate(), true);
        }
    }

    /**
     * interface to notify when a temperature is measure by bluetooth probe.
     */
    public interface OnTemperatureActionListener {
        /**
         * save is true on the first record press and false when the button acts as reset.
         */
        void onMeasure(boolean save, String temperatureValue, String tempUnit);

        /**
         * Null value and unit mean the value was cleared.
         */
        void onMeasureFromPad(String temperatureValueSelected, String tempUnit);

        void onTemperaturePadOpened();

        void onDeleteComment();

        /**
         * isSelected true comes with the chosen reason; false comes with null.
         */
        void onUnmeasureButtonSelected(boolean isSelected, AvailableTemperatureUnmeasurementReasonBean reason);

        void onUnmeasurementCommentAdded(String comment);

        void onIoTDataLoaded(IotDataBean iotDataBean, Long iotDataDelay);

        void onIotDataLoadedFromResponse(IotDataJsonBean iotData, Long iotDataDelay);

        void resetDevice();
    }

    /**
     * One fragment serves as both listener and parent and must be set before any click, pad input
     * or response replay.
     */
    public void setOnTemperatureListener(TemperatureComponentFragment componentFragment) {
        mTemperatureListener = componentFragment;
        mTemperatureParentFragment = componentFragment;
    }

    /**
     * get ble device corresponding to the probe connected.
     *
     * @return
     */
    public BluethermReport getBlueThermReport() {
        return mBlueThermReport;
    }

    public Device getBleDevice() {
        return mDevice;
    }

    /**
     * Returns temperature data as a Map to store in the control response field.
     */
    public Map<String, String> getDeviceData() {
        // Only valid after the Device overload of updateDeviceConnectedData, since every field
        // except the temperature is read from mDevice.
        Map<String, String> deviceData = new HashMap<>();
        deviceData.put(DEVICE_NAME, mDevice.getDeviceName());
        deviceData.put(DEVICE_MODEL_NUMBER, mDevice.getModelNumber());
        deviceData.put(DEVICE_MANUFACTURER, mDevice.getManufacturerName());
        deviceData.put(DEVICE_SERIAL_NUMBER, mDevice.getSerialNumber());
        deviceData.put(DEVICE_TEMPERATURE, temperatureValueSelected);
        deviceData.put(DEVICE_TEMPERATURE_UNIT, mDevice.getUnit().getUnitString());
        deviceData.put(DEVICE_BATTERY_LEVEL, String.valueOf(mDevice.getBatteryLevel()));
        return deviceData;
    }

    /**
     * Returns temperature data as a Map to store in the control response field for LTD probe.
     */
    public Map<String, String> getDeviceDataLtd() {
        // Only valid after the BluethermReport overload, since the fields are read straight from
        // the stored report.
        Map<String, String> deviceData = new HashMap<>();

        deviceData.put(DEVICE_SERIAL_NUMBER, mBlueThermReport.serialNumber);
        deviceData.put(DEVICE_MODEL_NUMBER, mBlueThermReport.probeType);
        deviceData.put(DEVICE_TEMPERATURE, temperatureValueSelected);
        deviceData.put(DEVICE_TEMPERATURE_UNIT, mBlueThermReport.temperatureUnit);
        deviceData.put(DEVICE_BATTERY_LEVEL, String.valueOf(mBlueThermReport.batteryPercentage));
        return deviceData;
    }

    public Map<String, String> getUnmeasurementData(AvailableTemperatureUnmeasurementReasonBean reasonSelected) {
        Map<String, String> unmeasured = new HashMap<>();
        // Stores the reason enum name, its translated label and the comment, which may be null.
        unmeasured.put(UNMEASUREMENT_REASON_KEY, reasonSelected.getUnmeasurmentReasonKey().name());
        unmeasured.put(UNMEASUREMENT_REASON_VALUE, LocaleHelper.getInstance().getTrad(mControl.getTypeControl(), reasonSelected));
        unmeasured.put(UNMEASUREMENT_COMMENT, mUnmeasurementComment);
        return unmeasured;
    }

    public boolean isRecordIspressed() {
        return recordIspressed;
    }

    public void setRecordIspressed(boolean recordIspressed) {
        this.recordIspressed = recordIspressed;
    }

    //******************* IoT connected device show data manager

    /**
     * show reload button for IoT data.
     */
    public void showReloadIoTDataButton() {
        // Initial load state: network icon, load text, and the delete action hidden.
        findViewById(R.id.reloadIoTDataLayout).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.reloadIoTData_icon)).setImageResource(R.drawable.icon_reseau);
        ((AppCompatTextView) findViewById(R.id.reloadIoTData_text)).setText(mContext.getString(R.string.multi_temperature_iot_load_data_solo));
        findViewById(R.id.reloadIoTDataLayout).setOnClickListener(mLoadOrReloadIoTDataClickListener);
        findViewById(R.id.reloadIoTDataDeleteResponses).setVisibility(View.GONE);
    }

    /**
     * change load iot data button to reload iot data with delete button.
     */
    private void refreshLoadedIotButton() {
        ((AppCompatTextView) findViewById(R.id.reloadIoTData_text)).setText(mContext.getString(R.string.multi_temperature_iot_reload_data_solo));
        // After data is loaded, the delete action appears next to the reload label and clears the
        // loaded value.
        findViewById(R.id.reloadIoTDataDeleteResponses).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.reloadIoTData_icon)).setImageResource(R.drawable.icon_refresh);
        findViewById(R.id.reloadIoTDataDeleteResponses).setOnClickListener(mDeleteIotResponseClickListener);
    }

    /**
     * hide iot loader button.
     */
    public void hideIotButton() {
        // Hides both the load and delete controls.
        findViewById(R.id.reloadIoTDataLayout).setVisibility(View.GONE);
        findViewById(R.id.reloadIoTDataDeleteResponses).setVisibility(View.GONE);
    }

    private void showIotNoData() {
        // Requires the gauge to be inflated.
        mTemperatureWidget.showIotNoData();
    }

}
