/*
 * Turns Message objects posted by the Bluetooth service into calls on abstract callbacks that a
 * subclass implements, so each callback runs on the looper thread this Handler is bound to rather
 * than on discovery, timer or connection threads. The service passes the public message codes to
 * obtainMessage. handleMessage switches on msg.what and casts msg.obj to the type each callback
 * expects. While isCancelled is true, every recognised message is dropped.
 */
package com.seltaren.eezyandroidlib.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezyandroidlib.service.bluetooth.blueTherm.BluethermReport;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractBluetoothHandle extends Handler {

    public static final int MSG_READ_START = 10002;
    public static final int MSG_MESURE_END = 10003;
    public static final int MSG_MESURE_CANCEL = 10004;
    public static final int NOT_DEVICE_FOUND = 10032;
    public static final int NOT_DEVICE_SUPPORT = 10033;
    public static final int APPAIRED_DEVICES_FOUND = 6666;
    public static final int NEW_DETECTED_DEVICE_FOUND = 7777;
    public static final int BLUETHERM_ERROR = 65;
    public static final int MSG_DISCOVERY_FINISHED = 8888;

    protected Context mContext;
    /**
     * It starts false and nothing in this class sets it to true. Once something outside the class
     * sets it, handleMessage drops every message.
     */
    protected boolean isCancelled = false;

    public AbstractBluetoothHandle(Context context) {
        this.mContext = context;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BLUETHERM_ERROR: {
                if (!this.isCancelled) {
                    // A map holding one Exception under the key "error" is built first, so the
                    // callback still gets a non-empty map when the message carries no object. A
                    // non-null msg.obj replaces it and must be a HashMap<String, Exception>, as
                    // the service's writeError sends, or the cast throws ClassCastException.
                    HashMap<String, Exception> erros = new HashMap<>();
                    Exception e = new Exception("error");
                    erros.put(e.getMessage(), e);
                    if (msg.obj != null)
                        erros = (HashMap<String, Exception>) msg.obj;

                    errorPrinterMessage(erros);
                }
            }
            break;
            case APPAIRED_DEVICES_FOUND: {
                if (!this.isCancelled) {
                    ArrayList<BluetoothDevice> listOfPrinter = (ArrayList<BluetoothDevice>) msg.obj;
                    // Only a null list is skipped; an empty list still reaches
                    // onAppairedDeviceFound.
                    if (listOfPrinter != null) {
                        onAppairedDeviceFound(listOfPrinter);
                    }
                }
            }
            break;
            case MSG_DISCOVERY_FINISHED: {
                if (!this.isCancelled) {
                    onDiscoveryFinished();
                }
            }
            break;
            case NEW_DETECTED_DEVICE_FOUND: {
                if (!this.isCancelled) {
                    // msg.obj is not checked in this case, so onNewDeviceFound receives null when
                    // the message carries no device.
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    onNewDeviceFound(device);
                }
            }
            break;
            case MSG_READ_START: {
                if (!this.isCancelled) {
                    // MSG_READ_START carries the connected socket and MSG_MESURE_END a
                    // BluethermReport; either message without an object is ignored.
                    if (msg.obj != null) {
                        onStartReadData((BluetoothSocket) msg.obj);
                    }
                }
            }
            break;
            case MSG_MESURE_END: {
                if (!this.isCancelled) {
                    if (msg.obj != null) {
                        onMesureFinish((BluethermReport) msg.obj);
                    }
                }

            }
            break;
            case NOT_DEVICE_FOUND: {
                if (!this.isCancelled) {
                    onNoDeviceFound();
                }
            }
            break;
            // Codes with no case here, including MSG_MESURE_CANCEL, NOT_DEVICE_SUPPORT and any
            // unknown value, are ignored.
            default: {
            }
        }

    }


    /**
     * Receives a map from error message to exception; from the service's writeError it holds
     * exactly one entry.
     */
    protected abstract void errorPrinterMessage(HashMap<String, Exception> error);

    protected abstract void onAppairedDeviceFound(ArrayList<BluetoothDevice> listOfPrinter);

    protected abstract void onNewDeviceFound(BluetoothDevice device);

    protected abstract void onDiscoveryFinished();

    protected abstract void onStartReadData(BluetoothSocket socket);

    protected abstract void onMesureFinish(BluethermReport report);

    protected abstract void onNoDeviceFound();

}
