/*
 * Wraps the shared ThermaLib instance for the given context so callers can register one set of
 * ThermaLib callbacks, restart a device scan and toggle a probe's connection by its Bluetooth
 * address. The handle stored by register is what cancel later deregisters.
 */
package com.seltaren.eezyandroidlib.service.bluetooth.blueTherm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

/**
 * Service class wrapping ThermaLib for BlueTherm probes.
 */

public class BlueThermService {

	private Context mContext;
	private ThermaLib mThermaLib = null;
	private Object mThermaLibCallbackHandle = null;

	private static final String TAG = "BlueThermService";

	public BlueThermService(Context context) {
		mContext = context;
		mThermaLib = ThermaLib.instance(mContext);
	}

	public void register(ThermaLib.ClientCallbacks mThermalibCallbacks) {
		// A second call overwrites the stored handle, so cancel then deregisters only the latest
		// callbacks.
		mThermaLibCallbackHandle = mThermaLib.registerCallbacks(
				mThermalibCallbacks, TAG);
	}

	public void cancel() {
		if (mThermaLibCallbackHandle != null) {
			mThermaLib.deregisterCallbacks(mThermaLibCallbackHandle);
			mThermaLibCallbackHandle = null;
		}
	}

	/**
	 * Stops any running scan and starts a new one.
	 */
	public void search() {
		mThermaLib.stopScanForDevices();
		mThermaLib.startScanForDevices(5);
	}
	
	public void connectDevice(BluetoothDevice selectedDevice) throws ThermaLibException{

		// Acts as a toggle: an address ThermaLib does not know gives null and nothing happens, a
		// connected device is asked to disconnect, and any other device is asked to connect.
		Device device = findDeviceWithAdress(selectedDevice.getAddress());
		if (device != null) {
			if (!device.isConnected())
				device.requestConnection();
			else {
				device.requestDisconnection();
			}
		}
	}
	
	public Device findDeviceWithAdress(String address) {
		return mThermaLib.getDeviceWithAddress(address);
	}
}
