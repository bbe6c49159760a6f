/*
 * Wraps the shared ThermaLib instance like the address-based service, but connectDevice takes a
 * ThermaLib Device directly and getThermaLib exposes the instance. register and cancel share the
 * stored callback handle, and cancel clears it, so calling cancel again does nothing.
 */
package com.seltaren.eezyandroidlib.service.bluetooth.blueTherm;

import android.content.Context;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

public class BluethermBleService {
	
	private Context mContext;

	private ThermaLib mThermaLib;
	private Object mThermaLibCallbackHandle = null;

	
	private static final String TAG = "BlueThermBleService";
	
	public BluethermBleService(Context mContext){
		this.mContext=mContext;
		mThermaLib = ThermaLib.instance(mContext);
	}
	
	public void register(ThermaLib.ClientCallbacks mThermalibCallbacks) {
		mThermaLibCallbackHandle = mThermaLib.registerCallbacks(
				mThermalibCallbacks, TAG);
	}

	public void cancel() {
		if (mThermaLibCallbackHandle != null) {
			mThermaLib.deregisterCallbacks(mThermaLibCallbackHandle);
			mThermaLibCallbackHandle = null;
		}
	}
	
	public void search() {
		mThermaLib.stopScanForDevices();
		mThermaLib.startScanForDevices(5);
		
	}
	
	public void connectDevice(Device selectedDevice) throws ThermaLibException{
		// Toggles the link: a connected device is asked to disconnect, otherwise to connect; a
		// null device throws NullPointerException.
		if (!selectedDevice.isConnected())
			selectedDevice.requestConnection();
		else {
			selectedDevice.requestDisconnection();
		}
	}
	
	public ThermaLib getThermaLib(){
		return mThermaLib;
	}
	
}
