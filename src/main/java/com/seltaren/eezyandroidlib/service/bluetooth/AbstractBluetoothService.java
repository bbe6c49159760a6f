/*
 * Base for a service that finds and connects to a probe. onFindDevice picks the adapter, reports
 * bonded devices whose lowercased name contains the search text, registers a receiver for
 * discovery, pairing, bond and adapter-state broadcasts, starts discovery and arms a 30 second
 * watchdog. Newly found matches are de-duplicated by address into connectObjectList and reported
 * through the IBluetoothBluTherm callbacks that subclasses implement. Results meant for the UI go
 * to the AbstractBluetoothHandle as messages and are dropped until setHandle is called.
 * ConnexionTHread opens an RFCOMM socket with retries and a connect watchdog, and
 * unregisterReceiver stops discovery and releases the receiver.
 */
package com.seltaren.eezyandroidlib.service.bluetooth;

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

import com.seltaren.eezyandroidlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class AbstractBluetoothService implements IBluetoothBluTherm {
    /**
     * Discovery window in milliseconds (30 s) after which launchTimeOutWatcher cancels discovery
     * and reports the outcome.
     */
    private static final int blueThermTimeOut = 30000;
    /**
     * Delay in milliseconds (15 s) after a pairing request before onStopDiscovery is run.
     */
    private static final int blueThermTimeOutPaired = 15000;

    protected Context mContext;
    protected BluetoothAdapter mBluetoothAdapter;
    protected BluetoothSocket mBluetoothSocket;
    protected BluetoothDevice mmDevice = null;
    /**
     * Starts true. A ConnexionTHread resets it to false in its constructor and sets it from the
     * socket after a connect, and disconnectProbe clears it.
     */
    protected boolean isConnected = true;
    protected AbstractBluetoothHandle mHandle;
    protected BroadcastReceiver mReceiver;
    protected AsyncTask asyncTask;
    protected Timer timer;
    protected TimerTask task;
    private String deviceName;
    /**
     * Matching devices of the current search, bonded matches plus discovered ones; deviceExist
     * checks addresses against it so each discovered device is reported once.
     */
    private ArrayList<BluetoothDevice> connectObjectList = new ArrayList<>();
    protected InputStream  inputStream;
    protected OutputStream outputStream;


    public AbstractBluetoothService(Context context) {
        this.mContext = context;
    }


    @Override
    public void setHandle(AbstractBluetoothHandle handler) {
        this.mHandle = handler;
    }


    /**
     * deviceName is compared with each device name after toLowerCase, so a search text containing
     * uppercase letters finds nothing. It is stored first because getProbPaired and the receiver
     * both read it.
     */
    public void onFindDevice(String deviceName) {
        this.deviceName = deviceName;
        if (mContext != null) {
            final BluetoothManager bluetoothManager =  (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            // BluetoothManager exists from API 18; older releases fall back to the static default
            // adapter.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                mBluetoothAdapter = bluetoothManager.getAdapter();
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // A null adapter means the device has no Bluetooth. The handler is told, and no
            // receiver or timer is set up.
            if (mBluetoothAdapter == null) {
                sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_SUPPORT);
                return;
            }
            // enable() only requests the switch and returns before the adapter is on. The
            // receiver's ACTION_STATE_CHANGED branch repeats the bonded listing and starts
            // discovery once STATE_ON arrives.
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            connectObjectList.clear();
            connectObjectList = getProbPaired();
            // Bonded matches are reported straight through the subclass callback on the calling
            // thread, not through the handler.
            onAppairedDeviceFound(connectObjectList);
            mReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Discovered devices pass the same lowercase name filter. The address
                        // check keeps a device seen in several ACTION_FOUND broadcasts, or already
                        // listed as bonded, from being reported twice.
                        if (device != null && device.getName() != null
                                && device.getName().toLowerCase().contains(deviceName)) {
                            if (!deviceExist(connectObjectList, device)) {
                                connectObjectList.add(device);
                                onNewDeviceFound(device);
                            }
                        }

                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Bluetooth was switched on after the search began: list bonded matches
                        // and start discovery now that the adapter is ready.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                                == BluetoothAdapter.STATE_ON) {
                            connectObjectList = getProbPaired();
                            onAppairedDeviceFound(connectObjectList);
                            mBluetoothAdapter.startDiscovery();
                        }
                    } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                        // Schedules onStopDiscovery to run 15 seconds after the pairing request
                        // arrives.
                        launchTimeOutPaired();
                    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                        // Only the device held in mmDevice counts; once it reaches BOND_BONDED,
                        // discovery ends through onStopDiscovery.
                        if (mmDevice != null) {
                            if (mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                onStopDiscovery();
                            }
                        }

                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered before discovery starts so no ACTION_FOUND broadcast is missed;
            // unregisterReceiver undoes it.
            mContext.registerReceiver(mReceiver, intentFilter);
            // A discovery that is already running is cancelled and restarted, so the scan lines up
            // with the fresh 30 second watchdog armed below.
            if( mBluetoothAdapter!= null &&
                    mBluetoothAdapter.isDiscovering()){
                Log.d("bluethermService","##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.cancelDiscovery();
                Log.d("bluethermService","##########START DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.startDiscovery();

            } else  if(mBluetoothAdapter!= null &&
                    !mBluetoothAdapter.isDiscovering()){
                Log.d("bluethermService","##########START DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.startDiscovery();
            }


            launchTimeOutWatcher();
        } else {
         // Without a context nothing is searched, and the failure reaches the handler as a
         // BLUETHERM_ERROR map.
         writeError("context is null");
        }
    }

    public abstract void onConnect();

    public void pairDevice(BluetoothDevice device) {
        // createBond returns before pairing completes; progress arrives as ACTION_PAIRING_REQUEST
        // and ACTION_BOND_STATE_CHANGED broadcasts handled by the receiver.
        device.createBond();

    }

    public void disconnectProbe() {
        // The output stream, input stream and socket are closed independently, so a failure
        // closing one is reported through writeError and the rest are still closed.
        // MSG_MESURE_CANCEL is sent last in every case.
        isConnected = false;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
               writeError(e.getMessage());
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                writeError(e.getMessage());
            }
        }
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                writeError(e.getMessage());
                Log.d("mBluetoothSocket", "erreur mBluetoothSocket :" + e.getMessage());
            }
        }
        sendMessageToUI(AbstractBluetoothHandle.MSG_MESURE_CANCEL);
    }

    private void launchTimeOutPaired() {
        // Timer runs the task on its own background thread, so onStopDiscovery is called off the
        // main thread. The timer and task fields are overwritten and keep only the latest
        // schedule.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                onStopDiscovery();
            }
        };
        timer.schedule(task, blueThermTimeOutPaired);
    }

    private void launchTimeOutWatcher() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs once, 30 seconds after onFindDevice. It cancels discovery, then sends
                // MSG_DISCOVERY_FINISHED if at least one bonded or discovered match was collected,
                // else NOT_DEVICE_FOUND.
                if (mBluetoothAdapter != null) {
                    Log.d("bluethermService","##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
                    mBluetoothAdapter.cancelDiscovery();
                }
                if (!connectObjectList.isEmpty()) {
                    sendMessageToUI(AbstractBluetoothHandle.MSG_DISCOVERY_FINISHED);
                } else {
                    sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
                }
            }
        };
        timer.schedule(task, blueThermTimeOut);
    }


    /**
     * Both senders do nothing when no handle is set. obtainMessage takes a pooled Message whose
     * obj stays null when obj is null.
     */
    protected void sendMessageToUIWithObject(int typeOfActionOfHandle, Object obj) {
        if (mHandle != null) {
            Message ms = mHandle.obtainMessage(typeOfActionOfHandle);
            if (obj != null) {
                ms.obj = obj;
            }
            mHandle.sendMessage(ms);
        }
    }

    protected void sendMessageToUI(int nature) {
        if (mHandle != null) {
            Message ms = mHandle.obtainMessage(nature);
            mHandle.sendMessage(ms);
        }
    }

    /**
     * Wraps the text in a one-entry map keyed by the exception message, the shape handleMessage
     * expects for BLUETHERM_ERROR. For example, writeError("context is null") sends {"context is
     * null" -> Exception("context is null")}.
     */
    protected void writeError(String s) {
        HashMap<String, Exception> error = new HashMap<>();
        Exception ex = new Exception(s);
        error.put(ex.getMessage(), ex);
        sendMessageToUIWithObject(AbstractBluetoothHandle.BLUETHERM_ERROR, error);
    }

    /**
     * Requires mmDevice to be set. A bonded device ends discovery at once. An unbonded one starts
     * pairing, and the receiver's bond-state branch ends discovery later. A device in BOND_BONDING
     * is left alone.
     */
    protected void deviceStartConnexion() {
        if (mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            onStopDiscovery();
        } else if (mmDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            pairDevice(mmDevice);

        }
    }

    /**
     * Reads mBluetoothAdapter and deviceName, so it only works after onFindDevice has set both;
     * devices with no name are skipped.
     */
    protected ArrayList<BluetoothDevice> getProbPaired() {
        ArrayList<BluetoothDevice> result = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device != null && device.getName() != null
                    && device.getName().toLowerCase().contains(deviceName)) {
                result.add(device);
            }
        }
        return result;
    }


    /**
     * Nulling mReceiver makes a second call skip Context.unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterReceiver() {
        if( mBluetoothAdapter!= null){
            Log.d("bluethermService","##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }

    /**
     * Connects to one device over RFCOMM in up to four attempts. The connected socket goes to the
     * handler as MSG_READ_START and is not stored in a field.
     */
    public class ConnexionTHread extends Thread {
        int retries = 4;
        BluetoothDevice bluetoothDevice;
        UUID UUID_RFCOMM_GENERIC;

        public ConnexionTHread(BluetoothDevice bluetoothDevice, UUID UUID_RFCOMM) {
            this.bluetoothDevice = bluetoothDevice;
            this.UUID_RFCOMM_GENERIC = UUID_RFCOMM;
            // Reset so the check after the loop reports failure unless an attempt actually
            // connected.
            isConnected = false;
        }

        public void run() {
            try {

                while (retries > 0) {
                    // An IOException from creating the socket is caught by the outer try, which
                    // ends all attempts at once.
                    BluetoothSocket bluetoothSocket = 	bluetoothDevice.createRfcommSocketToServiceRecord(UUID_RFCOMM_GENERIC);
                    try {

                        // ConnectTimeoutTask closes this socket after 20 seconds unless cancelled,
                        // which makes the blocking connect() below throw IOException and counts as
                        // a failed attempt. It is cancelled as soon as connect returns.
                        AbstractBluetoothService.this.asyncTask = new ConnectTimeoutTask().execute(bluetoothSocket);
                        bluetoothSocket.connect();
                        isConnected = bluetoothSocket.isConnected();
                        AbstractBluetoothService.this.asyncTask.cancel(true);
                        AbstractBluetoothService.this.sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_READ_START, bluetoothSocket);
                        break;
                    } catch (IOException e) {
                        if(AbstractBluetoothService.this.asyncTask!= null){
                            AbstractBluetoothService.this.asyncTask.cancel(true);
                        }
                        // A message mentioning service discovery means the SDP lookup for the UUID
                        // failed. The fallback gets a socket on RFCOMM channel 1 through the
                        // non-public createRfcommSocket(int) method by reflection, skipping that
                        // lookup.
                        if (e.getMessage().toLowerCase().contains("service discovery")) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            BluetoothDevice blue2Therm = bluetoothAdapter.getRemoteDevice(bluetoothDevice.getAddress());
                            Method m;
                            try {
                                m = blue2Therm.getClass().getMethod("createRfcommSocket", int.class);
                                bluetoothSocket = (BluetoothSocket) m.invoke(blue2Therm, 1);
                                try {


                                    AbstractBluetoothService.this.asyncTask = new ConnectTimeoutTask().execute(bluetoothSocket);
                                    bluetoothSocket.connect();
                                    isConnected = bluetoothSocket.isConnected();
                                    AbstractBluetoothService.this.asyncTask.cancel(true);
                                    AbstractBluetoothService.this.sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_READ_START, bluetoothSocket);
                                    break;
                                } catch (Exception e1) {
                                    AbstractBluetoothService.this.asyncTask.cancel(true);
                                    retries--;
                                }

                            } catch (Exception e1) {
                                // A reflection failure is reported and costs one attempt; the next
                                // attempt starts again with a UUID socket.
                                writeError(e1.getMessage());
                                retries--;

                            }


                        } else {
                            try {
                                // Any other connect failure closes the socket before retrying, so
                                // each attempt uses a new socket. For example, four failures take
                                // retries from 4 to 0 and end the loop.
                                bluetoothSocket.close();
                                retries--;

                            } catch (Exception e1) {
                                writeError(e1.getMessage());
                                retries--;
                            }


                        }


                    }
                }
            } catch (IOException e1) {
                writeError(e1.getMessage());

            } finally {
                // Cleared whether or not the connection succeeded, so the receiver's bond-state
                // branch ignores later broadcasts for this device.
                mmDevice = null;
            }
            // Reached after a break on success, after retries run out, or after the outer catch.
            // Only the last two leave isConnected false and produce the error and
            // NOT_DEVICE_FOUND.
            if (!isConnected) {
                if(mContext!= null) {
                    writeError(mContext.getString(R.string.error_failed_to_connect_to_prob));
                }
                sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
            }
        }

    }

    /**
     * Matches by hardware address rather than object identity, since each broadcast delivers its
     * own BluetoothDevice instance; an empty list yields false.
     */
    private boolean deviceExist(ArrayList<BluetoothDevice> bluetoothDevices, BluetoothDevice blue2Therm) {
        boolean result = false;
        if (bluetoothDevices.size() != 0) {
            for (BluetoothDevice dev : bluetoothDevices) {
                if (blue2Therm.getAddress().equals(dev.getAddress())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}
