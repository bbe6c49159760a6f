/*
 * Watchdog for a blocking Bluetooth connect: the background thread waits up to 20000 ms, polling
 * every 10 ms for cancellation, and if still not cancelled closes the socket so the caller's
 * connect() aborts with an IOException.
 */
package com.seltaren.androidiot.service.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

public class ConnectTimeoutTask extends AsyncTask<BluetoothSocket, Void, Void> {
    private static final Logger mLogger = Logger.getLogger(ConnectTimeoutTask.class);

    protected Void doInBackground(BluetoothSocket... bluetoothSocket) {
        long endTime = SystemClock.elapsedRealtime() + 20000;
        while (!isCancelled() && SystemClock.elapsedRealtime() < endTime) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException err) {
                mLogger.error(err.getMessage(), new PlatformException(CodeException.THREAD_INTERRUPED, err.getMessage()));
            }
        }
        // ConnexionTHread cancels the task as soon as connect() returns or fails, and a task
        // cancelled before the deadline skips the close; nulling the slot changes only the varargs
        // array.
        if (!(isCancelled() || bluetoothSocket[0] == null)) {
            try {
                bluetoothSocket[0].close();
                bluetoothSocket[0] = null;
            } catch (Exception err2) {
                mLogger.error(err2.getMessage(), new PlatformException(110, err2.getMessage()));
            }
        }
        return null;
    }
}
