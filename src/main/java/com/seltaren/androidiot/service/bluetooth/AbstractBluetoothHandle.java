/*
 * Routes status messages from the Bluetooth probe service to subclass callbacks on the thread
 * whose Looper the handler was created on, so work posted from the connection thread and timer
 * threads reaches the receiving side in order. handleMessage switches on the message code, unpacks
 * msg.obj with an unchecked cast, and calls the matching abstract hook. The isCancelled flag,
 * which subclasses set, silences every hook at once, and messages already queued are then dropped
 * instead of delivered.
 */
package com.seltaren.androidiot.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractBluetoothHandle extends Handler {
    /**
     * These codes must match the ones the service passes to obtainMessage; codes without a case in
     * handleMessage, such as MSG_MESURE_CANCEL and NOT_DEVICE_SUPPORT, fall to the default branch
     * and are ignored.
     */
    public static final int APPAIRED_DEVICES_FOUND = 6666;
    public static final int BLUETHERM_ERROR = 65;
    public static final int MSG_DISCOVERY_FINISHED = 8888;
    public static final int MSG_MESURE_CANCEL = 10004;
    public static final int MSG_MESURE_END = 10003;
    public static final int MSG_READ_START = 10002;
    public static final int NEW_DETECTED_DEVICE_FOUND = 7777;
    public static final int NOT_DEVICE_FOUND = 10032;
    public static final int NOT_DEVICE_SUPPORT = 10033;
    protected Context mContext;
    protected boolean isCancelled = false;

    protected abstract void errorPrinterMessage(HashMap<String, Exception> hashMap);

    protected abstract void onAppairedDeviceFound(ArrayList<BluetoothDevice> arrayList);

    protected abstract void onDiscoveryFinished();

    protected abstract void onMesureFinish(BluethermReport bluethermReport);

    protected abstract void onNewDeviceFound(BluetoothDevice bluetoothDevice);

    protected abstract void onNoDeviceFound();

    protected abstract void onStartReadData(BluetoothSocket bluetoothSocket);

    /**
     * The implicit super() binds this handler to the calling thread's Looper, so it must be built
     * on a thread that has one, usually the main thread.
     */
    public AbstractBluetoothHandle(Context context) {
        this.mContext = context;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BLUETHERM_ERROR:
                if (!this.isCancelled) {
                    HashMap<String, Exception> m;
                    // A null payload still produces a callback: a one-entry map keyed "error" is
                    // built so errorPrinterMessage never receives null.
                    if (msg.obj != null) {
                        m = (HashMap) msg.obj;
                    } else {
                        m = new HashMap();
                        m.put("error", new Exception("error"));
                    }
                    errorPrinterMessage(m);
                    return;
                }
                return;
            case APPAIRED_DEVICES_FOUND:
                if (!this.isCancelled) {
                    ArrayList<BluetoothDevice> list = (ArrayList) msg.obj;
                    // A null device list is swallowed without calling the hook, while an empty
                    // list is still delivered.
                    if (list != null) {
                        onAppairedDeviceFound(list);
                        return;
                    }
                    return;
                }
                return;
            case NEW_DETECTED_DEVICE_FOUND:
                if (!this.isCancelled) {
                    // There is no null check here, so a message without a device passes null to
                    // onNewDeviceFound.
                    onNewDeviceFound((BluetoothDevice) msg.obj);
                    return;
                }
                return;
            case MSG_DISCOVERY_FINISHED:
                if (!this.isCancelled) {
                    onDiscoveryFinished();
                    return;
                }
                return;
            case MSG_READ_START:
                if (!this.isCancelled) {
                    // MSG_READ_START and MSG_MESURE_END both need a payload; without one no hook
                    // is called.
                    if (msg.obj != null) {
                        onStartReadData((BluetoothSocket) msg.obj);
                        return;
                    }
                    return;
                }
                return;
            case MSG_MESURE_END:
                if (!this.isCancelled) {
                    if (msg.obj != null) {
                        onMesureFinish((BluethermReport) msg.obj);
                        return;
                    }
                    return;
                }
                return;
            case NOT_DEVICE_FOUND:
                if (!this.isCancelled) {
                    onNoDeviceFound();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
