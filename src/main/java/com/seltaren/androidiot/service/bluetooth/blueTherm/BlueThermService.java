/*
 * Wraps the ThermaLib instance obtained for the given context so callers can scan for thermometers
 * and connect to them. register stores the handle returned for a callback set, and cancel uses
 * that handle to deregister it once and then clears it. search restarts a device scan.
 * connectDevice toggles a device between connected and disconnected, either directly or after
 * resolving a Bluetooth device by its address.
 */
package com.seltaren.androidiot.service.bluetooth.blueTherm;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

public class BlueThermService {

	private static final String TAG = "BlueThermService";
	private ThermaLib mThermaLib;
	/**
	 * Non-null only between register and cancel; it is the key needed to deregister.
	 */
	private Object mThermaLibCallbackHandle;
	private Context mContext;

	public BlueThermService(Context context) {
		mContext = context;
		mThermaLib = ThermaLib.instance(mContext);
	}

	/**
	 * Only the latest handle is kept, so calling this twice leaves the first registration without
	 * a handle for cancel.
	 */
	public void register(ThermaLib.ClientCallbacks callbacks) {
		mThermaLibCallbackHandle = mThermaLib.registerCallbacks(callbacks,
				TAG);
	}

	public void cancel() {

		if (mThermaLibCallbackHandle != null) {
			mThermaLib.deregisterCallbacks(mThermaLibCallbackHandle);
			mThermaLibCallbackHandle = null;
		}
	}

	public void search() {
		// Stopping first means a scan already in progress is restarted rather than run alongside a
		// second one.
		mThermaLib.stopScanForDevices();
		mThermaLib.startScanForDevices(5);
	}

	public void connectDevice(final BluetoothDevice device)
			throws ThermaLibException {
		// The lookup can return no device, and the overload below turns that into a
		// ThermaLibException.
		Device tDevice = findDeviceWithAdress(device.getAddress());
		connectDevice(tDevice);

	}

	public void connectDevice(final Device device) throws ThermaLibException {

		// A missing device is reported as a ThermaLibException with no message.
		if (device == null) {
			throw new ThermaLibException();
		}

		// Toggles the connection: a connected device gets a disconnection request, and any other
		// device gets a connection request.
		if (!device.isConnected()) {
			device.requestConnection();
		} else {
			device.requestDisconnection();
		}

	}

	public Device findDeviceWithAdress(String address) {
		// transport 1: classic Bluetooth
		return mThermaLib.getDeviceWithIdentifierAndTransport(address, 1);
	}

	public ThermaLib getThermaLib() {
		return mThermaLib;
	}

}
