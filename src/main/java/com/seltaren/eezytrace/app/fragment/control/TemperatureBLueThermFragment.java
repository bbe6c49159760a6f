/*
 * Captures a temperature reading for a control, either from a Bluetooth probe or by hand on a
 * numeric pad, and shows each stage in child fragments swapped into R.id.bluetherm_container. Two
 * probe paths run side by side: a ThermaLib-based service whose callbacks are in
 * mThermalibCallbacks, and a socket-based "Ltd" service whose events arrive through an
 * AbstractBluetoothHandle. Boolean flags record which child is showing, and the tab clicks read
 * them to decide what to restore. onStart registers callbacks and starts the Ltd service, and
 * onStop tears both services down. getUpdateResponses turns mInputValue and any device details
 * into ResponseBean objects; a finished record only redisplays its stored value.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.seltaren.androidiot.service.bluetooth.AbstractBluetoothHandle;
import com.seltaren.androidiot.service.bluetooth.IBluetoothBluTherm;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BlueThermService;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BlueThermServiceLtd;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueNumericFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermListFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermNotFoundFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueblueDownloadFragment;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

/**
 * Listens to its two tabs as an OnClickListener and to the reading screen as an
 * OnTemperatureActionListener, which delivers measurements and the defrosting choice.
 */
public class TemperatureBLueThermFragment extends TemperatureFragment implements OnClickListener, BlueThermFragment.OnTemperatureActionListener {

    /**
     * Keys of the device map that getUpdateResponses serialises to JSON under "device_infos";
     * getDeviceDataLtd leaves out the name and manufacturer keys.
     */
    private static final String DEVICE_SERIAL_NUMBER = "device_serial_number";
    private static final String DEVICE_MODEL_NUMBER = "device_model_number";
    private static final String DEVICE_MANUFACTURER = "device_manufacturer";
    private static final String DEVICE_NAME = "device_name";
    private static final String DEVICE_TEMPERATURE = "device_temperature";
    private static final String DEVICE_TEMPERATURE_UNIT = "device_temperature_unit";
    private static final String DEVICE_BATTERY_LEVEL = "device_battery_level";

    /**
     * Logger for this class
     */
    private static final Logger mLogger = Logger.getLogger(TemperatureBLueThermFragment.class);

    /**
     * ThermaLib device; when it is non-null it is preferred over mBlueThermReport as the source of
     * device details, and it is disconnected and cleared on stop or reset.
     */
    private Device mDevice;
    /**
     * Last report from the Ltd service, set in onMesureFinish and cleared in onStop.
     */
    private BluethermReport mBlueThermReport = null;
    /**
     * Argument passed to the Ltd service's onStart each time that service is started.
     */
    protected final String BLUETHERM_NAME = "blue";

    private AbstractBluetoothHandle abstractBluetoothHandle;
    private BlueThermService iBluetoothBluTherm;
    private IBluetoothBluTherm iBluetoothBluThermLtd;

    /**
     * Boxed flags describing the current child fragment; they are set to false only on the
     * open-record path of initOnActivityCreated.
     */
    private Boolean numericPadActive;
    private Boolean probIsConnected;
    private Boolean blueThermNotFoundFragmentIsActive;

    private Boolean mDownloadFragmentIsActive;
    private Boolean mBlueThermListFragmentisActive;
    private boolean mDefrostingSelected;
    private TextView textView_bluetherm;
    private TextView textView_keyboard;
    private FragmentManager fragmentManager;


    @Override
    protected void initOnActivityCreated() throws PlatformException {

        super.initOnActivityCreated();
        // Cached manager used by most transactions; some paths call getFragmentManager() directly
        // instead.
        fragmentManager = getFragmentManager();

        // An open record starts probe discovery, while a finished or missing record only
        // redisplays the stored reading.
        if (!isRecordIsfinished()) {
            // Chained assignment resets all five flags to false in one statement.
            numericPadActive = probIsConnected = blueThermNotFoundFragmentIsActive = mBlueThermListFragmentisActive = mDownloadFragmentIsActive = false;
            textView_keyboard = (TextView) mRootView.findViewById(R.id.numeric);
            textView_keyboard.setSelected(false);
            textView_keyboard.setOnClickListener(this);

            textView_bluetherm = (TextView) mRootView.findViewById(R.id.blueTherm);
            // The probe tab starts selected because the device list is the first child shown.
            textView_bluetherm.setSelected(true);
            textView_bluetherm.setOnClickListener(this);

            // LE search starts first, then the Ltd handle is attached, then the list fragment is
            // shown; the handle callbacks look that list up by tag and skip it while it is absent.
            initBlueThermLeService();
            initBlueThermLtdService();
            initDeviceListFragment();


        } else {

            // Read-only path: the stored temperature and unit are taken from the saved response of
            // this control's type.
            if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {

                Map result = getControlResponseWithType();
                if (result != null) {
                    Number temp = (Number) result.get("temperature");
                    mTempUnit = (String) result.get("temperatureUnit");
                    // Formats to one decimal with pattern, then drops a trailing ".0", so 12 shows
                    // as "12" while 12.5 stays "12.5".
                    mInputValue = FormaterHelper.getNumberToString(temp, 1, pattern);
                    if (mInputValue.endsWith(".0"))
                        mInputValue = mInputValue.substring(0, mInputValue.length() - 2);
                    // Built with a fixed value and unit and given no listener, unlike the live
                    // paths, so it cannot feed new measurements back.
                    BlueThermFragment blueThermFragment = BlueThermFragment.newInstance(mInputValue, mTempUnit);
                    fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
                }
            }
        }

    }


    /**
     * Init Ltd service
     */
    private void initBlueThermLtdService() {

        // A new handle is created on every call, replacing any earlier one.
        abstractBluetoothHandle = getAbstractBluetoothLtdHandle();
        // The service is created only when the field is null; the handle is attached again on
        // every call.
        if (iBluetoothBluThermLtd == null) {
            iBluetoothBluThermLtd = new BlueThermServiceLtd(mRootView.getContext(), getString(R.string.temperature_unit));
        }
        iBluetoothBluThermLtd.setHandle(abstractBluetoothHandle);
    }

    /**
     * Init Le service
     */
    private void initBlueThermLeService() {

        // Reuses an existing service but starts a new search on every call.
        if (iBluetoothBluTherm == null) {
            iBluetoothBluTherm = new BlueThermService(mRootView.getContext());
        }
        iBluetoothBluTherm.search();
    }


    private AbstractBluetoothHandle getAbstractBluetoothLtdHandle() {

        // Routes Ltd service events to the UI; most branches check isVisible() so a hidden
        // fragment makes no transactions.
        return new AbstractBluetoothHandle(getActivity()) {

            @Override
            protected void onNoDeviceFound() {
                // Clears the download flag before switching to the not-found screen, which only
                // happens while visible.
                mDownloadFragmentIsActive = false;
                if (isVisible()) {
                    startNotFoundFragment();
                }
            }

            @Override
            protected void errorPrinterMessage(HashMap<String, Exception> map) {
                String message = getString(R.string.error_failed_to_connect_to_prob);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                // Only the last key the loop visits is kept, and HashMap iteration order is
                // unspecified, so with several entries the logged address could be any one of
                // them.
                String displayMsg = "";
                for (String printerAddress : map.keySet()) {
                    displayMsg = printerAddress;
                }
                // The exception only carries the address into the log; it is not thrown.
                PlatformException e = new PlatformException(416, displayMsg);
                mLogger.error(message, e);

            }

            @Override
            protected void onStartReadData(BluetoothSocket bluetoothSocket) {

                // While hidden, the socket is disconnected rather than read.
                if (isVisible()) {
                    iBluetoothBluThermLtd.onReadBluetoothOutputStream(bluetoothSocket);
                } else {
                    iBluetoothBluThermLtd.onDisconnect();
                }

            }

            @Override
            public void onAppairedDeviceFound(ArrayList<BluetoothDevice> arrayList) {


                // Each paired device is added to the list fragment, which is looked up by tag once
                // per device; nothing is added once the record is finished.
                if (!isRecordIsfinished()) {
                    for (BluetoothDevice bleDevices : arrayList) {
                        if (getFragmentManager().findFragmentByTag("FragmentListMultiDevice") != null)
                            ((BlueThermListFragment) getFragmentManager().findFragmentByTag("FragmentListMultiDevice")).updateListWithDevice(bleDevices);
                    }
                }
            }

            @Override
            public void onNewDeviceFound(BluetoothDevice bluetoothDevice) {

                // New devices are only listed while the record is open, this fragment is visible,
                // the numeric pad is not in use and the list fragment is itself visible.
                if (!isRecordIsfinished() && isVisible() && !numericPadActive) {
                    if (getFragmentManager().findFragmentByTag("FragmentListMultiDevice") != null && getFragmentManager().findFragmentByTag("FragmentListMultiDevice").isVisible()) {
                        ((BlueThermListFragment) getFragmentManager().findFragmentByTag("FragmentListMultiDevice")).updateListWithDevice(bluetoothDevice);
                    }
                }

            }

            @Override
            protected void onDiscoveryFinished() {
                if (isVisible() && !numericPadActive) {
                    // Ends the list's loading state, under the same visibility and pad conditions
                    // used when adding devices.
                    if (getFragmentManager().findFragmentByTag("FragmentListMultiDevice") != null && getFragmentManager().findFragmentByTag("FragmentListMultiDevice").isVisible()) {
                        ((BlueThermListFragment) getFragmentManager().findFragmentByTag("FragmentListMultiDevice")).finishLoading();
                    }
                }
            }

            @Override
            protected void onMesureFinish(final BluethermReport report) {

                // The report and its unit are stored even when hidden or on the pad, so
                // getUpdateResponses can still attach the device details.
                mDownloadFragmentIsActive = false;
                mBlueThermListFragmentisActive = false;
                blueThermNotFoundFragmentIsActive = false;
                mBlueThermReport = report;
                mTempUnit = mBlueThermReport.temperatureUnit;

                // probIsConnected makes the reading screen appear only on the first report; later
                // reports leave the current child in place.
                if (isVisible() && !numericPadActive && !probIsConnected) {
                    final BlueThermFragment blueThermFragment = new BlueThermFragment();
                    // Registering this fragment routes measurements to onMeasure and the
                    // defrosting choice to onDefrostingButtonSelected.
                    blueThermFragment.setOnTemperatureListener(TemperatureBLueThermFragment.this);
                    fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
                    probIsConnected = true;
                }

                if (isVisible()) {
                    if (numericPadActive) {
                    }
                }
            }
        };


    }

    /**
     * Init the fragment for listed the detected device
     */
    private void initDeviceListFragment() {

        // The flag is set even when no fragment is shown, so a later tap on the probe tab takes
        // the reset branch in onClick.
        mBlueThermListFragmentisActive = true;
        if (isVisible() && !numericPadActive) {


            if (getActivity() != null && !getActivity().isFinishing()) {
                final BlueThermListFragment deviceChooserFragment = new BlueThermListFragment();
                // The tag "FragmentListMultiDevice" is the one the handle callbacks search for.
                getFragmentManager().beginTransaction().replace(R.id.bluetherm_container, deviceChooserFragment, "FragmentListMultiDevice").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Start the fragment to inform that
     * no prob has been associated
     */
    private void startNotFoundFragment() {

        // Marks not-found as the only active state, so a later probe-tab tap reopens this screen.
        blueThermNotFoundFragmentIsActive = true;
        mBlueThermListFragmentisActive = mDownloadFragmentIsActive = probIsConnected = false;

        if (getActivity() != null && !getActivity().isFinishing()) {
            // commit() is asynchronous, so executePendingTransactions() is needed before
            // findFragmentByTag, or the lookup would return null and getView() would fail.
            getFragmentManager().beginTransaction().replace(R.id.bluetherm_container, new BlueThermNotFoundFragment(), "blueThermNotFounded").commit();
            getFragmentManager().executePendingTransactions();
            TextView button = (TextView) getFragmentManager().findFragmentByTag("blueThermNotFounded").getView().findViewById(R.id.resetNotFound);
            // The reset button restarts discovery through reinitDeviceListAndService.
            button.setOnClickListener(setNotFoundListner());
        }

    }

    @Override
    public void setListnerInNumericPad() {
        // NOOP
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the pad marks it active, which stops the probe callbacks from replacing it;
            // the view is found after the transaction runs so mNumericPadListener can be attached.
            case R.id.numeric:
                if (!isRecordIsfinished() && isVisible()) {
                    numericPadActive = true;
                    textView_keyboard.setSelected(true);
                    textView_bluetherm.setSelected(false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        fragmentManager.beginTransaction().replace(R.id.bluetherm_container, new BlueNumericFragment(), "blueThermNumericPad").commit();
                        fragmentManager.executePendingTransactions();
                        mNumericPad = (CustomPositiveNumericPad) fragmentManager.findFragmentByTag("blueThermNumericPad").getView().findViewById(R.id.numericPadBlueTherm);
                        mNumericPad.setNumericPadListener(mNumericPadListener);
                    }
                }

                break;
            // Leaving the pad restores the probe view in this order: list active resets discovery,
            // not-found reopens that screen, a connected probe with no download in progress gets a
            // fresh reading screen, and anything else shows the download screen.
            case R.id.blueTherm:
                numericPadActive = false;
                fragmentTextViewSwitchState();
                if (!isRecordIsfinished() && isVisible()) {
                    if (mBlueThermListFragmentisActive) {
                        reinitDeviceListAndService();
                    } else if (blueThermNotFoundFragmentIsActive) {
                        startNotFoundFragment();
                    } else if (!mDownloadFragmentIsActive && (isRecordIsfinished() || probIsConnected)) {
                        if (!isRecordIsfinished()) {
                            if (probIsConnected && getActivity() != null && !getActivity().isFinishing()) {
                                final BlueThermFragment blueThermFragment = new BlueThermFragment();
                                blueThermFragment.setOnTemperatureListener(this);
                                fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
                                numericPadActive = false;
                            }
                        }
                    } else {
                        // Fallback when no other state applies, for example after onStart reset
                        // probIsConnected while a report had been received; the download flag is
                        // set so the next tap does not reopen the reading screen.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            fragmentManager.beginTransaction().replace(R.id.bluetherm_container, new BlueblueDownloadFragment(), "FragmentDownloadProbResponse").commitAllowingStateLoss();
                        }
                        mDownloadFragmentIsActive = true;
                        mBlueThermListFragmentisActive = blueThermNotFoundFragmentIsActive = probIsConnected = false;
                    }
                }

                break;
        }


    }

    /**
     * Reset BleService and fragment
     */
    private void reinitDeviceListAndService() {

        // The current device is disconnected before discovery restarts.
        if (mDevice != null) {
            mDevice.requestDisconnection();
            mDevice = null;
        }
        initDeviceListFragment();
        // The Ltd service is torn down so that initBlueThermLtdService builds a new one with a new
        // handle.
        disconnectLtdService();
        // True when initBlueThermLeService is about to create a service; only a new instance needs
        // the callbacks registered, since an existing one keeps its earlier registration.
        boolean leServiceCreated = iBluetoothBluTherm == null;
        initBlueThermLeService();
        if (leServiceCreated) {
            iBluetoothBluTherm.register(mThermalibCallbacks);
        }
        initBlueThermLtdService();
        // Starting the new Ltd service here takes the place of the start onStart would normally
        // perform.
        iBluetoothBluThermLtd.onStart(BLUETHERM_NAME);
    }

    /**
     * A connection failure is logged and not rethrown, so callers get no signal that it failed.
     */
    private void tryToConnectProbSelected(BluetoothDevice selectedDevice) {

        try {
            iBluetoothBluTherm.connectDevice(selectedDevice);
        } catch (ThermaLibException e) {
            mLogger.error("Error while connecting probe...", new PlatformException(1, "Error while connecting probe...", e));
        }
    }

    /**
     * tab switcher
     */
    private void fragmentTextViewSwitchState() {
        // Visual state only: the pad tab is deselected and the probe tab is selected.
        textView_keyboard.setSelected(false);
        textView_bluetherm.setSelected(true);
    }

    /**
     * Reinit when probe is not found
     */
    private OnClickListener setNotFoundListner() {

        // Each press resets the device, the list and both services.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                reinitDeviceListAndService();
            }
        };
    }

    @Override
    protected List<ResponseBean> getUpdateResponses() {

        List<ResponseBean> result = new ArrayList<>();
        Map temp = null;
        // The ThermaLib device is preferred; the Ltd report is used only when no device is set,
        // and with neither no device details are sent.
        if (mDevice != null)
            temp = getDeviceData();
        else if (mBlueThermReport != null)
            temp = getDeviceDataLtd();
        Map infos = new HashMap();

        // Manual entry drops device details and uses the default unit resource, so a probe report
        // followed by pad input is saved without "device_infos".
        if (temp != null && !numericPadActive) {

            infos.put("device_infos", new JSONObject(temp).toString());
            infos.put("temperatureUnit", temp.get(DEVICE_TEMPERATURE_UNIT));

        } else
            infos.put("temperatureUnit", getString(R.string.temperature_unit));

        // mInputValue must hold a parseable number here, because Float.valueOf throws
        // NumberFormatException otherwise.
        infos.put("temperature", Float.valueOf(mInputValue));
        result.add(new ResponseBean(true, EnumTypeResponse.TEMPERATURE, infos));

        // Add the defrosting mode
        if (mDefrostingModeIsEnabled) {
            // Defrosting mode reports the last selection made by the user.
            result.add(new ResponseBean(true, EnumTypeResponse.MAINTENANCE, Boolean.valueOf(mDefrostingSelected)));
        }

        return result;
    }


    /**
     * Every value is stored as a String, with the battery level converted by String.valueOf.
     */
    private Map<String, String> getDeviceData() {

        Map<String, String> deviceAttributes = new HashMap<>();
        deviceAttributes.put(DEVICE_NAME, mDevice.getDeviceName());
        deviceAttributes.put(DEVICE_MODEL_NUMBER, mDevice.getModelNumber());
        deviceAttributes.put(DEVICE_MANUFACTURER, mDevice.getManufacturerName());
        deviceAttributes.put(DEVICE_SERIAL_NUMBER, mDevice.getSerialNumber());
        deviceAttributes.put(DEVICE_TEMPERATURE, mInputValue);
        deviceAttributes.put(DEVICE_TEMPERATURE_UNIT, mDevice.getUnit().getUnitString());
        deviceAttributes.put(DEVICE_BATTERY_LEVEL, String.valueOf(mDevice.getBatteryLevel()));
        return deviceAttributes;
    }

    /**
     * probeType is stored under the model-number key.
     */
    private Map<String, String> getDeviceDataLtd() {

        Map<String, String> deviceAttributes = new HashMap<>();
        deviceAttributes.put(DEVICE_SERIAL_NUMBER, mBlueThermReport.serialNumber);
        deviceAttributes.put(DEVICE_MODEL_NUMBER, mBlueThermReport.probeType);
        deviceAttributes.put(DEVICE_TEMPERATURE, mInputValue);
        deviceAttributes.put(DEVICE_TEMPERATURE_UNIT, mBlueThermReport.temperatureUnit);
        deviceAttributes.put(DEVICE_BATTERY_LEVEL, String.valueOf(mBlueThermReport.batteryPercentage));
        return deviceAttributes;
    }

    /**
     * A valid non-null value updates the widget, result and control, while probIsConnected is set
     * even for an invalid one; only PlatformException is caught, so a non-numeric value would let
     * NumberFormatException from parseDouble propagate.
     */
    @Override
    public void onMeasure(boolean valide, String value) {

        try {
            if (valide && value != null) {
                mInputValue = value;
                mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(value), mTempUnit, true);
                setResult(value, null);
                updateControl();
            }
            probIsConnected = true;
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Problem during update control.", e);
        }
    }

    @Override
    public void onDefrostingButtonSelected(boolean isSelected) {
        // Stored for getUpdateResponses, which reports it only when defrosting mode is enabled.
        mDefrostingSelected = isSelected;
    }

    /**
     * Callbacks for the ThermaLib service, registered in onStart and again in
     * reinitDeviceListAndService whenever a new service is created.
     */
    ThermaLib.ClientCallbacks mThermalibCallbacks = new ThermaLib.ClientCallbacksBase() {
        @Override
        public void onDeviceUpdated(@NonNull Device device, long lastUpdateTimeMs) {

            // Only updates for the device whose serial number matches mDevice are handled, and
            // only while visible, off the pad and with a live activity.
            if (isVisible() && !numericPadActive && device != null && mDevice != null && device.getSerialNumber().equals(mDevice.getSerialNumber()) && getActivity() != null && !getActivity().isFinishing()) {
                mDownloadFragmentIsActive = mBlueThermListFragmentisActive = blueThermNotFoundFragmentIsActive = false;
                if (!probIsConnected) {
                    final BlueThermFragment blueThermFragment = new BlueThermFragment();
                    blueThermFragment.setOnTemperatureListener(TemperatureBLueThermFragment.this);
                    fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
                    probIsConnected = true;
                }

                // Pushes the updated device to the reading screen when it is present and visible.
                if (isVisible() && !numericPadActive && getFragmentManager().findFragmentByTag("blueThermFounded") != null && getFragmentManager().findFragmentByTag("blueThermFounded").isVisible()) {
                    ((BlueThermFragment) getFragmentManager().findFragmentByTag("blueThermFounded")).updateValue(device);
                }
            }
        }

        @Override
        public void onDeviceConnectionStateChanged(@NonNull Device device, @NonNull Device.ConnectionState newState, long lastUpdateTimeMs) {

            // Compares by identity with mDevice and reads the state from the device itself instead
            // of newState.
            if (device == mDevice && device.getConnectionState() == Device.ConnectionState.DISCONNECTED) {
                startNotFoundFragment();
            }
        }
    };

    @Override
    public void onStart() {

        // Clearing this before services restart makes the next measurement show the reading screen
        // again.
        probIsConnected = false;
        if (iBluetoothBluTherm != null) {
            iBluetoothBluTherm.register(mThermalibCallbacks);
        }
        if (iBluetoothBluThermLtd != null) {
            iBluetoothBluThermLtd.onStart(BLUETHERM_NAME);
        }
        super.onStart();

    }

    @Override
    public void onStop() {

        if (iBluetoothBluTherm != null) {
            // Stops the LE search before the device is disconnected and the references are
            // cleared.
            iBluetoothBluTherm.cancel();
        }

        if (mDevice != null) {
            mDevice.requestDisconnection();
            mDevice = null;
        }
        mBlueThermReport = null;
        // With the field null, the next initBlueThermLeService creates a new service, and onStart
        // skips registration until then.
        iBluetoothBluTherm = null;
        disconnectLtdService();
        super.onStop();
    }

    private void disconnectLtdService() {

        // The handle is detached from the service before it disconnects; the field is nulled so
        // the next init creates a new service.
        abstractBluetoothHandle = null;
        if (iBluetoothBluThermLtd != null) {
            iBluetoothBluThermLtd.setHandle(null);
            iBluetoothBluThermLtd.onDisconnect();
        }
        iBluetoothBluThermLtd = null;
    }

    /**
     * TRUE if the record is finished, locked...
     */
    private boolean isRecordIsfinished() {
        // A missing record counts as finished, as does one being finalised.
        return mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized();
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout that provides R.id.numeric, R.id.blueTherm and R.id.bluetherm_container.
        return R.layout.fragment_ctrl_temperature_bluetooth;
    }

}
