/*
 * Classifies the Wi-Fi state for a context into an EnumWifiStates value by querying
 * ConnectivityManager first and, only when Wi-Fi isn't connected, WifiManager.
 */
package com.seltaren.eezyandroidlib.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.seltaren.eezyandroidlib.enumeration.EnumWifiStates;

public final class ConnectivityHelper {
    
    public static EnumWifiStates getWifiConnectivityInfos(final Context context) {

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A device with no Wi-Fi network info is reported as DISACTIVATED, the same value as Wi-Fi
        // switched off.
        if (network == null) {
            return EnumWifiStates.DISACTIVATED;
        } else if (network.isConnected()) {
            return EnumWifiStates.CONNECTED;
        } else {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // Checks run in this order and the first failing one decides: unavailable network,
            // disabled radio, null SSID, then a supplicant that doesn't answer a ping.
            if (!network.isAvailable()) {
                return EnumWifiStates.NOT_AVAILABLE;
            } else if (!wifiManager.isWifiEnabled()) {
                return EnumWifiStates.DISACTIVATED;
            } else if (wifiInfo.getSSID() == null) {
                return EnumWifiStates.INVALID_SSID;
            } else if (!wifiManager.pingSupplicant()) {
                return EnumWifiStates.ERROR_CONNECTING;
            }
        }
        // Reached when every check passes without a connection, which is reported as
        // ERROR_CONNECTING.
        return EnumWifiStates.ERROR_CONNECTING;
    }

}
