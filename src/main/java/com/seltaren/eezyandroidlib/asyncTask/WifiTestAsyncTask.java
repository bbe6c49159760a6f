/*
 * Runs the check off the main thread. doInBackground reads the Wi-Fi state through
 * ConnectivityHelper and makes the HTTP request only when that state is CONNECTED. onPostExecute
 * then, on the main thread, hands the result to the handler. The handler must be set before the
 * task finishes, otherwise the result is dropped.
 */
package com.seltaren.eezyandroidlib.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezyandroidlib.enumeration.EnumWifiStates;
import com.seltaren.eezyandroidlib.helper.ConnectivityHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tests the connection of the tablet: the Wi-Fi link first, then a request to the server. The
 * result goes to the handler as the obj of a message: the Wi-Fi state when the link is down,
 * RESPONSE_204 when the server answered with a success code, RESPONSE_404 otherwise.
 */
public class WifiTestAsyncTask extends AsyncTask<Void, Void, EnumWifiStates> {

    /**
     * Applied to the connect and to the read each, so a silent server can hold the request for
     * about 16 seconds.
     */
    private static final int TIMEOUT_MILLIS = 8000;

    private final Context mContext;
    private final String mSiteURL;
    private Handler mHandler;

    public WifiTestAsyncTask(Context context, String siteURL) {
        // The application context is kept, so the task does not hold on to the caller's context
        // while it runs.
        mContext = context.getApplicationContext();
        mSiteURL = siteURL;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected EnumWifiStates doInBackground(Void... voids) {
        EnumWifiStates wifiState = ConnectivityHelper.getWifiConnectivityInfos(mContext);
        if (wifiState != EnumWifiStates.CONNECTED) {
            return wifiState;
        }
        // A missing URL, or a cancel before the request, is reported as a server failure.
        if (mSiteURL == null || isCancelled()) {
            return EnumWifiStates.RESPONSE_404;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mSiteURL).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Any 2xx counts as success: both 200 and 204 give RESPONSE_204, while 401 or 500 give
            // RESPONSE_404.
            return (code >= 200 && code < 300) ? EnumWifiStates.RESPONSE_204 : EnumWifiStates.RESPONSE_404;
        } catch (IOException | ClassCastException e) {
            return EnumWifiStates.RESPONSE_404;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(EnumWifiStates state) {
        // With no handler set, or after a cancel, the result goes nowhere.
        if (mHandler != null && !isCancelled()) {
            Message message = mHandler.obtainMessage();
            message.obj = state;
            mHandler.sendMessage(message);
        }
    }
}
