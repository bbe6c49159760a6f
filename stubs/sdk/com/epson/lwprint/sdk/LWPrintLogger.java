/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): the SDK's debug log, written to
 * the Android log.
 */
package com.epson.lwprint.sdk;

import android.util.Log;

public class LWPrintLogger {

    private LWPrintLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
