/*
 * Gives callers access to the ThermaLib instance for the context. register and cancel manage one
 * callback handle, so only the last registration can be removed. search restarts the device scan.
 * connectDevice toggles a library Device between connected and disconnected.
 */
package com.seltaren.androidiot.service.bluetooth.blueTherm;

import android.content.Context;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

public class BluethermBleService {

	private static final String TAG = "BlueThermBleService";
	private ThermaLib mThermaLib;
	/**
	 * Set by register and cleared by cancel, so a second cancel does nothing.
	 */
	private Object mThermaLibCallbackHandle;
	private Context mContext;

	public BluethermBleService(Context context) {
		mContext = context;
		mThermaLib = ThermaLib.instance(mContext);
	}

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
		// The running scan is stopped before a new one starts, so repeated calls restart the scan
		// instead of stacking scans.
		mThermaLib.stopScanForDevices();
		mThermaLib.startScanForDevices(5);
	}

	public void connectDevice(final Device device) throws ThermaLibException {

		// There is no null check, so a null device fails with NullPointerException at isConnected.
		if (!device.isConnected()) {
			device.requestConnection();
		} else {
			device.requestDisconnection();
		}

	}

	public ThermaLib getThermaLib() {
		return mThermaLib;
	}

}
