package com.seltaren.eezyprinter.enumPrinter;

/**
 * To distinguish request printer , we have to add a new enumeration in this
 */
public enum EnumPrinter {
    /**
     * getPaperFormats compares against these constants, so a new printer gets no formats until it
     * is added to EnumPaperFormat.
     */
    BROTHER_QL_720,
    EPSON_LW_600P ,
    BROTHER_QL_820_WIFI,
    BROTHER_QL_820_BLUETOOTH,
    BROTHER_TD_2120N_BLUETOOTH,
    BROTHER_TD_2130N_BLUETOOTH
}
