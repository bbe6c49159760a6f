/*
 * Builds the printer service for a given EnumPrinter, so callers can drive any supported printer
 * through the one IPrinterService interface. Each call creates a fresh service instance with the
 * Context it is given.
 */
package com.seltaren.eezyprinter;

import android.content.Context;

import com.seltaren.eezyprinter.brother.BrotherQL720Service;
import com.seltaren.eezyprinter.brother.BrotherQL820BlueToothService;
import com.seltaren.eezyprinter.brother.BrotherQL820WIFIService;
import com.seltaren.eezyprinter.brother.BrotherTD2120Service;
import com.seltaren.eezyprinter.brother.BrotherTD2130Service;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezyprinter.epson.EpsonService;

public class PrinterServiceFactory {
    /**
     * Each EnumPrinter value that FindPrinterProvider searches for has a case here; any other
     * value leaves service null, so the caller gets null back. A null enumPrinter throws
     * NullPointerException when the switch reads it.
     */
    public static IPrinterService getPrinterServiceInstance(EnumPrinter enumPrinter,  Context mContext) {
        IPrinterService service = null;
        switch (enumPrinter) {

            case EPSON_LW_600P: {
                service = new EpsonService(mContext);
                break;
            }
            case BROTHER_QL_720:
                service = new BrotherQL720Service(mContext);
                break;
            case BROTHER_TD_2120N_BLUETOOTH:
                service = new BrotherTD2120Service(mContext);
                break;
            case BROTHER_TD_2130N_BLUETOOTH:
                service = new BrotherTD2130Service(mContext);
                break;

            case BROTHER_QL_820_WIFI:
                service = new BrotherQL820WIFIService(mContext);
                break;
            case BROTHER_QL_820_BLUETOOTH:
                service = new BrotherQL820BlueToothService(mContext);
                break;
        }
        return service;
    }

}
