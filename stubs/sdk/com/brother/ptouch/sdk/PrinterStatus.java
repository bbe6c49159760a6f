/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): the outcome of a
 * printer operation.
 */
package com.brother.ptouch.sdk;

public class PrinterStatus {

    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;

    public PrinterStatus() {
    }

    PrinterStatus(PrinterInfo.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
