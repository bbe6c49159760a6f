/*
 * Turns Bluetooth search results posted as Message objects into calls on four abstract callbacks
 * that subclasses implement. The Handler runs each callback on the Looper it was bound to at
 * construction. Once a subclass sets isCancelled to true, every callback is silenced.
 */
package com.seltaren.eezyprinter.brother;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class AbstractBluetoothHandle extends Handler {
    /**
     * These codes are matched against Message.what. NOT_DEVICE_SUPPORT has no case in
     * handleMessage, so such messages are ignored.
     */
    public static final int MSG_DISCOVERY_FINISHED = 8888;
    public static final int NEW_DETECTED_DEVICE_FOUND = 7777;
    public static final int APPAIRED_DEVICES_FOUND = 6666;
    public static final int NOT_DEVICE_FOUND = 10032;
    public static final int NOT_DEVICE_SUPPORT = 10033;

    protected Context mContext;
    /**
     * Checked before every callback.
     */
    protected boolean isCancelled = false;

    public AbstractBluetoothHandle(Context c) {
        mContext = c;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case APPAIRED_DEVICES_FOUND:
                if (!isCancelled) {
                    // obj must hold an ArrayList of BluetoothDevice. A null list is skipped, and
                    // any other type throws ClassCastException.
                    final ArrayList<BluetoothDevice> as = (ArrayList<BluetoothDevice>) msg.obj;
                    if (as != null) {
                        onAppairedDeviceFound(as);
                    }
                }
                break;
            case NEW_DETECTED_DEVICE_FOUND:
                if (!isCancelled) {
                    final BluetoothDevice b = (BluetoothDevice) msg.obj;
                    // The device is passed on even when obj is null.
                    onNewDeviceFound(b);
                }
                break;
            case MSG_DISCOVERY_FINISHED:
                if (!isCancelled) {
                    onDiscoveryFinished();
                }
                break;
            case NOT_DEVICE_FOUND:
                if (!isCancelled) {
                    onNoDeviceFound();
                }
                break;
        }
    }

    protected abstract void onAppairedDeviceFound(ArrayList<BluetoothDevice> devices);

    protected abstract void onDiscoveryFinished();

    protected abstract void onNoDeviceFound();

    protected abstract void onNewDeviceFound(BluetoothDevice device);


}
