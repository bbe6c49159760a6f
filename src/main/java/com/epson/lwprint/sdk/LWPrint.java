/*
 * Wraps a PrintController that does the device work, adding lookups of model capabilities.
 * setPrinterInformation hands printer data to the controller and caches what the controller
 * reports back. Later, getResolution, getKindOfTape, isSupportHalfCut and isPrintSpeedSupport read
 * the "usbmdl" entry of that cache and look it up in an LWPrintProductInformation table. doPrint
 * wraps the data provider in an LWPrintFormDraw, sets the tape width and the model's resolution on
 * it, then starts the controller. Each print operation passes the current callback to the
 * controller at call time, so a setCallback change applies from the next operation on.
 */
package com.epson.lwprint.sdk;

import android.content.Context;
import android.util.Log;

import com.epson.lwprint.sdk.android.androidcore.PrintController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LWPrint {

    private static native String getModelNameFromJNI();

    final private String TAG = this.getClass().getSimpleName();
    /**
     * Receives every print, feed, cancel and status request; the constructor registers this object
     * as its caller before anything else uses it.
     */
    PrintController _printController;
    /**
     * Holds what the controller returns after setPrinterInformation, and is null until then. While
     * null or lacking "usbmdl", the model lookups use an empty model name, which matches no table
     * entry, so their defaults apply.
     */
    Map<String, String> _printerInfo;
    Map<String, Integer> mapPrinterStatus;
    Context context;
    /**
     * Not pushed to the controller when set; each operation method installs it as the delegate
     * just before forwarding.
     */
    LWPrintCallback listener = null;
    private LWPrintDataProvider provider = null;
    private boolean _cancelRequest = false;

    static {
        // Runs once at class initialization, so the native library is loaded before any instance
        // or native call exists.
        System.loadLibrary("LWPrint");
    }

    /**
     * Only reachable through the Context constructor, which chains here first so the controller is
     * wired up before the context is stored.
     */
    private LWPrint() {
        _printController = new PrintController();
        _printController.setCaller(this);
        mapPrinterStatus = null;
        Log.i("Print SDK", "Copyright (C) SEIKO EPSON CORPORATION 2013. All rights reserved.");
    }

    public LWPrint(Context context) {
        this();
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public LWPrintCallback getCallback() {
        return this.listener;
    }

    public void setCallback(LWPrintCallback listener) {
        this.listener = listener;
    }

    public float getProgressOfPrint() {
        return _printController.getProgressOfPrint();
    }

    public int getPageNumberOfPrinting() {
        int pageNumber = 0;
        // Locks the same monitor as fetchPrinterStatus and getDeviceInformation, so reading the
        // page number never overlaps those controller queries.
        synchronized (this) {
            pageNumber = _printController.getPageNumberOfPrinting();
        }
        return pageNumber;
    }

    public Map<String, String> getPrinterInformation() {
        return _printerInfo;
    }

    public void setPrinterInformation(Map<String, String> printerInfo) {
        // The cache is taken back from the controller rather than from the argument, so later
        // lookups see whatever the controller kept.
        _printController.setPrinterInformation(printerInfo);
        _printerInfo = _printController.getPrinterInformation();
        if (_printerInfo != null)
            LWPrintLogger.d(TAG, "setPrinterInformation: " + _printerInfo.toString());
    }

    public void doPrint(LWPrintDataProvider dataProvider, Map<String, Object> params) {
        // Both early exits, null params and a print already in progress, return silently with no
        // callback notified.
        if (null == params) {
            return;
        }
        if (_printController.isPrinting()) {
            return;
        }

        // check and set parameters
        provider = dataProvider;

        LWPrintFormDraw drawCallback = new LWPrintFormDraw(dataProvider);

        // Only an Integer value is taken; a missing key or any other type leaves 0, which the
        // range check below replaces.
        int _tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")) {
            Object tapeWidth = params.get("ParameterKeyTapeWidth");
            if (tapeWidth instanceof Integer) {
                _tapeWidth = (Integer) tapeWidth;
            }
        }

        drawCallback.setTapeWidth(_tapeWidth);
        // Widths outside 2..7 fall back to 5. For example, absent gives 0 then 5, 8 gives 5, and 3
        // stays 3.
        if (drawCallback.getTapeWidth() < 2 ||
                drawCallback.getTapeWidth() > 7) {
            //Set default value
            drawCallback.setTapeWidth(5);
        }
        // Comes from the model table; it is 360 when the model is unknown.
        drawCallback.setResolution(getResolution());
        _printController.setDrawCallback(drawCallback);
        // Set immediately before starting, so the controller reports to the callback that is
        // current at this call.
        _printController.setDelegate(listener);
        _printController.doPrint(params);
    }

    public void doTapeFeed(int _tapeWidth) {
        _printController.setDelegate(listener);
        // The width is forwarded unchecked, unlike in doPrint.
        _printController.doTapeFeed(_tapeWidth);
    }

    public void resumeOfPrint() {
        _printController.setDelegate(listener);
        _printController.resumeOfPrint();
    }

    public void cancelPrint() {
        _printController.setDelegate(listener);
        _printController.cancelPrint();
    }

    public Map<String, Integer> fetchPrinterStatus() {
        synchronized (this) {
            return _printController.fetchPrinterStatus();
        }
    }

    public Map<String, String> getDeviceInformation() {
        synchronized (this) {
            return _printController.getDeviceInformation();
        }
    }

    public int getTapeWidthFromStatus(Map<String, Integer> statusMap) {
        // -2 marks a missing or null entry. It fails the range test and becomes 0, as does any
        // value outside -1..11; 11 and -1 pass through unchanged.
        int tapeWidth = -2;
        if (null != statusMap
                && statusMap.containsKey("StatusKeyTapeWidth")
                && statusMap.get("StatusKeyTapeWidth") != null) {
            Integer data = statusMap.get("StatusKeyTapeWidth");
            tapeWidth = data;
        }
        if (tapeWidth < -1
                || tapeWidth > 11) {
            tapeWidth = 0;
        }
        LWPrintLogger.d(TAG, "getTapeWidthFromStatus(): " + tapeWidth);
        return tapeWidth;
    }

    public int getTapeKindFromStatus(Map<String, Integer> statusMap) {
        int tapeKind = 0;
        if (null != statusMap
                && statusMap.containsKey("TR")
                && statusMap.get("TR") != null) {
            Integer data = statusMap.get("TR");
            tapeKind = data;
        }
        if (tapeKind != 0) {
            tapeKind = 0;
        }
        LWPrintLogger.d(TAG, "getTapeKindFromStatus(): " + tapeKind);
        return tapeKind;
    }

    public int getDeviceErrorFromStatus(Map<String, Integer> statusMap) {
        // The controller is queried twice, once for the log line and once for the returned value.
        LWPrintLogger.d(TAG, "getDeviceErrorFromStatus(): " + _printController.getDeviceErrorFromStatus(statusMap));
        return _printController.getDeviceErrorFromStatus(statusMap);
    }

    /**
     * Splits the model's comma-separated tape list into integers and silently skips entries that
     * do not parse. An unknown model or absent entry gives an empty list; for "2,3,4,5,6" the
     * result is [2, 3, 4, 5, 6].
     */
    public List<Integer> getKindOfTape() {
        String model = "";
        if (null != _printerInfo
                && _printerInfo.containsKey("usbmdl")
                && _printerInfo.get("usbmdl") != null) {
            model = _printerInfo.get("usbmdl");
        }

        String _kindOfTape = null;
        Map<String, String> infomap = new LWPrintProductInformation().getInformation(model);
        if (infomap != null) {
            _kindOfTape = infomap.get("Kind of Tape");
        }

        List<Integer> listKindOfTape = new ArrayList<Integer>();
        if (_kindOfTape != null) {
            String[] list = _kindOfTape.split(",");
            for (int i = 0; i < list.length; i++) {
                try {
                    int a = Integer.valueOf(list[i]);
                    listKindOfTape.add(a);
                } catch (NumberFormatException e) {
                }
            }
        }

        return listKindOfTape;
    }

    public String getModelName() {
        String model = null;
        // Returns null when printer information is unset or has no "usbmdl" entry, unlike the
        // other lookups, which substitute an empty name.
        if (null != _printerInfo) {
            model = _printerInfo.get("usbmdl");
        }
        return model;
    }

    public int getResolution() {
        // Stays 360 if the model is unknown, lacks a resolution entry or its text does not parse;
        // an entry of "180" yields 180.
        int _resolution = 360;
        String model = "";
        if (null != _printerInfo
                && _printerInfo.containsKey("usbmdl")
                && _printerInfo.get("usbmdl") != null) {
            model = _printerInfo.get("usbmdl");
        }

        Map<String, String> infomap = new LWPrintProductInformation().getInformation(model);
        if (infomap != null) {
            String resolutionStr = infomap.get(LWPrintProductInformation.LWPrintProductResolution);
            if (resolutionStr != null) {
                try {
                    _resolution = Integer.parseInt(resolutionStr);
                } catch (NumberFormatException e) {
                }
            }
        }

        LWPrintLogger.d(TAG, "getResolution(): " + _resolution);
        return _resolution;
    }

    public boolean isSupportHalfCut() {
        String model = "";
        if (null != _printerInfo
                && _printerInfo.containsKey("usbmdl")
                && _printerInfo.get("usbmdl") != null) {
            model = _printerInfo.get("usbmdl");
        }

        boolean isHalfCutSupport = false;
        Map<String, String> infomap = new LWPrintProductInformation().getInformation(model);
        if (infomap != null) {
            String support = infomap.get(LWPrintProductInformation.LWPrintProductHalfcut);
            // True only when the model's Halfcut entry equals "YES" ignoring case; an unknown
            // model gives false.
            if (support != null && "YES".equalsIgnoreCase(support)) {
                isHalfCutSupport = true;
            }
        }
        LWPrintLogger.d(TAG, "isSupportHalfCut(): " + isHalfCutSupport);
        return isHalfCutSupport;
    }

    public boolean isPrintSpeedSupport() {
        String model = "";
        if (null != _printerInfo
                && _printerInfo.containsKey("usbmdl")
                && _printerInfo.get("usbmdl") != null) {
            model = _printerInfo.get("usbmdl");
        }

        boolean isPrintSpeedSupport = false;
        Map<String, String> infomap = new LWPrintProductInformation().getInformation(model);
        if (infomap != null) {
            String support = infomap.get(LWPrintProductInformation.LWPrintProductLowSpeed);
            // Same rule as isSupportHalfCut, applied to the LowSpeed entry.
            if (support != null && "YES".equalsIgnoreCase(support)) {
                isPrintSpeedSupport = true;
            }
        }
        LWPrintLogger.d(TAG, "isPrintSpeedSupport(): " + isPrintSpeedSupport);
        return isPrintSpeedSupport;
    }

}
