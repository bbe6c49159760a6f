/*
 * Finds, pairs and connects to a Bluetooth probe whose name contains a search string, reporting
 * progress through an AbstractBluetoothHandle. onFindDevice picks the adapter, reports bonded
 * matches, registers a broadcast receiver and starts discovery with a 30-second watchdog, and the
 * receiver adds newly found matches and reacts to the adapter turning on and to pairing or bonding
 * events. deviceStartConnexion on the chosen mmDevice either pairs it or calls onStopDiscovery,
 * and the inner ConnexionTHread opens an RFCOMM socket with retries, each attempt guarded by a
 * ConnectTimeoutTask. Fields such as connectObjectList, mmDevice, isConnected and timer are shared
 * by the receiver, Timer threads and the connection thread.
 */
package com.seltaren.androidiot.service.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.seltaren.androidiot.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class AbstractBluetoothService implements IBluetoothBluTherm {
    private static final int blueThermTimeOut = 30000;
    private static final int blueThermTimeOutPaired = 15000;
    protected AsyncTask asyncTask;
    /**
     * Matching devices reported so far, bonded and discovered; deviceExist compares by MAC address
     * so each device is added once, and the watchdog reads the list to choose between
     * NOT_DEVICE_FOUND and MSG_DISCOVERY_FINISHED.
     */
    private ArrayList<BluetoothDevice> connectObjectList = new ArrayList();
    private String deviceName;
    protected InputStream inputStream;
    /**
     * Starts true and is set false by ConnexionTHread's constructor and by disconnectProbe; after
     * the retry loop it holds the last socket's isConnected() result, and false there triggers the
     * failure report.
     */
    protected boolean isConnected = true;
    protected BluetoothAdapter mBluetoothAdapter;
    protected BluetoothSocket mBluetoothSocket;
    protected Context mContext;
    protected AbstractBluetoothHandle mHandle;
    /**
     * Device picked for connection; deviceStartConnexion requires it non-null, the receiver's
     * bond-state branch acts only when it is set, and ConnexionTHread clears it when it finishes.
     */
    protected BluetoothDevice mmDevice = null;
    protected BroadcastReceiver mReceiver;
    protected OutputStream outputStream;
    protected TimerTask task;
    /**
     * Each launchTimeOut method creates a new Timer and replaces this field, so it refers only to
     * the most recently started timer.
     */
    protected Timer timer;

    public AbstractBluetoothService(Context context) {
        this.mContext = context;
    }

    public abstract void onConnect();

    /**
     * Until a handle is set, every sendMessageToUI and writeError call is dropped without notice.
     */
    public void setHandle(AbstractBluetoothHandle handle) {
        this.mHandle = handle;
    }

    /**
     * The search text must be non-null and is matched as a substring of the lowercased device
     * name, so "therm" matches a device named "BlueTherm 01" but "Therm" matches nothing with
     * letters after the lowercasing.
     */
    public void onFindDevice(String mDeviceName) {
        this.deviceName = mDeviceName;
        if (this.mContext != null) {
            // The literal "bluetooth" is the Context.BLUETOOTH_SERVICE key; on API 18 and later
            // the adapter comes from BluetoothManager, earlier from the static default.
            BluetoothManager manager = (BluetoothManager) this.mContext.getSystemService("bluetooth");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.mBluetoothAdapter = manager.getAdapter();
            } else {
                this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (this.mBluetoothAdapter == null) {
                sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_SUPPORT);
                return;
            }
            // enable() is asynchronous, so the discovery started below can fail while the radio is
            // still off; the receiver's STATE_ON branch covers that case.
            if (!this.mBluetoothAdapter.isEnabled()) {
                this.mBluetoothAdapter.enable();
            }
            // clear() empties the previous list object before the field is pointed at a fresh list
            // of bonded matches, so anyone still holding the old list sees it emptied.
            this.connectObjectList.clear();
            this.connectObjectList = getProbPaired();
            onAppairedDeviceFound(this.connectObjectList);
            this.mReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("android.bluetooth.device.action.FOUND".equals(action)) {
                        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // A found device is reported only if its name contains the search text and
                        // its address is not already listed, so bonded matches and repeated FOUND
                        // broadcasts are not reported twice.
                        if (device != null && device.getName() != null && device.getName().toLowerCase().contains(AbstractBluetoothService.this.deviceName) && !AbstractBluetoothService.this.deviceExist(AbstractBluetoothService.this.connectObjectList, device)) {
                            AbstractBluetoothService.this.connectObjectList.add(device);
                            AbstractBluetoothService.this.onNewDeviceFound(device);
                        }
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Bluetooth was switched on after the search began: list bonded matches
                        // and start discovery now that the adapter is ready.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                            AbstractBluetoothService.this.connectObjectList = AbstractBluetoothService.this.getProbPaired();
                            AbstractBluetoothService.this.onAppairedDeviceFound(AbstractBluetoothService.this.connectObjectList);
                            AbstractBluetoothService.this.mBluetoothAdapter.startDiscovery();
                        }
                    } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                        // A pairing dialog starts a 15000 ms timer that calls onStopDiscovery
                        // whether or not the user completes pairing.
                        AbstractBluetoothService.this.launchTimeOutPaired();
                    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && AbstractBluetoothService.this.mmDevice != null && AbstractBluetoothService.this.mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        AbstractBluetoothService.this.onStopDiscovery();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.mContext.registerReceiver(this.mReceiver, intentFilter);
            // A discovery already running is cancelled and restarted so the newly registered
            // receiver sees a full round of FOUND broadcasts.
            if (this.mBluetoothAdapter != null && this.mBluetoothAdapter.isDiscovering()) {
                Log.d("bluethermService", "##########CANCEL DISCOVRY######" + this.mBluetoothAdapter.getState());
                this.mBluetoothAdapter.cancelDiscovery();
                Log.d("bluethermService", "##########START DISCOVRY######" + this.mBluetoothAdapter.getState());
                this.mBluetoothAdapter.startDiscovery();
            } else if (this.mBluetoothAdapter != null && !this.mBluetoothAdapter.isDiscovering()) {
                Log.d("bluethermService", "##########START DISCOVRY######" + this.mBluetoothAdapter.getState());
                this.mBluetoothAdapter.startDiscovery();
            }
            launchTimeOutWatcher();
            return;
        }
        // With no context nothing is registered and only an error message is sent.
        writeError("context is null");
    }

    public void pairDevice(BluetoothDevice device) {
        // createBond is asynchronous; its outcome arrives as ACTION_BOND_STATE_CHANGED, which the
        // receiver handles.
        device.createBond();
    }

    /**
     * Closes output, input and socket in that order, each in its own try so a failure on one still
     * lets the rest close; every failure becomes a BLUETHERM_ERROR message sent before the final
     * MSG_MESURE_CANCEL.
     */
    public void disconnectProbe() {
        this.isConnected = false;
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e1) {
                writeError(e1.getMessage());
            }
        }
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e2) {
                writeError(e2.getMessage());
            }
        }
        if (this.mBluetoothSocket != null) {
            try {
                this.mBluetoothSocket.close();
            } catch (IOException e3) {
                writeError(e3.getMessage());
                Log.d("mBluetoothSocket", "erreur mBluetoothSocket :" + e3.getMessage());
            }
        }
        sendMessageToUI(AbstractBluetoothHandle.MSG_MESURE_CANCEL);
    }

    /**
     * The new Timer's own thread runs onStopDiscovery, not the handler's thread.
     */
    private void launchTimeOutPaired() {
        this.timer = new Timer();
        this.task = new TimerTask() {
            public void run() {
                AbstractBluetoothService.this.onStopDiscovery();
            }
        };
        this.timer.schedule(this.task, 15000);
    }

    /**
     * After 30000 ms on a Timer thread, stops discovery and ends the search: an empty
     * connectObjectList yields NOT_DEVICE_FOUND, otherwise MSG_DISCOVERY_FINISHED, both delivered
     * through the handle.
     */
    private void launchTimeOutWatcher() {
        this.timer = new Timer();
        this.task = new TimerTask() {
            public void run() {
                if (AbstractBluetoothService.this.mBluetoothAdapter != null) {
                    Log.d("bluethermService", "##########CANCEL DISCOVRY######" + AbstractBluetoothService.this.mBluetoothAdapter.getState());
                    AbstractBluetoothService.this.mBluetoothAdapter.cancelDiscovery();
                }
                if (AbstractBluetoothService.this.connectObjectList.isEmpty()) {
                    AbstractBluetoothService.this.sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
                } else {
                    AbstractBluetoothService.this.sendMessageToUI(AbstractBluetoothHandle.MSG_DISCOVERY_FINISHED);
                }
            }
        };
        this.timer.schedule(this.task, 30000);
    }

    /**
     * A null object leaves msg.obj null, which for BLUETHERM_ERROR makes the handle build its
     * default map.
     */
    protected void sendMessageToUIWithObject(int message, Object object) {
        if (this.mHandle != null) {
            Message msg = this.mHandle.obtainMessage(message);
            if (object != null) {
                msg.obj = object;
            }
            this.mHandle.sendMessage(msg);
        }
    }

    protected void sendMessageToUI(int message) {
        if (this.mHandle != null) {
            this.mHandle.sendMessage(this.mHandle.obtainMessage(message));
        }
    }

    /**
     * The exception's message doubles as its map key, so a null errorMsg gives a null key, which
     * HashMap accepts.
     */
    protected void writeError(String errorMsg) {
        HashMap<String, Exception> m = new HashMap();
        Exception e = new Exception(errorMsg);
        m.put(e.getMessage(), e);
        sendMessageToUIWithObject(AbstractBluetoothHandle.BLUETHERM_ERROR, m);
    }

    /**
     * Requires mmDevice to be set; a bonded device goes straight to onStopDiscovery, an unbonded
     * one starts pairing, and one already bonding is left to the receiver's bond-state branch.
     */
    protected void deviceStartConnexion() {
        if (this.mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            onStopDiscovery();
        } else if (this.mmDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            pairDevice(this.mmDevice);
        }
    }

    /**
     * Requires mBluetoothAdapter and deviceName to be set, as onFindDevice does first; bonded
     * devices without a name are skipped.
     */
    protected ArrayList<BluetoothDevice> getProbPaired() {
        ArrayList<BluetoothDevice> result = new ArrayList();
        for (BluetoothDevice device : this.mBluetoothAdapter.getBondedDevices()) {
            if (device != null && device.getName() != null && device.getName().toLowerCase().contains(this.deviceName)) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Nulling mReceiver after unregistering keeps a second call from unregistering again, since
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    public void unregisterReceiver() {
        if (this.mBluetoothAdapter != null) {
            Log.d("bluethermService", "##########CANCEL DISCOVRY######" + this.mBluetoothAdapter.getState());
            this.mBluetoothAdapter.cancelDiscovery();
        }
        if (this.mReceiver != null) {
            this.mContext.unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }
    }

    /**
     * Two devices count as the same when their MAC addresses match.
     */
    private boolean deviceExist(ArrayList<BluetoothDevice> result, BluetoothDevice deviceToFind) {
        if (result.size() == 0) {
            return false;
        }
        for (BluetoothDevice device : result) {
            if (deviceToFind.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connection worker that tries up to four times; construction already sets isConnected false,
     * so a run that never connects ends with the failure report.
     */
    public class ConnexionTHread extends Thread {
        BluetoothDevice bluetoothDevice;
        int retries = 4;
        UUID UUID_RFCOMM_GENERIC;

        public ConnexionTHread(BluetoothDevice bluetoothDevice, UUID uuid_rfcomm_generic) {
            this.bluetoothDevice = bluetoothDevice;
            this.UUID_RFCOMM_GENERIC = uuid_rfcomm_generic;
            AbstractBluetoothService.this.isConnected = false;
        }

        public void run() {
            BluetoothSocket mBluetoothSocket;
            try {
                // Each pass makes a new service-record RFCOMM socket for the given UUID and starts
                // a ConnectTimeoutTask on it, which closes the socket after 20000 ms if connect()
                // is still blocking, turning a hang into an IOException.
                while (this.retries > 0) {
                    mBluetoothSocket = this.bluetoothDevice.createRfcommSocketToServiceRecord(this.UUID_RFCOMM_GENERIC);
                    try {
                        AbstractBluetoothService.this.asyncTask = new ConnectTimeoutTask().execute(new BluetoothSocket[]{mBluetoothSocket});
                        mBluetoothSocket.connect();
                        AbstractBluetoothService.this.isConnected = mBluetoothSocket.isConnected();
                        // Cancelling the task on success stops it from closing the now-connected
                        // socket, which is then handed to the handle as MSG_READ_START.
                        AbstractBluetoothService.this.asyncTask.cancel(true);
                        AbstractBluetoothService.this.sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_READ_START, mBluetoothSocket);
                        break;
                    } catch (IOException e) {
                        if (AbstractBluetoothService.this.asyncTask != null) {
                            AbstractBluetoothService.this.asyncTask.cancel(true);
                        }
                        // Only a failure whose message mentions service discovery tries the
                        // reflective channel-1 socket; success there also breaks out, while a
                        // failure at either step costs one retry.
                        if (e.getMessage().toLowerCase().contains("service discovery")) {
                            // Fall back to the hidden createRfcommSocket(int) on channel 1
                            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.bluetoothDevice.getAddress());
                            try {
                                mBluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{Integer.valueOf(1)});
                                try {
                                    AbstractBluetoothService.this.asyncTask = new ConnectTimeoutTask().execute(new BluetoothSocket[]{mBluetoothSocket});
                                    mBluetoothSocket.connect();
                                    AbstractBluetoothService.this.isConnected = mBluetoothSocket.isConnected();
                                    AbstractBluetoothService.this.asyncTask.cancel(true);
                                    AbstractBluetoothService.this.sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_READ_START, mBluetoothSocket);
                                    break;
                                } catch (Exception e1) {
                                    AbstractBluetoothService.this.asyncTask.cancel(true);
                                    this.retries--;
                                }
                            } catch (Exception e2) {
                                AbstractBluetoothService.this.writeError(e2.getMessage());
                                this.retries--;
                            }
                        } else {
                            // Other failures close the attempt's socket and spend a retry, so four
                            // timeouts in a row, for example, end the loop with isConnected still
                            // false.
                            try {
                                mBluetoothSocket.close();
                            } catch (Exception e22) {
                                AbstractBluetoothService.this.writeError(e22.getMessage());
                            }
                            this.retries--;
                        }
                    }
                }
            } catch (IOException e3) {
                // Reached when creating the service-record socket throws, which ends all remaining
                // retries at once.
                AbstractBluetoothService.this.writeError(e3.getMessage());
            } finally {
                // mmDevice is cleared on every exit, success or failure, so a new connection needs
                // a new device choice.
                AbstractBluetoothService.this.mmDevice = null;
            }
            // On failure a localized error is sent only when a context exists, but
            // NOT_DEVICE_FOUND is sent in either case.
            if (!AbstractBluetoothService.this.isConnected) {
                if (AbstractBluetoothService.this.mContext != null) {
                    AbstractBluetoothService.this.writeError(AbstractBluetoothService.this.mContext.getString(R.string.error_failed_to_connect_to_prob));
                }
                AbstractBluetoothService.this.sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
            }
        }
    }
}
