/*
 * Watchdog for a blocking BluetoothSocket.connect(). Started with the socket just before connect,
 * it polls for up to 20 seconds and, unless cancelled by then, closes the socket so connect fails.
 */
package com.seltaren.eezyandroidlib.service.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

public class ConnectTimeoutTask extends AsyncTask<BluetoothSocket, Void, Void> {

    private static final Logger mLogger = Logger.getLogger(ConnectTimeoutTask.class);
    @Override
    protected Void doInBackground(BluetoothSocket... params) {
        // elapsedRealtime is monotonic, so wall-clock changes do not alter the 20 second deadline.
        long elapsedRealtime = SystemClock.elapsedRealtime() + (1000 * 20);

        while (!isCancelled()) {
            if (SystemClock.elapsedRealtime() < elapsedRealtime) {

            } else{
                break;
            }


            try {
                // cancel(true) interrupts this sleep; the exception is logged, and the loop then
                // sees isCancelled and exits.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                mLogger.error(e.getMessage(), new PlatformException(110, e.getMessage()));
            }
        }

        // Only a timeout, never a cancellation, closes the socket.
        if (!this.isCancelled()) {
            try {
                if (params[0]!= null) {
                    params[0].close();
                    params[0] = null;
                }
            } catch (Exception e) {
                mLogger.error(e.getMessage(), new PlatformException(110, e.getMessage()));
            }
        }

        return null;
    }

}
