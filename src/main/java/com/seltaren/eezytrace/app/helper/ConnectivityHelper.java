/*
 * Turns the device's Wi-Fi status into an EnumConnectionState and turns a state into a localized
 * message. getWifiConnectivityInfos returns CONNECTED straight away when the caller reports the
 * server as reachable. Otherwise it checks the system Wi-Fi services in a fixed order and returns
 * the first failure it finds. getWifiStateLabel maps each state to a string resource, and for
 * UPGRADE_REQUIRED it fills in the app's version name.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ConnectActivity;

public final class ConnectivityHelper {
	
	
	/**
	 * Get the wifi state
	 * 
	 * @param context
	 * @return
	 * 	the return value is one the values of this enum EnumConnectionState
	 */
	public static EnumConnectionState getWifiConnectivityInfos(final Context context, final boolean isServerConnected) {
		
                    
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
        // The caller's server flag outranks every Wi-Fi check: when it is true, the WifiManager is
        // never consulted.
        if (isServerConnected) {
        	
			return EnumConnectionState.CONNECTED;
			
        } else {
        	
        	final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        final WifiInfo wifiConnectionInfo = wifiManager.getConnectionInfo();
			
			// Checks run in order: availability, then enabled, then SSID, then supplicant.
			// Example: Wi-Fi is available but switched off, so DISACTIVATED is returned even if
			// the SSID would also be null.
			if (!wifiInfo.isAvailable()) {
				
				return EnumConnectionState.NOT_AVAILABLE;
				
			} else if (!wifiManager.isWifiEnabled()) {
				
				return EnumConnectionState.DISACTIVATED;
				
			} else if (wifiConnectionInfo.getSSID() == null) {
				
				return EnumConnectionState.INVALID_SSID;
				
			} else if (!wifiManager.pingSupplicant()) {
				
				// A supplicant that does not answer gives ERROR_CONNECTING. A supplicant that
				// answers also gives ERROR_CONNECTING, because the server flag was false.
				return EnumConnectionState.ERROR_CONNECTING;
				
			} else {
				
				return EnumConnectionState.ERROR_CONNECTING;
				
			}
			
		}
		
	}
	
	/**
	 * Get the wifi state message according to its constant
	 * 
	 * @param wifiState
	 * 	the value is one the values of this enum EnumConnectionState
	 * @return
	 */
	public static String getWifiStateLabel(final Context context, final EnumConnectionState wifiState) {
		
		// States with no case of their own fall to the default branch and return this empty
		// string.
		String stateLabel = "";
		
		switch (wifiState) {
		
			case CONNECTED :
				
				stateLabel = context.getString(R.string.wifi_connection_active);
				break;
				
			case DISACTIVATED :
				
				stateLabel = context.getString(R.string.wifi_disactivated);
				break;
				
			case ERROR_CONNECTING :
				
				stateLabel = context.getString(R.string.wifi_error_connection);
				break;
				
			case INVALID_SSID :
				
				stateLabel = context.getString(R.string.wifi_invalid_ssid);
				break;
				
			case NOT_AVAILABLE :
				
				stateLabel = context.getString(R.string.wifi_not_available);
				break;
				
			case RESPONSE_200 :
				
				stateLabel = context.getString(R.string.wifi_response_200);
				break;
				
			case RESPONSE_404 :
				
				stateLabel = context.getString(R.string.wifi_response_404);
				break;
				
			case RESPONSE_401 :
				
				stateLabel = context.getString(R.string.wifi_response_401);
				break;
				
			case UPGRADE_REQUIRED :
				
				String versionName = "NOT_FOUND";
				
				try {
					
					// The cast means the UPGRADE_REQUIRED label can only be built when the context
					// is a ConnectActivity. Any other context throws ClassCastException.
					versionName = context.getPackageManager().getPackageInfo(((ConnectActivity)context).getApplication().getPackageName(),
					                                                         PackageManager.GET_CONFIGURATIONS |
					                                                         PackageManager.GET_META_DATA).versionName;
					
                } catch (final PackageManager.NameNotFoundException nameNotFoundException) {} //Do nothing
				
				// The version name goes into the format string. If the package lookup failed, the
				// message shows "NOT_FOUND".
				stateLabel = String.format(context.getString(R.string.wifi_response_426), versionName);
				break;
				
			case RESPONSE_OTHER_CODES :
				
				stateLabel = context.getString(R.string.wifi_response_other);
				break;
				
			default : break;
			
		}
		
		return stateLabel;
		
	}

}
