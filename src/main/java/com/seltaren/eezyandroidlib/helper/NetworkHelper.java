/*
 * Static check of whether the device currently has a connected network, read from the system
 * ConnectivityManager; the private constructor keeps the class from being instantiated.
 */
package com.seltaren.eezyandroidlib.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the network of the device.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * Whether the device is connected to a network (Wi-Fi, mobile or ethernet).
     *
     * @param context any context
     * @return true when a network is connected
     */
    public static boolean isOnline(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts as offline rather than failing.
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null; a network that exists but is still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
