/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): the label
 * (paper) names of the QL printers; PrinterInfo.labelNameIndex holds an ordinal of QL700. The names
 * are the QL paper formats the app offers (EnumPaperFormat).
 */
package com.brother.ptouch.sdk;

public class LabelInfo {

    public enum QL700 {
        W12,
        W29,
        W38,
        W50,
        W54,
        W62,
        W62RB,
        W17H54,
        W17H87,
        W23H23,
        W29H42,
        W29H90,
        W38H90,
        W39H48,
        W52H29,
        W54H29,
        W60H86,
        W62H29,
        W62H100
    }
}
