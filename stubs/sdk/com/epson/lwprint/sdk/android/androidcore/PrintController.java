/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): the printer side of LWPrint. It
 * talks to the printer LWPrintStandIn has at the address of the printer information ("Serial
 * Number"), reads its status (tape width, device error) and prints: each page of the data
 * provider is drawn by the LWPrintFormDraw and the labels are recorded with the printer, as many
 * times as ParameterKeyCopies asks. doPrint and doTapeFeed run on the caller's thread and report
 * through the delegate.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.graphics.Bitmap;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintCallback;
import com.epson.lwprint.sdk.LWPrintDataProvider;
import com.epson.lwprint.sdk.LWPrintFormDraw;
import com.epson.lwprint.sdk.LWPrintStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintController {

    /** Status keys: tape width code, tape kind, device error. */
    public static final String STATUS_TAPE_WIDTH = "StatusKeyTapeWidth";
    public static final String STATUS_TAPE_KIND = "TR";
    public static final String STATUS_DEVICE_ERROR = "StatusKeyDeviceError";

    private static final int PHASE_CONNECTING = 1;
    private static final int PHASE_STARTED = 2;
    private static final int PHASE_PRINTING = 3;
    private static final int PHASE_FINISHED = 4;
    private static final int ERROR_CONNECTION_FAILED = -1;
    private static final int ERROR_BUSY = -3;
    private static final int ERROR_DEVICE = -5;
    private static final int DEVICE_ERROR_CANCELLED = 0x20;
    private static final int DEVICE_ERROR_BAD_PARAMETER = 0x45;
    private static final int DEVICE_ERROR_NOT_CONNECTED = -16;

    private LWPrint mCaller;
    private volatile LWPrintCallback mDelegate;
    private LWPrintFormDraw mDrawCallback;
    private Map<String, String> mPrinterInformation;
    private volatile boolean mPrinting;
    private volatile boolean mCancel;
    private volatile float mProgress;
    private volatile int mPageNumber;

    public void setCaller(LWPrint caller) {
        mCaller = caller;
    }

    public void setDelegate(LWPrintCallback delegate) {
        mDelegate = delegate;
    }

    public void setDrawCallback(LWPrintFormDraw drawCallback) {
        mDrawCallback = drawCallback;
    }

    /** Keeps a copy; an empty model name is filled in from the printer when it is reachable. */
    public void setPrinterInformation(Map<String, String> printerInformation) {
        if (printerInformation == null) {
            mPrinterInformation = null;
            return;
        }
        Map<String, String> information = new HashMap<>(printerInformation);
        LWPrintStandIn.Printer printer = printer(information);
        String model = information.get("usbmdl");
        if (printer != null && (model == null || model.isEmpty())) {
            information.put("usbmdl", printer.model);
        }
        mPrinterInformation = information;
    }

    public Map<String, String> getPrinterInformation() {
        return mPrinterInformation;
    }

    public boolean isPrinting() {
        return mPrinting;
    }

    /** Share of the pages printed, 0 to 1. */
    public float getProgressOfPrint() {
        return mProgress;
    }

    /** Page being printed, from 1; 0 when none. */
    public int getPageNumberOfPrinting() {
        return mPageNumber;
    }

    /** Status of the printer, or null when it cannot be reached. */
    public Map<String, Integer> fetchPrinterStatus() {
        LWPrintStandIn.Printer printer = printer(mPrinterInformation);
        if (printer == null) {
            return null;
        }
        Map<String, Integer> status = new HashMap<>();
        status.put(STATUS_TAPE_WIDTH, printer.getTapeWidth());
        status.put(STATUS_TAPE_KIND, 0);
        status.put(STATUS_DEVICE_ERROR, printer.getDeviceError());
        return status;
    }

    /** The device error of a status; -16 (not connected) for no status. */
    public int getDeviceErrorFromStatus(Map<String, Integer> status) {
        if (status == null) {
            return DEVICE_ERROR_NOT_CONNECTED;
        }
        Integer error = status.get(STATUS_DEVICE_ERROR);
        return error == null ? 0 : error;
    }

    /** Model and address of the reachable printer, or null. */
    public Map<String, String> getDeviceInformation() {
        LWPrintStandIn.Printer printer = printer(mPrinterInformation);
        if (printer == null) {
            return null;
        }
        Map<String, String> information = new HashMap<>();
        information.put("usbmdl", printer.model);
        information.put("Serial Number", printer.address);
        return information;
    }

    public void doPrint(Map<String, Object> parameters) {
        synchronized (this) {
            if (mPrinting) {
                abort(ERROR_BUSY, 0);
                return;
            }
            mPrinting = true;
            mCancel = false;
            mProgress = 0;
            mPageNumber = 0;
        }
        try {
            print(parameters);
        } finally {
            mPageNumber = 0;
            mPrinting = false;
        }
    }

    private void print(Map<String, Object> parameters) {
        phase(PHASE_CONNECTING);
        LWPrintStandIn.Printer printer = printer(mPrinterInformation);
        if (printer == null) {
            abort(ERROR_CONNECTION_FAILED, 0);
            return;
        }
        if (printer.getDeviceError() != 0) {
            abort(ERROR_DEVICE, printer.getDeviceError());
            return;
        }
        if (mDrawCallback == null) {
            abort(ERROR_DEVICE, DEVICE_ERROR_BAD_PARAMETER);
            return;
        }
        Object copiesValue = parameters.get("ParameterKeyCopies");
        int copies = copiesValue instanceof Integer ? Math.max(1, (Integer) copiesValue) : 1;
        LWPrintDataProvider provider = mDrawCallback.getDataProvider();

        phase(PHASE_STARTED);
        provider.startOfPrint();
        int pages = provider.getNumberOfPages();
        List<Bitmap> labels = new ArrayList<>();
        for (int page = 0; page < pages; page++) {
            if (mCancel) {
                provider.endOfPrint();
                abort(ERROR_DEVICE, DEVICE_ERROR_CANCELLED);
                return;
            }
            mPageNumber = page + 1;
            phase(PHASE_PRINTING);
            provider.startPage();
            Bitmap label = mDrawCallback.drawPage(page);
            provider.endPage();
            if (label == null) {
                provider.endOfPrint();
                abort(ERROR_DEVICE, DEVICE_ERROR_BAD_PARAMETER);
                return;
            }
            for (int copy = 0; copy < copies; copy++) {
                labels.add(label);
            }
            mProgress = (page + 1) / (float) pages;
        }
        provider.endOfPrint();
        LWPrintStandIn.record(printer, parameters, labels);
        mProgress = 1;
        phase(PHASE_FINISHED);
    }

    /** Feeds tape: phase 1 connecting, then 2 done; aborts when the printer is not reachable. */
    public void doTapeFeed(int tapeWidth) {
        LWPrintCallback delegate = mDelegate;
        if (delegate != null) {
            delegate.onChangeTapeFeedOperationPhase(mCaller, PHASE_CONNECTING);
        }
        LWPrintStandIn.Printer printer = printer(mPrinterInformation);
        if (printer == null || printer.getDeviceError() != 0) {
            if (delegate != null) {
                delegate.onAbortTapeFeedOperation(mCaller, printer == null ? ERROR_CONNECTION_FAILED : ERROR_DEVICE,
                        printer == null ? 0 : printer.getDeviceError());
            }
            return;
        }
        LWPrintStandIn.recordTapeFeed(printer);
        if (delegate != null) {
            delegate.onChangeTapeFeedOperationPhase(mCaller, PHASE_STARTED);
        }
    }

    /** A print here is never suspended, so there is nothing to resume. */
    public void resumeOfPrint() {
    }

    /** The running print stops before its next page and is reported aborted. */
    public void cancelPrint() {
        if (mPrinting) {
            mCancel = true;
        }
    }

    private void phase(int phase) {
        LWPrintCallback delegate = mDelegate;
        if (delegate != null) {
            delegate.onChangePrintOperationPhase(mCaller, phase);
        }
    }

    private void abort(int errorCode, int deviceErrorCode) {
        LWPrintCallback delegate = mDelegate;
        if (delegate != null) {
            delegate.onAbortPrintOperation(mCaller, errorCode, deviceErrorCode);
        }
    }

    private static LWPrintStandIn.Printer printer(Map<String, String> information) {
        return information == null ? null : LWPrintStandIn.find(information.get("Serial Number"));
    }
}
