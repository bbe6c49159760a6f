/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): the print
 * settings a Printer works with, plus the model, port, progress message and error code constants the
 * app uses.
 */
package com.brother.ptouch.sdk;

public class PrinterInfo {

    public enum Model {
        QL_720NW,
        QL_820NWB,
        TD_2120N,
        TD_2130N
    }

    public enum Port {
        NET,
        BLUETOOTH
    }

    /**
     * Only CUSTOM exists in this stub, while the SDK's PaperSize also lists fixed sizes such as A4
     * and ROLL.
     */
    public enum PaperSize {
        CUSTOM
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    public enum VAlign {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * Only ORIGINAL exists in this stub, while the SDK's PrintMode also offers scaling modes such
     * as FIT_TO_PAGE.
     */
    public enum PrintMode {
        ORIGINAL
    }

    /** Progress messages of a job, in the order a job goes through them. */
    public enum Msg {
        MESSAGE_START_COMMUNICATION,
        MESSAGE_START_READ_PRINTER_STATUS,
        MESSAGE_END_READ_PRINTER_STATUS,
        MESSAGE_START_GET_TEMPLATE_LIST,
        MESSAGE_END_GET_TEMPLATE_LIST,
        MESSAGE_START_REMOVE_TEMPLATE_LIST,
        MESSAGE_START_SEND_TEMPLATE,
        MESSAGE_END_SEND_TEMPLATE,
        MESSAGE_START_CREATE_DATA,
        MESSAGE_START_SEND_DATA,
        MESSAGE_END_SEND_DATA,
        MESSAGE_PAPER_EMPTY,
        MESSAGE_END_COOLING,
        MESSAGE_WAIT_PEEL,
        MESSAGE_PRINT_COMPLETE,
        MESSAGE_PRINT_ERROR,
        MESSAGE_END_COMMUNICATION
    }

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_BROTHER_PRINTER_NOT_FOUND,
        ERROR_PAPER_EMPTY,
        ERROR_COMMUNICATION_ERROR,
        ERROR_BATTERY_EMPTY,
        ERROR_OVERHEAT,
        ERROR_PAPER_JAM,
        ERROR_HIGH_VOLTAGE_ADAPTER,
        ERROR_CHANGE_CASSETTE,
        ERROR_FEED_OR_CASSETTE_EMPTY,
        ERROR_SYSTEM_ERROR,
        ERROR_NO_CASSETTE,
        ERROR_WRONG_CASSETTE_DIRECT,
        ERROR_CREATE_SOCKET_FAILED,
        ERROR_CONNECT_SOCKET_FAILED,
        ERROR_GET_OUTPUT_STREAM_FAILED,
        ERROR_GET_INPUT_STREAM_FAILED,
        ERROR_CLOSE_SOCKET_FAILED,
        ERROR_NO_SD_CARD,
        ERROR_FILE_NOT_SUPPORTED,
        ERROR_WRONG_CUSTOM_INFO,
        ERROR_NO_ADDRESS,
        ERROR_NOT_MATCH_ADDRESS,
        ERROR_FILE_NOT_FOUND,
        ERROR_TEMPLATE_FILE_NOT_MATCH_MODEL,
        ERROR_TEMPLATE_NOT_TRANS_MODEL,
        ERROR_COVER_OPEN,
        ERROR_WRONG_LABEL,
        ERROR_PORT_NOT_SUPPORTED,
        ERROR_WRONG_TEMPLATE_KEY,
        ERROR_BUSY,
        ERROR_TEMPLATE_NOT_PRINT_MODEL,
        ERROR_CANCEL,
        ERROR_PRINTER_SETTING_NOT_SUPPORTED,
        ERROR_INVALID_PARAMETER,
        ERROR_INTERNAL_ERROR,
        ERROR_TEMPLATE_NOT_CONTROL_MODEL,
        ERROR_TEMPLATE_NOT_EXIST
    }

    public Model printerModel;
    public Port port;
    /** Addresses are empty, never null, until set. */
    public String macAddress = "";
    public String ipAddress = "";
    public int numberOfCopies = 1;
    public PaperSize paperSize;
    public Orientation orientation;
    public VAlign valign;
    public PrintMode printMode;
    public boolean isAutoCut;
    public boolean isCutAtEnd;
    public boolean isHalfCut;
    public String workPath;
    public String customPaper;
    /** Ordinal of the label in LabelInfo.QL700. */
    public int labelNameIndex = -1;
    public TimeoutSetting timeout;
}
