/*
 * Drives temperature probe discovery and readings over two paths. One is a classic Bluetooth
 * service fed by an AbstractBluetoothHandle, and the other is a ThermaLib-backed BlueThermService
 * fed by BLE client callbacks. Both paths update an optional listener that manages the device list
 * and the loading and not-found views. They also publish state names, reports or devices through
 * TemperatureBluetoothDataPublished. One shared instance holds the services, the last updated
 * device and the current BlueToothFragmentState, which callbacks overwrite as events arrive. Start
 * with setListener and initBlueThermLeService or reinitDeviceListAndService, and end with
 * stopBlueToothService.
 */
package com.seltaren.eezytrace.app.helper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.Toast;

import com.seltaren.androidiot.service.bluetooth.AbstractBluetoothHandle;
import com.seltaren.androidiot.service.bluetooth.IBluetoothBluTherm;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BlueThermService;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BlueThermServiceLtd;
import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.BlueToothFragmentState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.TemperatureBluetoothDataPublished;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;

public class TemperatureBluetoothHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TemperatureBluetoothHelper mInstance;

    /**
     * Created by initBlueThermLeService and set to null by stopBlueToothService when the built-in
     * default is disabled, so both getters below can return null.
     */
    private BlueThermService iBluetoothBluTherm;
    /**
     * Created once and kept across stops; stopBlueToothService only disconnects it.
     */
    private IBluetoothBluTherm iBluetoothBluThermLtd;
    private AbstractBluetoothHandle abstractBluetoothHandle;

    /**
     * Last device passed to onDeviceUpdated; the connection-state callback ignores every other
     * device.
     */
    private Device mDevice;
    private OnTemperatureHelperActionsListener temperatureHelperActionsListener;

    /**
     * Starts as START and is overwritten by the callbacks and by reinitDeviceListAndService.
     */
    BlueToothFragmentState blueToothFragmentState = BlueToothFragmentState.START;
    private static final Logger mLogger = Logger.getLogger(TemperatureBluetoothHelper.class);
    private static final String BLUETHERM_NAME = "blue";

    public static TemperatureBluetoothHelper getInstance() {
        if (mInstance == null)
            mInstance = new TemperatureBluetoothHelper();

        return mInstance;
    }

    public void setListener(OnTemperatureHelperActionsListener temperatureHelperActionsListener) {
        this.temperatureHelperActionsListener = temperatureHelperActionsListener;
    }

    /**
     * Translates classic Bluetooth events into listener calls and published state; the captured
     * context supplies strings and the toast.
     */
    private AbstractBluetoothHandle getAbstractBluetoothLtdHandle(final Context context) {

        return new AbstractBluetoothHandle(context) {

            @Override
            protected void onNoDeviceFound() {
                // The state is published before the listener check, so subscribers see NOT_FOUND
                // even when no listener is set.
                blueToothFragmentState = BlueToothFragmentState.NOT_FOUND;
                TemperatureBluetoothDataPublished.getInstance().publish(blueToothFragmentState.name());
                if (temperatureHelperActionsListener != null)
                    temperatureHelperActionsListener.onShowNotFoundView();
            }

            @Override
            protected void errorPrinterMessage(HashMap<String, Exception> errorsList) {
                // Shows a long toast, then logs one PlatformException that carries a single key
                // from the error map.
                String error = context.getString(R.string.error_failed_to_connect_to_prob);
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();

                // Only the last failing key is reported
                String lastMac = "";
                // HashMap keySet order is unspecified, so the key kept here is whichever one
                // iteration reaches last, not necessarily the latest failure. An empty map keeps
                // the initial value.
                for (String key : errorsList.keySet()) {
                    lastMac = key;
                }

                PlatformException platformException = new PlatformException(416, lastMac);
                mLogger.error(error, platformException);
            }

            @Override
            protected void onStartReadData(BluetoothSocket bluetoothSocket) {
                // Reading is delegated to the classic service and skipped while that service does
                // not exist.
                if (iBluetoothBluThermLtd != null) {
                    iBluetoothBluThermLtd.onReadBluetoothOutputStream(bluetoothSocket);
                }
            }

            @Override
            public void onAppairedDeviceFound(ArrayList<BluetoothDevice> appairedDevices) {
                // Each paired device is forwarded on its own call to the listener.
                for (BluetoothDevice device : appairedDevices) {
                    if (temperatureHelperActionsListener != null)
                        temperatureHelperActionsListener.onUpdateListWithDevice(device);
                }
            }

            @Override
            public void onNewDeviceFound(BluetoothDevice bluetoothDevice) {
                if (temperatureHelperActionsListener != null)
                    temperatureHelperActionsListener.onUpdateListWithDevice(bluetoothDevice);
            }

            @Override
            protected void onDiscoveryFinished() {
                // Here the listener is told before the state is published, the reverse of
                // onNoDeviceFound.
                blueToothFragmentState = BlueToothFragmentState.DISCOVRY_FINISH;
                if (temperatureHelperActionsListener != null)
                    temperatureHelperActionsListener.onFinishLoading();
                TemperatureBluetoothDataPublished.getInstance().publish(blueToothFragmentState.name());
            }

            @Override
            protected void onMesureFinish(BluethermReport bluethermReport) {
                // The state changes, but the report object is published instead of the state name.
                blueToothFragmentState = BlueToothFragmentState.CONNECTED;
                TemperatureBluetoothDataPublished.getInstance().publish(bluethermReport);
            }
        };
    }

    /**
     * BLE callbacks, registered on the ThermaLib service by initBlueThermLeService.
     */
    ThermaLib.ClientCallbacks mThermalibBLECallbacks = new ThermaLib.ClientCallbacksBase() {

        @Override
        public void onDeviceConnectionStateChanged(final Device device, Device.ConnectionState connectionState, long ms) {
            // Reference comparison: only the device last seen in onDeviceUpdated counts, and
            // before any update mDevice is null, so every event is ignored.
            if (device == mDevice) {
                if (device.getConnectionState() == Device.ConnectionState.DISCONNECTED) {
                    blueToothFragmentState = BlueToothFragmentState.NOT_FOUND;
                    TemperatureBluetoothDataPublished.getInstance().publish(blueToothFragmentState.name());
                }
            }
        }

        @Override
        public void onScanComplete(int scanResult, int deviceCount) {
            // A scanResult of 0 with no devices shows the not-found view. A scanResult of 0 with
            // some devices lists every device from ThermaLib and then finishes loading. A
            // scanResult of -1 shows the not-found view. Any other value does nothing.
            if (scanResult == 0 && deviceCount == 0) {
                if (temperatureHelperActionsListener != null) temperatureHelperActionsListener.onShowNotFoundView();

            } else if (scanResult == 0 && deviceCount > 0) {
                if (iBluetoothBluTherm != null) {
                    for (Device device : iBluetoothBluTherm.getThermaLib().getDeviceList()) {
                        if (temperatureHelperActionsListener != null)
                            temperatureHelperActionsListener.onUpdateListWithDevice(device);
                    }
                }

                if (temperatureHelperActionsListener != null) temperatureHelperActionsListener.onFinishLoading();
            } else if (scanResult == -1) {
                if (temperatureHelperActionsListener != null) temperatureHelperActionsListener.onShowNotFoundView();
            }
        }

        @Override
        public void onNewDevice(final Device device, long ms) {
            if (temperatureHelperActionsListener != null) temperatureHelperActionsListener.onUpdateListWithDevice(device);
        }

        @Override
        public void onDeviceUpdated(final Device device, long ms) {
            // Each update marks the state CONNECTED, remembers the device for disconnect tracking
            // and publishes the device object itself.
            if (device != null) {
                blueToothFragmentState = BlueToothFragmentState.CONNECTED;
                mDevice = device;
                TemperatureBluetoothDataPublished.getInstance().publish(device);
            }
        }
    };

    /**
     * With the built-in default disabled, it builds a fresh handle on every call, creates the
     * classic service once, attaches the handle and starts it. Whatever the flag, it then creates
     * the BLE service if needed, registers the callbacks and starts a search.
     */
    public void initBlueThermLeService(final Context context, boolean isEnabledBuiltInDefault) {

        if (!isEnabledBuiltInDefault) {
            abstractBluetoothHandle = getAbstractBluetoothLtdHandle(context);

            if (iBluetoothBluThermLtd == null) {
                iBluetoothBluThermLtd = new BlueThermServiceLtd(context, context.getString(R.string.temperature_unit));
            }

            iBluetoothBluThermLtd.setHandle(abstractBluetoothHandle);
            iBluetoothBluThermLtd.onStart(BLUETHERM_NAME);
        }

        if (iBluetoothBluTherm == null) {
            iBluetoothBluTherm = new BlueThermService(context);
        }

        iBluetoothBluTherm.register(mThermalibBLECallbacks);
        iBluetoothBluTherm.search();
    }

    public void reinitDeviceListAndService(final Context context, boolean isEnabledBuiltInDefault) {
        // RESTART is published before the new search begins, so it reaches subscribers ahead of
        // that search's events.
        blueToothFragmentState = BlueToothFragmentState.RESTART;
        TemperatureBluetoothDataPublished.getInstance().publish(blueToothFragmentState.name());
        initBlueThermLeService(context, isEnabledBuiltInDefault);
    }

    /**
     * With the built-in default disabled, it cancels the BLE service and drops it, so the next
     * init creates a new one, and it disconnects the kept classic service. The given device is
     * disconnected whatever the flag.
     */
    public void stopBlueToothService(boolean isEnabledBuiltInDefault, Device device) {
        if (!isEnabledBuiltInDefault) {
            if (iBluetoothBluTherm != null) {
                iBluetoothBluTherm.cancel();
            }
            iBluetoothBluTherm = null;

            if (iBluetoothBluThermLtd != null) {
                iBluetoothBluThermLtd.onDisconnect();
            }
        }

        if (device != null) {
            device.requestDisconnection();
        }
    }

    public void initServices(Context context, boolean isEnabledBuiltInDefault) {}

    /**
     * Returns the same field as getBluetoothService.
     */
    public BlueThermService getBleService() {
        return iBluetoothBluTherm;
    }

    public BlueThermService getBluetoothService() {
        return iBluetoothBluTherm;
    }

    public IBluetoothBluTherm getIBluetoothBluThermLtd() {
        return iBluetoothBluThermLtd;
    }

    /**
     * Prepares the classic service without starting it. Unlike initBlueThermLeService, it reuses
     * an existing handle instead of building a new one and never calls onStart.
     */
    public void initBluethermServiceLtd(Context context) {

        if (iBluetoothBluThermLtd == null) {
            iBluetoothBluThermLtd = new BlueThermServiceLtd(context, context.getString(R.string.temperature_unit));
        }
        
        if (abstractBluetoothHandle == null) {
            abstractBluetoothHandle = getAbstractBluetoothLtdHandle(context);
        }
        
        iBluetoothBluThermLtd.setHandle(abstractBluetoothHandle);
    }

    /**
     * The Device overload receives ThermaLib BLE devices and the BluetoothDevice overload receives
     * classic devices.
     */
    public interface OnTemperatureHelperActionsListener {

        void onUpdateListWithDevice(Device device);

        void onUpdateListWithDevice(BluetoothDevice device);

        void onFinishLoading();
        
        void onShowNotFoundView();
    }

}
