/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): progress and failures of a
 * print or tape-feed operation, reported by LWPrint. Phases of a print: 1 connecting, 2 started,
 * 3 printing a page, 4 finished. Error codes: -1 connection failed, -2 disconnected, -3 busy,
 * -5 device error (deviceErrorCode then says which), -6 communication error.
 */
package com.epson.lwprint.sdk;

public interface LWPrintCallback {

    void onChangePrintOperationPhase(LWPrint lwPrint, int phase);

    void onSuspendPrintOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode);

    void onAbortPrintOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode);

    void onChangeTapeFeedOperationPhase(LWPrint lwPrint, int phase);

    void onAbortTapeFeedOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode);
}
