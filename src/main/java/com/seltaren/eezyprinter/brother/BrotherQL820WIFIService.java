/*
 * Reuses the QL-720NW Wi-Fi flow (IP address, QL700 label index and connection check) for a
 * QL-820NWB. Only the model, the added workPath and the name reported by getName differ.
 */
package com.seltaren.eezyprinter.brother;

import android.content.Context;

import com.brother.ptouch.sdk.PrinterInfo;

public class BrotherQL820WIFIService extends BrotherQL720Service {
    public BrotherQL820WIFIService(Context c) {
        super(c);
        // Overwrites the inherited modelName field, so getName reports QL-820NWB.
        setModelName("QL-820NWB");
    }

    @Override
    public PrinterInfo getPreferencesPrinterInfo() {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.printerModel = PrinterInfo.Model.QL_820NWB;
        printerInfo.port = PrinterInfo.Port.NET;
        printerInfo.numberOfCopies = mNumberOfCopie;
        printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        printerInfo.orientation = PrinterInfo.Orientation.LANDSCAPE;
        printerInfo.valign = PrinterInfo.VAlign.MIDDLE;
        printerInfo.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printerInfo.isAutoCut = true;
        printerInfo.isCutAtEnd = true;
        printerInfo.isHalfCut = false;
        printerInfo.workPath = getWorkPath();
        return printerInfo;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
