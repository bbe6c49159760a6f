/*
 * Stand-in for the ThermaLib Bluetooth thermometer SDK (not served by any registry). One library
 * object per process, as the callers expect: it scans for the probes that ThermaLibStandIn has put
 * in range, connects to them and reports their readings through the registered ClientCallbacks,
 * always on the main thread. Nothing is reported that the stand-in was not given.
 */
package uk.co.etiltd.thermalib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThermaLib {

    /** Events of the library; all of them arrive on the main thread. */
    public interface ClientCallbacks {

        /** result 0: scan finished, numDevices probes seen; -1: Bluetooth unavailable. */
        void onScanComplete(int result, int numDevices);

        void onNewDevice(Device device, long timestamp);

        void onDeviceUpdated(Device device, long timestamp);

        void onDeviceConnectionStateChanged(Device device, Device.ConnectionState newState, long timestamp);
    }

    /** Callbacks that ignore every event, to override only the ones needed. */
    public static class ClientCallbacksBase implements ClientCallbacks {

        @Override
        public void onScanComplete(int result, int numDevices) {
        }

        @Override
        public void onNewDevice(Device device, long timestamp) {
        }

        @Override
        public void onDeviceUpdated(Device device, long timestamp) {
        }

        @Override
        public void onDeviceConnectionStateChanged(Device device, Device.ConnectionState newState, long timestamp) {
        }
    }

    private static final class Registration {
        final ClientCallbacks callbacks;
        final String tag;

        Registration(ClientCallbacks callbacks, String tag) {
            this.callbacks = callbacks;
            this.tag = tag;
        }
    }

    private static ThermaLib sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new CopyOnWriteArrayList<>();
    private final List<Device> mDevices = new CopyOnWriteArrayList<>();
    private final List<Device> mFoundInScan = new ArrayList<>();
    private Runnable mScanEnd;

    private ThermaLib() {
    }

    public static synchronized ThermaLib instance(Context context) {
        if (sInstance == null) {
            sInstance = new ThermaLib();
        }
        return sInstance;
    }

    static synchronized ThermaLib peekInstance() {
        return sInstance;
    }

    static synchronized void dropInstance() {
        if (sInstance != null) {
            sInstance.stopScanForDevices();
            sInstance.mHandler.removeCallbacksAndMessages(null);
        }
        sInstance = null;
    }

    /** Returns the handle to give back to deregisterCallbacks. */
    public Object registerCallbacks(ClientCallbacks callbacks, String tag) {
        Registration registration = new Registration(callbacks, tag);
        mRegistrations.add(registration);
        return registration;
    }

    public void deregisterCallbacks(Object handle) {
        mRegistrations.remove(handle);
    }

    /**
     * Every probe in range is announced once through onNewDevice; onScanComplete follows when the
     * timeout has passed, unless stopScanForDevices comes first.
     */
    public synchronized void startScanForDevices(int timeoutSeconds) {
        stopScanForDevices();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mHandler.post(() -> {
                for (Registration r : mRegistrations) {
                    r.callbacks.onScanComplete(-1, 0);
                }
            });
            return;
        }
        mFoundInScan.clear();
        mScanEnd = () -> {
            int found;
            synchronized (ThermaLib.this) {
                mScanEnd = null;
                found = mFoundInScan.size();
            }
            for (Registration r : mRegistrations) {
                r.callbacks.onScanComplete(0, found);
            }
        };
        for (Device device : ThermaLibStandIn.probesInRange()) {
            discovered(device);
        }
        mHandler.postDelayed(mScanEnd, Math.max(0, timeoutSeconds) * 1000L);
    }

    public synchronized void stopScanForDevices() {
        if (mScanEnd != null) {
            mHandler.removeCallbacks(mScanEnd);
            mScanEnd = null;
        }
    }

    /** Every probe seen by a scan since the library started. */
    public List<Device> getDeviceList() {
        return new ArrayList<>(mDevices);
    }

    public Device getDeviceWithAddress(String address) {
        for (Device device : mDevices) {
            if (device.getIdentifier().equalsIgnoreCase(String.valueOf(address))) {
                return device;
            }
        }
        return null;
    }

    public Device getDeviceWithIdentifierAndTransport(String identifier, int transport) {
        for (Device device : mDevices) {
            if (device.getTransport() == transport && device.getIdentifier().equalsIgnoreCase(String.valueOf(identifier))) {
                return device;
            }
        }
        return null;
    }

    /** A probe came in range: announced if a scan is running. */
    synchronized void probeInRange(Device device) {
        if (mScanEnd != null) {
            discovered(device);
        }
    }

    private void discovered(Device device) {
        if (mFoundInScan.contains(device)) {
            return;
        }
        mFoundInScan.add(device);
        device.attach(this);
        boolean isNew = !mDevices.contains(device);
        if (isNew) {
            mDevices.add(device);
            final long now = System.currentTimeMillis();
            mHandler.post(() -> {
                for (Registration r : mRegistrations) {
                    r.callbacks.onNewDevice(device, now);
                }
            });
        }
    }

    void connect(final Device device) {
        notifyConnectionState(device);
        mHandler.post(() -> {
            if (device.getConnectionState() != Device.ConnectionState.CONNECTING) {
                return;
            }
            if (ThermaLibStandIn.isInRange(device)) {
                device.setConnectionState(Device.ConnectionState.CONNECTED);
                notifyConnectionState(device);
                if (device.getSensor(0).getReading() != Sensor.NO_READING) {
                    notifyUpdated(device);
                }
            } else {
                device.setConnectionState(Device.ConnectionState.DISCONNECTED);
                notifyConnectionState(device);
            }
        });
    }

    void notifyConnectionState(final Device device) {
        final Device.ConnectionState state = device.getConnectionState();
        final long now = System.currentTimeMillis();
        mHandler.post(() -> {
            for (Registration r : mRegistrations) {
                r.callbacks.onDeviceConnectionStateChanged(device, state, now);
            }
        });
    }

    void notifyUpdated(final Device device) {
        final long now = System.currentTimeMillis();
        mHandler.post(() -> {
            if (!device.isConnected()) {
                return;
            }
            for (Registration r : mRegistrations) {
                r.callbacks.onDeviceUpdated(device, now);
            }
        });
    }
}
