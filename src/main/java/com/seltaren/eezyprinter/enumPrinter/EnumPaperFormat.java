/*
 * Ties each paper format constant to the printer constants that can use it, given as a varargs
 * list in its declaration, and getPaperFormats turns that table around to list the formats for one
 * printer. The result keeps declaration order, so formats come back in the order written here.
 * EPSON_LW_600P is named by no format, so asking for it gives an empty list.
 */
package com.seltaren.eezyprinter.enumPrinter;

import java.util.ArrayList;
import java.util.List;

public enum EnumPaperFormat {

    /**
     * The constants from W51H26 to W58 accept only BROTHER_TD_2120N_BLUETOOTH and
     * BROTHER_TD_2130N_BLUETOOTH; W55H30 at the end adds one more for the first of these alone.
     */
    W51H26(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W30H30(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W40H40(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W40H50(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W40H60(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W50H30(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W60H60(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W57(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    W58(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH,
            EnumPrinter.BROTHER_TD_2130N_BLUETOOTH
    ),

    /**
     * From W17H54 to W60H86 every format lists the same three printers, so each of them gets this
     * whole run back from getPaperFormats.
     */
    W17H54(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W17H87(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W23H23(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W29H42(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W29H90(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W38H90(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W39H48(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W52H29(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W62H29(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W62H100(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W12(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W29(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W38(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W50(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W54(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W62(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W60H86(
            EnumPrinter.BROTHER_QL_720,
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    /**
     * W54H29 and W62RB leave out BROTHER_QL_720, so getPaperFormats(BROTHER_QL_720) returns the
     * W17H54 to W60H86 run without these two, while either BROTHER_QL_820 constant also gets both.
     */
    W54H29(
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    W62RB(
            EnumPrinter.BROTHER_QL_820_BLUETOOTH,
            EnumPrinter.BROTHER_QL_820_WIFI
    ),

    /**
     * Because only BROTHER_TD_2120N_BLUETOOTH is listed here, getPaperFormats returns ten formats
     * for it and nine for BROTHER_TD_2130N_BLUETOOTH.
     */
    W55H30(
            EnumPrinter.BROTHER_TD_2120N_BLUETOOTH
    )

    ;

    /**
     * Set once by the constructor from the varargs list; the enum never writes it again.
     */
    private EnumPrinter[] printers;


    private EnumPaperFormat(EnumPrinter ...printers) {
        this.printers = printers;
    }

    /**
     * Hands out the array held by the constant itself, not a copy, so a caller writing into it
     * changes what later getPaperFormats calls find.
     */
    public EnumPrinter[] getPrinters() {
        return printers;
    }


    /**
     * Scans every constant in values() order and keeps each whose printer list holds
     * currentPrinter. A null currentPrinter matches nothing, because equals on a constant with
     * null is false, so the result is an empty list rather than an error.
     */
    public static List<EnumPaperFormat> getPaperFormats(EnumPrinter currentPrinter) {
        List<EnumPaperFormat> prints = new ArrayList<>();
        for(EnumPaperFormat print :  EnumPaperFormat.values()) {
            EnumPrinter[] printers =  print.getPrinters();
            for(EnumPrinter printer : printers) {
                if(printer.equals(currentPrinter)) {
                    prints.add(print);
                    // Leaving the inner loop at the first match adds a format at most once, even
                    // if a printer were listed twice in its declaration.
                    break;
                }
            }
        }
        return prints;
    }
}
