/*
 * Operations a Bluetooth probe service offers: setting the message handle, starting a search or
 * connection, stopping discovery, disconnecting, reading from a connected socket, and callbacks
 * for found devices.
 */
package com.seltaren.eezyandroidlib.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.ArrayList;

public interface IBluetoothBluTherm {


    public void setHandle(AbstractBluetoothHandle mHandle);


    public void onDisconnect();


    public void onStart(String type);


    public void onStart(BluetoothDevice mmDevice);


    public void onStopDiscovery();


    public void onReadBluetoothOutputStream(BluetoothSocket blueThermSocket);

    public void onNewDeviceFound(BluetoothDevice device);

    public void onAppairedDeviceFound(ArrayList<BluetoothDevice> connectObjectList) ;

}
