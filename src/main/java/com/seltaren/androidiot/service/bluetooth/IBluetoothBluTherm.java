/*
 * Callback contract for the probe search and connection: AbstractBluetoothService implements
 * setHandle and itself calls onAppairedDeviceFound, onNewDeviceFound and onStopDiscovery, leaving
 * every method but setHandle to subclasses.
 */
package com.seltaren.androidiot.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.ArrayList;

public interface IBluetoothBluTherm {
    void onAppairedDeviceFound(ArrayList<BluetoothDevice> arrayList);

    void onDisconnect();

    void onNewDeviceFound(BluetoothDevice bluetoothDevice);

    void onReadBluetoothOutputStream(BluetoothSocket bluetoothSocket);

    void onStart(BluetoothDevice bluetoothDevice);

    void onStart(String str);

    void onStopDiscovery();

    void setHandle(AbstractBluetoothHandle abstractBluetoothHandle);
}
