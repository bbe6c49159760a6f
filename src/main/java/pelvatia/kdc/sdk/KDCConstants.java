package pelvatia.kdc.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The class {@code KDCConstants} holds public and package-visible
 * enum definitions used with the KDC device API.
 */
public class KDCConstants
{
    /**
     * This class should never be instantiated
     */
    private KDCConstants() {}

    static final byte FF = (byte) 0xFF;
    static final byte MSR_STX = 0x02;
    static final byte MSR_ETX = 0x03;
    static final byte MSR_ACK = 0x06;
    /**
     * Shares the byte value 0x40 with CMD_SUCCESSFUL.
     */
    static final byte PACKET_TERMINATOR = 0x40;

    /**
     * Shares the byte value 0x03 with MSR_ETX.
     */
    static final byte PACKET_HDR = (byte) 0x03;
    static final byte CMD_SUCCESSFUL = '@';          // 0x40-> 64: Success with no data transmitted from device back to host
    static final byte CMD_FAILED = '!';              // 0x21-> 33: Failed. reason determined by corresponding arguments in the packet

    /**
     * A wait is counted in 10 ms pauses, so the total is pauses times 10 ms. Example: 50 pauses
     * give 500 ms.
     */
    static final int PAUSE_BETWEEN_BYTE_IO = 10;      // 10 ms delay between each byte i/o
    static final int MAX_NUMBER_OF_PAUSES_BETWEEN_BYTE_IO = 50;  // Wait for 10 * 50 ms =    500 ms    0.5 seconds for the corresponding read with a message
    static final int MAX_NUMBER_OF_PAUSES_BETWEEN_BYTE_IO_WAITING_FOR_MORE_INPUT = 200;     // Wait for 10 * 200 ms =  2 seconds   2 seconds for additional input
    static final int MAX_NUMBER_OF_PAUSES_BETWEEN_BYTE_IO_WAITING_FOR_A_COMMAND = 300;      // Wait for 10 * 300 ms =  3 seconds   3 seconds for a command to come through

    /**
     * 50 pauses of PAUSE_BETWEEN_BYTE_IO give 500 ms before giving up on sending.
     */
    static final int MAX_NUMBER_OF_PAUSES_BEFORE_SENDING_DATA = 50;    // 500 ms == Number of times to pause while checking if it is ok to send data

    /**
     * With 300 pauses this gives the 3-second wakeup wait: 300 times 10 ms.
     */
    public static final int PAUSE_BETWEEN_WAKEUP_COMMAND = 10;           // 10 ms
    public static final int MAX_NUMBER_OF_PAUSES_FOR_WAKEUP_COMMAND = 300;     // Wait for 3 seconds for the read after a wakeup command

    /**
     * Connection states for use with the following methods:</br>
     * {@link KDCBase#GetConnectionState()}
     */
    public static final int CONNECTION_STATE_NONE = 0;
    public static final int CONNECTION_STATE_LISTEN = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_LOST = 4;
    public static final int CONNECTION_STATE_FAILED = 5;
    /**
     * States are plain ints reported by the connection, not an enum, so callers compare against
     * these exact values.
     */
    public static final int CONNECTION_STATE_CONNECTED_XP67 = 6;


    /**
     * AES bit lengths for use with the key management APIs
     * @see KDCBase#KMEnterBDK(AESBitLengths, byte[])
     * @see KDCBase#KMEnterFirstIKSN(AESBitLengths, byte[])
     * @see KDCBase#KMEnterNextIKSN(AESBitLengths, byte[]) 
     * @see KDCBase#KMEnterTDESBitLengthsBDK(AESBitLengths, byte[])
     * @see KDCBase#KMEnterTDESBitLengthsFirstIKSN(AESBitLengths, byte[])
     * @see KDCBase#KMEnterTDESBitLengthsNextIKSN(AESBitLengths, byte[])
     * @see KDCBase#KMEnterTDESBitLengthsFixedKey(AESBitLengths, byte[])
     */
    public enum AESBitLengths
    {
        AES_128_BITS, AES_192_BITS, AES_256_BITS;

        /**
         * Looks up by ordinal, so reordering the constants changes which key length a number maps
         * to. Out-of-range values return null.
         */
        static AESBitLengths GetAESBitLengths(int value)
        {
            for (AESBitLengths keyLength : AESBitLengths.values())
                if (keyLength.ordinal() == value)
                    return keyLength;
            return null;
        }
    }

    /**
     * Available types of embedded AIM identifiers.
     * @see KDCBase#GetAIMIdStatus()
     * @see KDCBase#SetAIMIdStatus(AIMIDStatus) 
     */
    public enum AIMIDStatus
    {
        /**
         * No AIM identifier is attached to the beginning or end of the scan.
         */
        NONE(0),

        /**
         * The AIM identifier is at the beginning of the scan.
         */
        PREFIX(1),

        /**
         * The AIM identifier is at the end of the scan.
         */
        SUFFIX(2);

        private int _aimIdStatus;

        private AIMIDStatus(int aimIdStatus)
        {
            this._aimIdStatus = aimIdStatus;
        }

        int GetAIMIDStatus()
        {
            return _aimIdStatus;
        }

        /**
         * Matches the stored code rather than the ordinal; unknown codes return null.
         */
        static AIMIDStatus GetAIMIDStatus(int value)
        {
            for (AIMIDStatus aimIdStatus : AIMIDStatus.values())
                if (aimIdStatus.GetAIMIDStatus() == value)
                    return aimIdStatus;
            return null;
        }

        static int Count()
        {
            return AIMIDStatus.values().length;
        }
    }

    /**
     * Barcode options used with the following methods:
     * <ul compact="compact">
     *  <li>{@link KDCBase#GetStatusOfBarcodeOption(BarcodeOption)}
     *  <li>{@link KDCBase#SetStatusOfBarcodeOption(BarcodeOption)}
     * </ul>
     * @see #GetBitC()
     * @see #GetBitL() 
     */
    public enum BarcodeOption
    {
        /**
         * The first argument is the C value and the second the L value; -1 means the option has no
         * position in that set. The L values here run from 0 to 31, one per bit of a 32-bit word.
         */
        CODABAR_NO_START_STOP_CHARS(-1, 0),
        REVERSE_DIRECTION(-1, 4),
        UPCE_AS_UPCA(-1, 9),
        EAN8_AS_EAN13(-1, 10),
        UPCE_AS_EAN13(-1, 11),
        RETURN_CHECK_DIGIT(-1, 12),
        VERIFY_CHECK_DIGIT(-1, 13),
        WIDE_SCAN_ANGLE(-1, 14),
        HIGH_FILTER_MODE(-1, 15),
        UPCA_AS_EAN13(-1, 19),
        /**
         * Two options share C values with L options below only by coincidence; the C and L
         * numbering spaces are separate, so C 22 and L 22 name different options.
         */
        I2OF5_VERIFY_CHECK_DIGIT(-1, 22),
        CODE39_VERIFY_CHECK_DIGIT(-1, 23),
        I2OF5_RETURN_CHECK_DIGIT(-1, 26),
        CODE39_RETURN_CHECK_DIGIT(-1, 27),
        UPCE_RETURN_CHECK_DIGIT(-1, 28),
        UPCA_RETURN_CHECK_DIGIT(-1, 29),
        EAN8_RETURN_CHECK_DIGIT(-1, 30),
        EAN13_RETURN_CHECK_DIGIT(-1, 31),

        /**
         * Returns the status of the CODABAR Transmit Start / Stop Characters barcode option
         */
        CODABAR_TRANSMIT_START_STOP(0),

        /**
         * Returns the status of the CODABAR Check Digit Verify No Transmit barcode option
         */
        CODABAR_CHECK_DIGIT_VERIFY_NO_TRANSMIT(1),

        /**
         * Returns the status of the CODABAR Check Digit Verify Transmit barcode option
         */
        CODABAR_CHECK_DIGIT_VERIFY_TRANSMIT(2),
        CODABAR_CONCATENATION_ON(3),
        CODABAR_CONCATENATION_REQUIRE(4),
        CODE39_TRANSMIT_START_STOP(8),

        /**
         *  Returns the status of the CODE 39 Check Digit Verify No Transmit barcode option
         */
        CODE39_CHECK_DIGIT_VERIFY_NO_TRANSMIT(9),

        /**
         *  Returns the status of the CODE 39 Check Digit Verify Transmit barcode option
         */
        CODE39_CHECK_DIGIT_VERIFY_TRANSMIT(10),
        CODE39_APPEND_ON(11),
        CODE39_FULL_ASCII_ON(12),

        /**
         *  Returns the status of the I2OF5 Check Digit Verify No Transmit barcode option
         */
        I2OF5_CHECK_DIGIT_VERIFY_NO_TRANSMIT(16),

        /**
         *  Returns the status of the I2OF5 Check Digit Verify Transmit barcode option
         */
        I2OF5_CHECK_DIGIT_VERIFY_TRANSMIT(17),
        CODE11_CHECK_DIGIT(20),
        CODE128_ISBT_CONCATENATION_ON(21),
        TELEPEN_AIM_OUTPUT_AIM(22),
        POSI_CODE_AB_LIMITED_A_ON(30),
        POSI_CODE_AB_LIMITED_B_ON(31),
        UPCA_CHECK_DIGIT_VERIFY(32),
        UPCA_NUMBER_SYSTEM_ON(33),
        UPCA_2DIGIT_ADDENDA_ON(34),
        UPCA_5DIGIT_ADDENDA_ON(35),
        UPCA_ADDENDA_REQUIRED(36),
        UPCA_ADDENDA_SEPARATOR_ON(37),
        UPCA_EXTENDED_COUPON_CODE_ON(38),
        UPCE_EXPAND_ON(39),
        UPCE_ADDENDA_REQUIRED(40),
        UPCE_ADDENDA_SEPARATOR_ON(41),
        UPCE_CHECK_DIGIT_ON(42),

        /**
         *  Returns the status of the UPCE Number System On barcode option
         */
        UPCE_NUMBER_SYSTEM_ON(43),
        UPCE_2DIGIT_ADDENDA_ON(44),
        UPCE_5DIGIT_ADDENDA_ON(45),
        EAN13_CHECK_DIGIT_VERIFY(46),
        EAN13_2DIGIT_ADDENDA_ON(47),
        EAN13_5DIGIT_ADDENDA_ON(48),
        EAN13_ADDENDA_REQUIRED(49),
        EAN13_ADDENDA_SEPARATOR_ON(50),
        EAN13_ISBN_TRANSLATOR_ON(51),
        POSTNET_CHECK_DIGIT_TRANSMIT(52),
        PLANETCODE_CHECK_DIGIT_TRANSMIT(53),
        EAN8_VERIFY_CHECK_DIGIT(54),
        EAN8_2DIGIT_ADDENDA_ON(55),
        EAN8_5DIGIT_ADDENDA_ON(56),
        EAN8_ADDENDA_REQUIRED(57),
        EAN8_ADDENDA_SEPARATOR_ON(58),
        MSI_VERIFY_CHECK_CHARACTER_TRANSMIT(59),
        MSI_VERSION_ON(60),
        MSI_128_EMULATION(61),
        MSI_RSS_EMULATION(62);

        private int _bitC;
        private int _bitL;

        private BarcodeOption(int bitC, int bitL)
        {
            this._bitC = bitC;
            this._bitL = bitL;
        }

        /**
         * A one-argument option has only a C value; its L value is set to -1.
         */
        private BarcodeOption(int bitC)
        {
            this(bitC, -1);
        }

        /**
         *  Returns the corresponding C value of the BarcodeOption
         */
        int GetBitC()
        {
            return this._bitC;
        }

        /**
         *  Returns the corresponding L value of the BarcodeOption
         */
        int GetBitL()
        {
            return this._bitL;
        }

        /**
         * Returns the first declared option with this C value. Passing -1 returns
         * CODABAR_NO_START_STOP_CHARS, not null, because every L-only option stores -1 as its C
         * value.
         */
        static BarcodeOption GetBarcodeOptionBitC(int bitC)
        {
            for (BarcodeOption barcodeOption : BarcodeOption.values())
                if (barcodeOption.GetBitC() == bitC)
                    return barcodeOption;
            return null;
        }

        /**
         * Returns the first declared option with this L value. Passing -1 returns
         * CODABAR_TRANSMIT_START_STOP, the first C-only option, since those store -1 as their L
         * value.
         */
        static BarcodeOption GetBarcodeOptionBitL(int bitL)
        {
            for (BarcodeOption barcodeOption : BarcodeOption.values())
                if (barcodeOption.GetBitL() == bitL)
                    return barcodeOption;
            return null;
        }

        static int Count()
        {
            return KDCConstants.BarcodeOption.values().length;
        }

        /**
         * Collects options that have a C value, in declaration order.
         */
        static ArrayList<BarcodeOption> GetAllBarcodeOptionsBitC()
        {
            ArrayList<BarcodeOption> list = new ArrayList<BarcodeOption>();
            for (BarcodeOption barcodeOption : BarcodeOption.values())
                if (barcodeOption.GetBitC() != -1)
                    list.add(barcodeOption);
            return list;
        }

        /**
         * Collects options that have an L value, in declaration order, which is also ascending L
         * order for the shown entries.
         */
        static ArrayList<BarcodeOption> GetAllBarcodeOptionsBitL()
        {
            ArrayList<BarcodeOption> list = new ArrayList<BarcodeOption>();
            for (BarcodeOption barcodeOption : BarcodeOption.values())
                if (barcodeOption.GetBitL() != -1)
                    list.add(barcodeOption);
            return list;
        }
    }

    /**
     * The amount of time that the KDC can go without receiving commands before automatically shutting down.
     */
    public enum BluetoothAutoPowerOffDelay
    {
        MINUTE_1(1),
        MINUTES_2(2),
        MINUTES_3(3),
        MINUTES_4(4),
        MINUTES_5(5),
        MINUTES_6(6),
        MINUTES_7(7),
        MINUTES_8(8),
        MINUTES_9(9),
        MINUTES_10(10),
        MINUTES_11(11),
        MINUTES_12(12),
        MINUTES_13(13),
        MINUTES_14(14),
        MINUTES_15(15),
        MINUTES_16(16),
        MINUTES_17(17),
        MINUTES_18(18),
        MINUTES_19(19),
        MINUTES_20(20),
        MINUTES_21(21),
        MINUTES_22(22),
        MINUTES_23(23),
        MINUTES_24(24),
        MINUTES_25(25),
        MINUTES_26(26),
        MINUTES_27(27),
        MINUTES_28(28),
        MINUTES_29(29),
        MINUTES_30(30);

        private int _minutes;

        private BluetoothAutoPowerOffDelay(int minutes)
        {
            this._minutes = minutes;
        }

        int GetMinutes()
        {
            return this._minutes;
        }

        /**
         * Never returns null. Values below 1 fall back to MINUTES_5, and values above 30 or
         * otherwise unmatched fall back to MINUTES_30. Example: 0 gives MINUTES_5, 45 gives
         * MINUTES_30.
         */
        static BluetoothAutoPowerOffDelay GetBluetoothAutoPowerOffDelay(int minutes)
        {
            if (minutes < 1)
                return BluetoothAutoPowerOffDelay.MINUTES_5;
            for (BluetoothAutoPowerOffDelay bluetoothAutoPowerOffDelay : BluetoothAutoPowerOffDelay.values())
                if (bluetoothAutoPowerOffDelay._minutes == minutes)
                    return bluetoothAutoPowerOffDelay;
            return BluetoothAutoPowerOffDelay.MINUTES_30;
        }
    }

    /**
     * Amount of time that the KDC can be turned off before automatically turning on.
     */
    public enum BluetoothAutoPowerOnDelay
    {
        DISABLED,
        SECOND_1,
        SECONDS_2,
        SECONDS_3,
        SECONDS_4,
        SECONDS_5,
        SECONDS_6,
        SECONDS_7,
        SECONDS_8,
        SECONDS_9,
        SECONDS_10;

        /**
         * Never returns null. Negative values give DISABLED and values above 10 give SECONDS_10;
         * otherwise the value is the ordinal, so 3 gives SECONDS_3.
         */
        static BluetoothAutoPowerOnDelay GetBluetoothAutoPowerOnDelay(int value)
        {
            if (value < 0)
                return BluetoothAutoPowerOnDelay.DISABLED;
            for (BluetoothAutoPowerOnDelay bluetoothAutoPowerOnDelay : BluetoothAutoPowerOnDelay.values())
                if (bluetoothAutoPowerOnDelay.ordinal() == value)
                    return bluetoothAutoPowerOnDelay;
            return BluetoothAutoPowerOnDelay.SECONDS_10;
        }
    }

    /**
     * Types of available lock restrictions.
     * @see KDCBase#SetButtonLockLevel(ButtonLockType)
     */
    public enum ButtonLockType
    {
        /**
         * Only the scan button is enabled.
         */
        SCAN_BUTTON_ONLY,
        /**
         * Only the up, down, and scan buttons are enabled.
         */
        UP_DOWN_SCAN,
        /**
         * All buttons are enabled.
         */
        ALL_BUTTONS
    }

    /**
     * Delimiters (and delimiter settings) available for separating Bluetooth commands or CDMA data.
     * Delimiters insert characters as needed between a barcode and the data (packet data, NFC data) NOT between
     * multiple barcodes.
     * @see KDCBase#GetDataDelimiter()
     * @see KDCBase#SetDataDelimiter(KDCConstants.DataDelimiter)
     */
    public enum DataDelimiter
    {
        /**
         * No delimiter is used.
         */
        NONE,
        /**
         * Insert tab delimiters.
         */
        TAB,
        /**
         * Insert space delimiters.
         */
        SPACE,
        /**
         * Insert comma delimiters.
         */
        COMMA,
        /**
         * Insert semi-colon delimiters.
         */
        SEMICOLON;

        /**
         * Ordinal lookup: the position of each constant is its device value, so new values must be
         * appended at the end. Unknown values return null.
         */
        static DataDelimiter GetDataDelimiter(int value)
        {
            for (DataDelimiter dataDelimiter : DataDelimiter.values())
                if (dataDelimiter.ordinal() == value)
                    return dataDelimiter;
            return null;
        }
    }

    /**
     * Possible data formats for transmitting data.
     * @see KDCBase#GetDataFormat()
     * @see KDCBase#SetDataFormat(DataFormat)
     */
    public enum DataFormat
    {
        /**
         * Default setting transmits scanned barcodes with no added data (a single barcode on each line) and NFC data
         * only.
         */
        BARCODE_ONLY,
        /**
         * Wraps the scanned barcode or NFC tag data into a packet before transmitting (see the KDC SDK Reference Guide
         * for more information about packet data).
         */
        PACKET_DATA;

        static DataFormat GetDataFormat(int value)
        {
            for (KDCConstants.DataFormat dataFormat : KDCConstants.DataFormat.values())
                if (dataFormat.ordinal() == value)
                    return dataFormat;
            return null;
        }
    }

    /**
     * Controls how the KDC processes scanned barcode data (whether barcode data is sent to the device it is connected
     * to, the KDC's internal memory, or both). The KDC always processes data according to the option set here,
     * regardless of the type of data collected (barcode or NFC).
     * @see KDCBase#GetDataProcess()
     * @see KDCBase#SetDataProcess(DataProcess) 
     */
    public enum DataProcess
    {
        /**
         * Data is only sent to the device it is connected to.
         */
        WEDGE_ONLY,
        /**
         * Data is send to the device it is connected to and the KDC's internal memory.
         */
        WEDGE_STORE_ALWAYS,
        /**
         * Data is only sent to the KDC's internal memory.
         */
        STORE_ONLY,
        /**
         * Data is sent to the device it is connected to and stored in the KDC's internal memory only if the
         * transmission is successful.
         */
        STORE_IF_SENT,
        /**
         * Data is store in the KDC's internal memory if not successfully sent to the device it is connected to.
         */
        STORE_IF_NOT_SENT;

        public static DataProcess GetDataProcess(int value)
        {
            for (DataProcess dataProcess : DataProcess.values())
                if (dataProcess.ordinal() == value)
                    return dataProcess;
            return null;
        }
    }

    /**
     * Types of data termination characters available.
     * @see KDCBase#GetDataTerminator()
     * @see KDCBase#SetDataTerminator(DataTerminator)
     */
    public enum DataTerminator
    {
        /**
         * No data terminator is specified.
         */
        NONE,
        /**
         * Inserts a carriage return at the end of data.
         */
        CR,
        /**
         * Inserts a line feed at the end of data.
         */
        LF,
        /**
         * Inserts a carriage return and line feed at the end of data.
         */
        CRLF,
        /**
         * Inserts a tab character at the end of data.
         */
        TAB,
        /**
         * Inserts an arrow key (right arrow) at the end of data.
         */
        RIGHT_ARROW,
        /**
         * Inserts an arrow key (left arrow) at the end of data.
         */
        LEFT_ARROW,
        /**
         * Inserts an arrow key (down arrow) at the end of data.
         */
        DOWN_ARROW,
        /**
         * Inserts an arrow key (up arrow) at the end of data.
         */
        UP_ARROW;

        /**
         * Decodes the bytes with the platform default charset and parses them as a decimal number.
         * Example: the bytes of "3" give CRLF.
         */
        static DataTerminator GetDataTerminator(byte[] data)
        {
            return GetDataTerminator(new String(data));
        }

        /**
         * Any parse failure, including null, empty or non-numeric text, returns null instead of
         * throwing.
         */
        static DataTerminator GetDataTerminator(String data)
        {
            try
            {
                return GetDataTerminator(Integer.parseInt(data));
            }
            catch (Exception exception)
            {
                return null;
            }
        }

        /**
         * Looks up by ordinal, so the declaration order of the constants is the wire value and
         * must not be rearranged.
         */
        static DataTerminator GetDataTerminator(int value)
        {
            for (DataTerminator dataTerminator : DataTerminator.values())
                if (dataTerminator.ordinal() == value)
                    return dataTerminator;
            return null;
        }
    }

    /**
     * The types of data that can be retrieved from the KDC device.
     * @see KDCBase#GetExtendedBarcodeDataType()
     */
    public enum DataType
    {
        /**
         * The data type is unknown.
         */
        UNKNOWN,
        /**
         * The data type is a barcode.
         */
        BARCODE,
        /**
         * The data type is MSR card data.
         */
        MSR,
        /**
         * The data type is NFC (RFID) tag data.
         */
        NFC,
        /**
         * The data type is GPS-NMEA data.
         */
        GPS,
        /**
         * The data type is track data from a POS MSR device.
         * The MSR device must not be encrypted for the data to be returned
         */
        POS_MSR,
        /**
         * The data type is a POS PIN Block.
         */
        POS_PINBLOCK,
        /**
         * The data type is POS EMV data.
         */
        POS_EMV
    }

    /**
     * Display formats available for KDC devices.
     */
    public enum DisplayFormat
    {
        /**
         * Display the time only.
         */
        TYPE_TIME(0),
        /**
         * Display the time and battery voltage second.
         */
        TIME_BATTERY(1),
        /**
         * Display the date and battery voltage.
         */
        TYPE_BATTERY(2),
        /**
         * Display the amount of memory (free or used) on the KDC.
         */
        MEMORY(3),
        /**
         * Display the GPS location information.
         */
        GPS(4),
        /**
         * Display has no data and can only be controlled by the software APIs.
         */
        BARCODE_ONLY(5);

        private int _format;

        private DisplayFormat(int format)
        {
            this._format = format;
        }

        int GetDisplayFormat()
        {
            return this._format;
        }

        static DisplayFormat GetDisplayFormat(int value)
        {
            for (DisplayFormat displayFormat : DisplayFormat.values())
                if (displayFormat.GetDisplayFormat() == value)
                    return displayFormat;
            return null;
        }

        static int Count()
        {
            return DisplayFormat.values().length;
        }
    }

    /**
     * Available font sizes.
     * @see KDCBase#DownloadTimeZoneTrueTypeFont
     * @see KDCBase#GetKDCFontSize()
     * @see KDCBase#KDCDisplayString(int, int, String, FontSize)
     * @see KDCBase#KDCEnhancedDisplayString(int, int, String, MessageTextAttribute, FontSize)
     * @see KDCBase#SetKDCFontSize(FontSize)
     * @see KDCBase#SetKDCTimeZone(FontSize)
     */
    public enum FontSize
    {
        FONT8X8, FONT10X16, FONT16X16, FONT16X24, FONT16X32, FONT24X24, FONT24X32, FONT32X32;

        static FontSize GetFontSize(int value)
        {
            for (FontSize fontSize : FontSize.values())
                if (fontSize.ordinal() == value)
                    return fontSize;
            return null;
        }
    }

    /**
     * GPS power modes for the device.
     * @see KDCBase#GetGPSPowerMode()
     * @see KDCBase#SetGPSPowerMode(GPSPowerMode)
     */
    public enum GPSPowerMode
    {
        /**
         * GPS power mode is set to normal.
         */
        NORMAL(0),
        /**
         * GPS power mode is set to low.
         */
        SAVE(1);

        private int _mode;

        private GPSPowerMode(int mode)
        {
            this._mode = mode;
        }

        int GetGPSPowerMode()
        {
            return this._mode;
        }

        static GPSPowerMode GetGPSPowerMode(int value)
        {
            for (GPSPowerMode gpsPowerMode : GPSPowerMode.values())
                if (gpsPowerMode.GetGPSPowerMode() == value)
                    return gpsPowerMode;
            return null;
        }
    }

    enum HIDAutolockTime
    {
        /**
         * Values are minutes, and the list jumps from 5 to 10 and 15; other minute counts return
         * null from the lookup.
         */
        DISABLED(0), MINUTE_1(1), MINUTES_2(2), MINUTES_3(3), MINUTES_4(4), MINUTES_5(5), MINUTES_10(10), MINUTES_15(15);

        private int _hidAutolockTime;

        private HIDAutolockTime(int hidAutolockTime)
        {
            this._hidAutolockTime = hidAutolockTime;
        }

        int GetHIDAutolockTime()
        {
            return this._hidAutolockTime;
        }

        static HIDAutolockTime GetHIDAutolockTime(int value)
        {
            for (HIDAutolockTime hidAutolockTime : HIDAutolockTime.values())
                if (hidAutolockTime.GetHIDAutolockTime() == value)
                    return hidAutolockTime;
            return null;
        }

        static int Count()
        {
            return HIDAutolockTime.values().length;
        }
    }

    enum HIDControlCharacter
    {
        DISABLE, ALT_NUMPAD, CNTL_CHAR, REPLACE_TO_PIPE;

        static HIDControlCharacter GetHIDControlCharacter(int value)
        {
            for (HIDControlCharacter hidControlCharacter : HIDControlCharacter.values())
                if (hidControlCharacter.ordinal() == value)
                    return hidControlCharacter;
            return null;
        }
    }

    enum HIDInitialDelay
    {
        /**
         * Values are seconds; 4 and the values from 6 to 9 are absent, so those counts have no
         * constant.
         */
        DISABLED(0), SECOND_1(1), SECONDS_2(2), SECONDS_3(3), SECONDS_5(5), SECONDS_10(10);

        private int _hidInitialDelay;

        private HIDInitialDelay(int hidInitialDelay)
        {
            this._hidInitialDelay = hidInitialDelay;
        }

        int GetHIDInitialDelay()
        {
            return this._hidInitialDelay;
        }

        static HIDInitialDelay GetHIDInitialDelay(int value)
        {
            for (HIDInitialDelay hidInitialDelay : HIDInitialDelay.values())
                if (hidInitialDelay.GetHIDInitialDelay() == value)
                    return hidInitialDelay;
            return null;
        }

        static int Count()
        {
            return HIDInitialDelay.values().length;
        }
    }

    enum HIDInterDelay
    {
        /**
         * Values are milliseconds between characters; lookups need an exact match.
         */
        DISABLED(0), MSECS_10(10), MSECS_20(20), MSECS_30(30), MSECS_50(50), MSECS_100(100);

        private int _hidInterDelay;

        private HIDInterDelay(int hidInterDelay)
        {
            this._hidInterDelay = hidInterDelay;
        }

        int GetHIDInterDelay()
        {
            return _hidInterDelay;
        }

        static HIDInterDelay GetHIDInterDelay(int value)
        {
            for (HIDInterDelay hidInterDelay : HIDInterDelay.values())
                if (hidInterDelay.GetHIDInterDelay() == value)
                    return hidInterDelay;
            return null;
        }

        static int Count()
        {
            return HIDInterDelay.values().length;
        }
    }

    public enum HIDKeyboard
    {
        ENGLISH(0), GERMAN(1), FRENCH(2), ITALIAN(3), SPANISH(4);

        private int _hidKeyboard;

        private HIDKeyboard(int hidKeyboard)
        {
            this._hidKeyboard = hidKeyboard;
        }

        int GetHIDKeyboard()
        {
            return _hidKeyboard;
        }

        static HIDKeyboard GetHIDKeyboard(int value)
        {
            for (HIDKeyboard hidKeyboard : HIDKeyboard.values())
                if (hidKeyboard.GetHIDKeyboard() == value)
                    return hidKeyboard;
            return null;
        }

        static int Count()
        {
            return HIDKeyboard.values().length;
        }
    }

    enum ImagerFormat
    {
        /**
         * Format codes are 6 and 8, not ordinals, so lookups must pass those codes.
         */
        JPEG(6), BMP(8);

        private int _format;

        private ImagerFormat(int format)
        {
            this._format = format;
        }

        int GetImagerFormat()
        {
            return _format;
        }

        static ImagerFormat GetImagerFormat(int value)
        {
            for (ImagerFormat imageFormat : ImagerFormat.values())
                if (imageFormat.GetImagerFormat() == value)
                    return imageFormat;
            return null;
        }
    }

    /**
     * Available states for the LEDs on the KDC device.
     * @see KDCBase#GetKDCLEDOnOffState()
     * @see KDCBase#KDCLEDOnOff(LEDState)
     */
    public enum LEDState
    {
        /**
         * Sets green LED off
         */
        GREEN_LED_OFF,
        /**
         * Sets green LED on
         */
        GREEN_LED_ON,
        /**
         * Sets red LED off
         */
        RED_LED_OFF,
        /**
         * Sets red LED on
         */
        RED_LED_ON,
        /**
         * Sets green and red LEDs off
         */
        BOTH_LED_OFF,
        /**
         * Sets green and red LEDs on
         */
        BOTH_LED_ON;

        static LEDState GetLEDState(int value)
        {
            for (LEDState ledState : LEDState.values())
                if (ledState.ordinal() == value)
                    return ledState;
            return null;
        }
    }

    /**
     * Types of data that can be collected from a magnetic stripe card.
     * @see KDCBase#GetMSRCardType()
     * @see KDCBase#SetMSRCardType(MSRCardType)
     */
    public enum MSRCardType
    {
        /**
         * Default MSR card type. You can collect track data from any standard payment ("credit") card. You can also
         * collect track data from secure ID cards.
         * International Standards Organization 7811 (ISO) track layouts determine what data can be captured.
         */
        ISO,
        /**
         * Allows you to collect track data from secure identification cards. This setting retrieve data from cards
         * that do not follow ISO standards for track data.
         */
        OTHER_1,
        /**
         * Collect driver's license data from secure identification cards. Only use this setting if a USA driver's
         * license is scanned.
         */
        AAMVA;

        static MSRCardType GetMSRCardType(int value)
        {
            for (MSRCardType msrCardType : MSRCardType.values())
                if (msrCardType.ordinal() == value)
                    return msrCardType;
            return null;
        }
    }

    /**
     * The type of encryption method used for card data encryption.
     * @see KDCBase#GetMSRDataEncryption()
     * @see KDCBase#SetMSRDataEncryption(MSRDataEncryption)
     */
    public enum MSRDataEncryption
    {
        /**
         * Disables encryption of MSR reads. Encryption is turned off.
         */
        NONE,
        /**
         * Encrypts MSR data using AES (Advanced Encryption Standard) protocol.
         */
        AES;

        static MSRDataEncryption GetMSRDataEncryption(int value)
        {
            for (MSRDataEncryption msrDataEncryption : MSRDataEncryption.values())
                if (msrDataEncryption.ordinal() == value)
                    return msrDataEncryption;
            return null;
        }
    }

    /**
     * The type of MSR data that will be received from a card swipe.
     * @see KDCBase#GetMSRDataType()
     * @see KDCBase#SetMSRDataType(MSRDataType)
     */
    public enum MSRDataType
    {
        /**
         * Clear MSR data from the track (1, 2, 3) will be send to the active device.
         */
        PAYLOAD,
        /**
         * MSR data (track 1, track 2, track 3) will be wrapped in the KDC packet format.
         */
        PACKET;

        static MSRDataType GetMSRDataType(int value)
        {
            for (MSRDataType msrDataType : MSRDataType.values())
                if (msrDataType.ordinal() == value)
                    return msrDataType;
            return null;
        }
    }

    /**
     * Available track selections.
     * @see KDCBase#GetFixedLengthMSRTrackData(TrackCount)
     * @see KDCBase#GetMSRDataFromTracks(MSRTrack[])
     * @see KDCBase#GetVariableLengthMSRTrackData(TrackCount)
     * @see KDCBase#MSRSetTrackNumbers(ArrayList)
     */
    public enum MSRTrack
    {
        /**
         * Track 1 data is returned.
         */
        TRACK1,
        /**
         * Track 2 data is returned.
         */
        TRACK2,
        /**
         * Track 3 data is returned.
         */
        TRACK3
    }

    /**
     * Available track data separators
     * @see KDCBase#GetMSRTrackSeparator()
     * @see KDCBase#SetMSRTrackSeparator(MSRTrackSeparator)
     */
    public enum MSRTrackSeparator
    {
        /**
         * No separator between tracks.
         */
        NONE,
        /**
         * Use space char ' ' as a separator between tracks.
         */
        SPACE,
        /**
         * Use comma ',' as a separator between tracks.
         */
        COMMA,
        /**
         * Use semicolon ';' char as a separator between tracks.
         */
        SEMICOLON,
        /**
         * Use carriage return as a separator between tracks.
         */
        CR,
        /**
         * Use line feed as a separator between tracks.
         */
        LF,
        /**
         * Use CR+LF as a separator between tracks.
         */
        CRLF,
        /**
         * Use TAB as a separator between tracks.
         */
        TAB;

        static MSRTrackSeparator GetMSRTrackSeparator(int value)
        {
            for (MSRTrackSeparator trackSeparator : MSRTrackSeparator.values())
                if (trackSeparator.ordinal() == value)
                    return trackSeparator;
            return null;
        }
    }

    enum MemoryConfiguration
    {
        /**
         * The code equals the number of megabytes, with 0 for DEFAULT.
         */
        DEFAULT(0), NORMAL_1MB(1), NORMAL_2MB(2), NORMAL_3MB(3), NORMAL_4MB(4);

        private int _memoryConfiguration;

        private MemoryConfiguration(int memoryConfiguration)
        {
            this._memoryConfiguration = memoryConfiguration;
        }

        int GetMemoryConfiguration()
        {
            return this._memoryConfiguration;
        }

        static MemoryConfiguration GetMemoryConfiguration(int value)
        {
            for (MemoryConfiguration memoryConfiguration : MemoryConfiguration.values())
                if (memoryConfiguration.GetMemoryConfiguration() == value)
                    return memoryConfiguration;
            return null;
        }
    }

    /**
     * Available message text attributes that can be used with the following methods:
     * @see KDCBase#KDCEnhancedDisplayString(int, int, String, MessageTextAttribute, FontSize)
     */
    public enum MessageTextAttribute
    {
        /**
         * Data sent to the device will be displayed as normal text.
         */
        NORMAL_TEXT,
        /**
         * Data sent to the device will be displayed as reverse text.
         */
        REVERSE_TEXT;

        static MessageTextAttribute GetMessageTextAttribute(int value)
        {
            for (MessageTextAttribute messageTextAttribute : MessageTextAttribute.values())
                if (messageTextAttribute.ordinal() == value)
                    return messageTextAttribute;
            return null;
        }
    }

    /**
     * Arguments are model number, name, then feature flags in the order 2D, MSR, GPS, NFC, UHF,
     * CDMA, WiFi, Barcode, POS. The one-character model numbers are case-sensitive, so "a" and "A"
     * name different models.
     */
    enum ModelConfig
    { //   number, name, 2D, MSR, GPS, NFC, UHF, CDMA, WiFi, Barcode, POS
        KDC100("2","KDC100", false, false, false, false, false, false, false, true, false),
        KDC200("3","KDC200", false, false, false, false, false, false, false, true, false),
        KDC250("7","KDC250", false, false, true, false, false, false, false, true, false),
        KDC300("5","KDC300", true, false, false, false, false, false, false, true, false),
        KDC410("8","KDC410", false, false, false, false, false, false, false, true, false),
        KDC420("9","KDC420", true, false, false, false, false, false, false, true, false),
        KDC415("A","KDC415", false, true, false, false, false, false, false, true, false),
        KDC425("B","KDC425", true, true, false, false, false, false, false, true, false),
        KDC430("C","KDC430", false, true, false, false, false, false, false, false, false),
        KDC350L("E","KDC350L", false, false, true, true, false, false, false, true, false),
        KDC350C("F","KDC350C", true, false, true, true, false, false, false, true, false),
        KDC450("G","KDC450", true, false, false, true, false, false, false, true, false),
        KDC350L2("J","KDC350L2", false, false, true, true, false, false, false, true, false),
        KDC350C2("K","KDC350C2", true, false, true, true, false, false, false, true, false),
        KDC415R2("L","KDC415R2", false, true, false, true, false, false, false, true, false),
        KDC425R2("M","KDC425R2", true, true, false, true, false, false, false, true, false),
        KDC411("N","KDC411", false, false, false, false, false, false, false, true, false),
        KDC421("O","KDC421", true, false, false, false, false, false, false, true, false),
        KDC350C2KT("P","KDC350C2KT", true, false, false, false, false, false, false, true, false),
        KDC20("Q","KDC20", false, false, false, false, false, false, false, true, false),
        KDC20i("R","KDC20i", false, false, false, false, false, false, false, true, false),
        KDC30("S","KDC30", true, false, false, false, false, false, false, true, false),
        KDC30i("T","KDC30i", true, false, false, false, false, false, false, true, false),
        KBMXP67("U","KBMXP67", false, false, false, false, false, false, false, true, false),
        KDC450UHF("V","KDC450UHF", true, false, false, false, true, false, false, true, false),
        KDC350C2CDMA("W","KDC350C2CDMA", true, false, false, true, false, true, false, true, false),
        KDC350C2WiFi("X","KDC350C2WiFi", true, false, false, true, false, false, true, true, false),
        KDC500("a","KDC500", false, true, false, true, false, false, false, false, true),
        KDC500L("b","KDC500L", false, true, false, true, false, false, false, true, true),
        KDC500C("c","KDC500C", true, true, false, true, false, false, false, true, true),
        /**
         * Fallback entry with an empty model number and every feature flag false.
         */
        UNKNOWN("","Unknown", false, false, false, false, false, false, false, false, false);


        String _modelNumber;
        String _modelName;
        boolean _is2D;
        boolean _isMSR;
        boolean _isGPS;
        boolean _isNFC;
        boolean _isUHF;
        boolean _isCDMA;
        boolean _isWiFi;
        boolean _isBarcode;
        boolean _isPOS;

        /**
         * Argument order must match the header comment above the constants; swapping two booleans
         * silently changes a model's features.
         */
        private ModelConfig(String modelNumber, String modelName, boolean is2D, boolean isMSR, boolean isGPS, boolean isNFC, boolean isUHF, boolean isCDMA, boolean isWiFi, boolean isBarcode, boolean isPOS)
        {
            this._modelNumber = modelNumber;
            this._modelName = modelName;
            this._is2D = is2D;
            this._isMSR = isMSR;
            this._isGPS = isGPS;
            this._isNFC = isNFC;
            this._isUHF = isUHF;
            this._isCDMA = isCDMA;
            this._isWiFi = isWiFi;
            this._isBarcode = isBarcode;
            this._isPOS = isPOS;
        }

        public String GetModelNumber()
        {
            return _modelNumber;
        }

        public String GetModelName()
        {
            return _modelName;
        }

        public boolean Is2DModel()
        {
            return _is2D;
        }

        public boolean IsMSR()
        {
            return _isMSR;
        }

        public boolean IsNFC()
        {
            return _isNFC;
        }

        public boolean IsGPS()
        {
            return _isGPS;
        }

        public boolean IsUHF()
        {
            return _isUHF;
        }

        public boolean IsCDMA()
        {
            return _isCDMA;
        }
        
        public boolean IsWiFi()
        {
            return _isWiFi;
        }

        public boolean IsBarcode()
        {
            return _isBarcode;
        }
        
        public boolean IsPOS()
        {
            return _isPOS;
        }
    }

    /**
     * Formats that NFC data can be sent in.
     * @see KDCBase#GetNFCDataFormat()
     * @see KDCBase#SetNFCDataFormat(NFCDataFormat)
     */
    public enum NFCDataFormat
    {
        /**
         * NFC tag data is received in a packet format (see the KDC SDK Reference Guide).
         */
        PACKET_FORMAT,
        /**
         * NFC tag data is received as raw data with no packet formatting.
         */
        DATA_ONLY;

        static NFCDataFormat GetNFCDataFormat(int value)
        {
            for (NFCDataFormat nfcDataFormat : NFCDataFormat.values())
                if (nfcDataFormat.ordinal() == value)
                    return nfcDataFormat;
            return null;
        }
    }


    /**
     * Each tag carries a numeric type code and a name. The codes from 0x70 to 0x7D are
     * consecutive, and UNDEFINED uses 0x00.
     */
    public enum NFCTag
    {
        /**
         NFC Forum Type 1 Tag
         */
        NDEF_TYPE1(0x70, "NDEF_TYPE1"),
        /**
         NFC Forum Type 2 Tag
         */
        NDEF_TYPE2(0x71, "NDEF_TYPE2"),
        /**
         PC/SC RFID
         */
        RFID(0x72, "RFID"),
        /**
         Calypso Card
         */
        CALYPSO(0x73, "CALYPSO"),
        /**
         Mifare 4K
         */
        MIFARE_4K(0x74, "MIFARE_4K"),
        /**
         ISO14443A A RFID tag type, which is different from Type A tag type.
         */
        TYPE_A(0x75, "TYPE_A"),
        /**
         ISO14443B B RFID tag type, which is different from Type B tag type.
         */
        TYPE_B(0x76, "TYPE_B"),
        /**
         Felica Tag Type
         */
        FELICA(0x77, "FELICA"),
        /**
         Jewel Tag Type
         */
        JEWEL(0x78, "JEWEL"),
        /**
         Mifare 1K
         */
        MIFARE_1K(0x79, "MIFARE_1K"),
        /**
         Mifare Ultra C
         */
        MIFARE_UL_C(0x7A, "MIFARE_UL_C"),
        /**
         Mifare Ultra
         */
        MIFARE_UL(0x7B, "MIFARE_UL"),
        /**
         Mifare DESFire
         */
        MIFARE_DESFIRE(0x7C, "MIFARE_DESFIRE"),
        /**
         Smart Card 15693 tag
         */
        ISO15693(0x7D, "ISO15693"),

        /**
         Undefined Tag Type
         */
        UNDEFINED(0x00, "UNDEFINED");

        /**
         * Left without a private modifier, so the type code is read directly from within the
         * package.
         */
        int _type;
        String _name;
        private NFCTag(int type, String name)
        {
            this._type = type;
            this._name = name;
        }
        /**
         * The name matches the constant's own identifier.
         */
        public String GetName() { return this._name;}
    }

    public enum OperationMode
    {
        NORMAL(0),
        APPLICATION(1);

        private int _mode;

        private OperationMode(int mode)
        {
            this._mode = mode;
        }

        int GetMode()
        {
            return this._mode;
        }

        static OperationMode GetOperationMode(int value)
        {
            for (OperationMode operationMode : OperationMode.values())
                if (operationMode.GetMode() == value)
                    return operationMode;
            return null;
        }

        static int Count()
        {
            return OperationMode.values().length;
        }
    }

    public enum PartialDataAction
    {
        /**
         * Erases all currently acquired barcode data, always deactivates the current acquisition cycle, regardless of
         * the status of the multi-scan setting. 
         */
        ERASE,

        /**
         * Selects all currently acquired barcode data and formats the data in a packet (see KDC SDK Reference Guide).
         * This parameter deactivates the current acquisition cycle, regardless of the status of the multi-scan setting.
         */
        SELECT;

        /**
         * Ordinal lookup: 0 is ERASE and 1 is SELECT; anything else returns null.
         */
        static PartialDataAction GetActionFlag(int value)
        {
            for (PartialDataAction action : values())
                if (action.ordinal() == value)
                    return action;
            return null;
        }
    }

    enum PasswordValue
    {
        UP('U'), DOWN('D'), SCAN('S');

        char _value;

        private PasswordValue(char value)
        {
            this._value = value;
        }

        /**
         * Maps only uppercase 'U', 'D' and 'S'; any other character, including lowercase, returns
         * null.
         */
        static PasswordValue GetPasswordValue(char digit)
        {
            switch (digit)
            {
                case 'U':
                    return UP;
                case 'D':
                    return DOWN;
                case 'S':
                    return SCAN;
                default:
                    return null;
            }
        }
        /**
         * Takes the character code as an int, so 85 ('U') gives UP; other codes return null.
         */
        static PasswordValue GetPasswordValue(int digit)
        {
            switch (digit)
            {
                case 'U':
                    return UP;
                case 'D':
                    return DOWN;
                case 'S':
                    return SCAN;
                default:
                    return null;
            }
        }

        char GetPasswordValue()
        {
            return _value;
        }
        
        /**
         * Returns the character code of the stored value, for example 85 for UP. The '0' default
         * cannot be reached because every constant holds one of the three cases.
         */
        int GetPasswordIntValue()
        {
            switch (_value)
            {
                case 'U':
                    return 'U';
                case 'D':
                    return 'D';
                case 'S':
                    return 'S';
                default:
                    return '0';
            }
        }
    }

    enum PixelDepth
    {
        /**
         * The value is bits per pixel: 1 for black and white, 8 for grey scale.
         */
        BLACK_WHITE(1), GREY_SCALE(8);

        private int _depth;

        private PixelDepth(int depth)
        {
            this._depth = depth;
        }

        int GetPixelDepth()
        {
            return this._depth;
        }

        static PixelDepth GetPixelDepth(int value)
        {
            for (PixelDepth depth : PixelDepth.values())
                if (depth.GetPixelDepth() == value)
                    return depth;
            return null;
        }
    }

    /**
     * Available record delimiters. A record delimiter is inserted between multiple barcode scans (if multiple
     * barcode scans are sent to the device). Use this value to help the active device know where one record
     * ends and the next one begins (if multiple barcodes are scanned in a single operation).
     * @see KDCBase#GetRecordDelimiter()
     * @see KDCBase#SetRecordDelimiter(RecordDelimiter)
     */
    public enum RecordDelimiter
    {
        /**
         * No delimiter is specified.
         */
        NONE,
        /**
         * Inserts a line feed.
         */
        LF,
        /**
         * Inserts a carriage return.
         */
        CR,
        /**
         * Inserts a TAB character.
         */
        TAB,
        /**
         * Inserts a carriage return and line feed.
         */
        CRnLF;

        static RecordDelimiter GetRecordDelimiter(int value)
        {
            for (RecordDelimiter recordDelimiter : RecordDelimiter.values())
                if (recordDelimiter.ordinal() == value)
                    return recordDelimiter;
            return null;
        }
    }

    /**
     * Available delay types.
     * @see KDCBase#GetRereadDelay()
     * @see KDCBase#SetRereadDelay(RereadDelay)
     */
    public enum RereadDelay
    {
        /**
         * The device will scan barcodes continuously (be ready for a scan attempt) until the current barcode is
         * successfully scanned
         */
        CONTINUOUS,
        /**
         * Short delay (delay time may vary according to the barcode that is currently being scanned).
         */
        SHORT,
        /**
         * Medium delay (delay time may vary according to the barcode that is currently being scanned).
         */
        MEDIUM,
        /**
         * Long delay (delay time may vary according to the barcode that is currently being scanned).
         */
        LONG,
        /**
         * Extra long delay (delay time may vary according to the barcode that is currently being scanned).
         */
        EXTRA_LONG;

        static RereadDelay GetRereadDelay(int value)
        {
            for (RereadDelay rereadDelay : RereadDelay.values())
                if (rereadDelay.ordinal() == value)
                    return rereadDelay;
            return null;
        }
    }

    /**
     * Security levels for the AES encryption.
     * @see KDCBase#KMGetSecurityLevel()
     * @see KDCBase#KMSetSecurityLevel(SecurityLevel)
     *
     */
    enum SecurityLevel
    {
        /**
         * No encryption occurs.
         */
        NONE,

        /**
         * Performs validation on the MAC.
         */
        ONE,

        /**
         * Performs validation on the MAC.
         */
        TWO,

        /**
         * Performs validation on the MAC.
         */
        THREE,

        /**
         * Performs encryption and validation on the data and MAC.
         */
        FOUR;

        /**
         * Ordinal lookup: 0 is NONE up to 4 for FOUR; other values return null.
         */
        static SecurityLevel GetSecurityLevel(int value)
        {
            for (SecurityLevel securityLevel : SecurityLevel.values())
                if (securityLevel.ordinal() == value)
                    return securityLevel;
            return null;
        }
    }

    /**
     * Selects the seconds to wait after the last barcode scan, before turning the device off.
     */
    public enum SleepTimeout
    {
        /**
         * Values are seconds, so MINUTES_10 is 600.
         */
        DISABLED(0), SECOND_1(1), SECONDS_2(2), SECONDS_3(3), SECONDS_4(4), SECONDS_5(5), SECONDS_10(10), SECONDS_20(20), SECONDS_30(30), MINUTE_1(60), MINUTES_2(120), MINUTES_5(300), MINUTES_10(600);

        private int _seconds;

        private SleepTimeout(int seconds)
        {
            this._seconds = seconds;
        }

        int GetSleepTimeout()
        {
            return this._seconds;
        }

        /**
         * Matches exact seconds only; a value between entries, such as 15, returns null rather
         * than the nearest timeout.
         */
        static SleepTimeout GetSleepTimeout(int seconds)
        {
            for (SleepTimeout sleepTimeout : SleepTimeout.values())
                if (sleepTimeout._seconds == seconds)
                    return sleepTimeout;
            return null;
        }
    }

    /**
     * Available barcode symbologies.
     * @see KDCBase#GetStatusOfBarcodeSymbology(Symbology)
     * @see KDCBase#SetStatusOfBarcodeSymbology(Symbology)
     */
    public enum Symbology
    {
        /**
         * Arguments are C value, L value, display name and a type group. -1 in C or L means the
         * symbology has no position in that set; the type is 1 for linear, 2 for 2D, 3 for postal
         * and 4 for OCR entries.
         */
        UPCE(-1, 0x03, "UPCE", 1),
        CODE35(-1, 0x0B, "Code 35", 1),
        BOOKLANDEAN(-1, 0x0E, "BooklandEAN", 1),
        EAN13WADDON(-1, -1, "EAN13wAddon", 1),
        EAN8WADDON(-1, -1, "EAN8wAddon", 1),
        UPCAWADDON(-1, -1, "UPCAwAddon", 1),
        UPCEWADDON(-1, -1, "UPCEwAddon", 1),
        GS1128(-1, 0x09, "GS1-128", 1),
        ITF14(-1, 0x05, "ITF 14", 1),
        CODABAR(0, 0x08, "Codabar", 1),
        CODE11(1, -1, "Code 11", 1),
        CODE32(2, -1, "Code 32", 1),
        CODE39(3, 0x04, "Code 39", 1),
        CODE93(4, 0x0A, "Code 93", 1),
        CODE128(5, 0x06, "Code 128", 1),
        EAN8(6, 0x01, "EAN-8", 1),
        EAN13(7, 0x00, "EAN-13", 1),
        GS1_COMPOSIT(8, -1, "GS1 Composit", 1),
        I2OF5(9, 0x07, "I2of5", 1),
        MATRIX2OF5(10, -1, "Matrix 2of5", 1),
        MSI(11, -1, "MSI", 1),
        PLESSEY_CODE(12, -1, "Plessey", 1),
        POSICODE(13, -1, "PosiCode", 1),
        GS1_OMNI(14, 0x0F, "GS1 Omni", 1),
        GS1_LIMITED(15, 0x10, "GS1 Limited", 1),
        GS1_EXPANDED(16, 0x11, "GS1 Expanded", 1),
        S2OF5IND(17, -1, "S2of5 Ind", 1),
        /**
         * The display name is matched by GetSymbology exactly as written, so changing it changes
         * which string looks this entry up.
         */
        S2OF5IATA(18, -1, "S20f5 IATA", 1),
        TCL39(19, -1, "TCL39", 1),
        TELEPEN(20, -1, "Telepen", 1),
        TRIOPTIC(21, -1, "Trioptic", 1),
        UPCA(22, 0x02, "UPCA", 1),
        UPCE0(23, -1, "UPCE0", 1),
        UPCE1(24, -1, "UPCE1", 1),
        AZTEC_CODE(32, -1, "Aztec Code", 2),
        AZTEC_RUNES(33, -1, "Aztec Runes", 2),
        CODABLOCK_F(34, -1, "Codablock F", 2),
        CODE16K(35, -1, "Code 16K", 2),
        CODE49(36, -1, "Code 49", 2),
        DATA_MATRIX(37, -1, "Data Matrix", 2),
        MAXICODE(38, -1, "Maxi Code", 2),
        MICROPDF417(39, -1, "MicroPDF417", 2),
        PDF417(40, -1, "PDF417", 2),
        QR_CODE(41, -1, "QR Code", 2),
        HANXIN(42, -1, "HanXin Code", 2),
        POSTNET(44, -1, "Postnet", 3),
        PLANET_CODE(45, -1, "Planet Code", 3),
        BRITISH_POST(46, -1, "UK Post", 3),
        CANADIAN_POST(47, -1, "Canada Post", 3),
        KIX_POST(48, -1, "KIX Post", 3),
        AUSTRALIAN_POST(49, -1, "Aus Post", 3),
        JAPANESE_POST(50, -1, "Japan Post", 3),
        CHINA_POST(51, -1, "China Post", 3),
        KOREA_POST(52, -1, "Korea Post", 3),
        OCR_OFF(56, -1, "OCR Off", 4),
        OCR_A(57, -1, "OCR A", 4),
        OCR_B(58, -1, "OCR B", 4),
        OCR_US_CURRENCY(59, -1, "OCR USC", 4),
        OCR_MICR_E13B(60, -1, "OCR MICR", 4),
        OCR_SEMI_FONT(61, -1, "OCR SEMI", 4),

        /**
         * Entries from here on have neither a C nor an L value, so they never appear in either
         * list and cannot be found by either position lookup.
         */
        UNDEFINED(-1, -1, "UNDEFINED", 1),

        OCR(-1, -1, "OCR", 1),
        VERICODE(-1, -1, "VeriCode", 1),
        GS1_DATABAR(-1, -1, "GS1 Databar", 1),
        NO_READ(-1, -1, "No Read", 1),
        DRIVER_LICENSE(-1, -1, "Driver License", 1);

        private int _bitC;
        private int _bitL;
        private String _name;
        private int _type;

        private Symbology(int bitC, int bitL, String name, int type)
        {
            this._bitC = bitC;
            this._bitL = bitL;
            this._name = name;
            this._type = type;
        }

        int GetBitC()
        {
            return _bitC;
        }

        int GetBitL()
        {
            return _bitL;
        }

        public String GetName()
        {
            return _name;
        }

        int GetType()
        {
            return _type;
        }

        /**
         * Returns the first declared match. Passing -1 returns UPCE, the first entry without a C
         * value, not null, so callers should not look up -1.
         */
        static Symbology GetSymbologyBitC(int bitC)
        {
            for (Symbology symbology : Symbology.values())
                if (symbology.GetBitC() == bitC)
                    return symbology;
            return null;
        }

        /**
         * Returns the first declared match. Passing -1 returns EAN13WADDON, the first entry
         * without an L value, so -1 is not a usable key here.
         */
        static Symbology GetSymbologyBitL(int bitL)
        {
            for (Symbology symbology : Symbology.values())
                if (symbology.GetBitL() == bitL)
                    return symbology;
            return null;
        }

        /**
         * Matches the display name case-insensitively, not the constant name, so "code 39" finds
         * CODE39 while "CODE39" finds nothing. A null name matches nothing and returns null.
         */
        static Symbology GetSymbology(String symbologyName)
        {
            for (Symbology symbology : Symbology.values())
                if (symbology.GetName().equalsIgnoreCase(symbologyName))
                    return symbology;
            return null;
        }

        static ArrayList<Symbology> GetAllSymbologiesBitC()
        {
            ArrayList<Symbology> list = new ArrayList<Symbology>();
            // Entries with C equal to -1 have no C position and are left out; the list keeps
            // declaration order.
            for (Symbology symbology : Symbology.values())
                if (symbology.GetBitC() != -1)
                    list.add(symbology);
            return list;
        }

        static ArrayList<Symbology> GetAllSymbologiesBitL()
        {
            ArrayList<Symbology> list = new ArrayList<Symbology>();
            // Entries with L equal to -1 have no L position and are left out, so only values from
            // 0x00 up to 0x11 are sorted.
            for (Symbology symbology : Symbology.values())
                if (symbology.GetBitL() != -1)
                    list.add(symbology);
            // Sorts by L value so callers walk the L-addressed symbologies in ascending order; the
            // C list is left in declaration order, which is already ascending for every entry with
            // a C value.
            Collections.sort(list, new Comparator<Symbology>() {
                @Override
                public int compare(Symbology lhs, Symbology rhs) {
                    // Three-way comparison that returns -1, 0 or 1 without subtracting. Example: L
                    // values 0x02 and 0x11 compare as -1.
                    return lhs.GetBitL() < rhs.GetBitL() ? -1 : (lhs.GetBitL() == rhs.GetBitL() ? 0 : 1);
                }
            });
            return list;
        }

        static int Count()
        {
            return Symbology.values().length;
        }
    }

    /**
     * Orders symbologies by declaration order through the enum's natural ordering, not by C or L
     * value.
     */
    class SymbologyComparator implements Comparator<Symbology>
    {
        @Override
        public int compare(Symbology o1, Symbology o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Volume types available on the KDC device.
     */
    public enum Volume
    {
        /**
         * Mutes the beeper
         */
        NONE(0),
        /**
         * Sets the volume to low.
         */
        LOW(1),
        /**
         * Sets the volume to high.
         */
        HIGH(2);

        private int _volume;

        private Volume(int volume)
        {
            this._volume = volume;
        }

        int GetVolume()
        {
            return _volume;
        }

        /**
         * Matches the stored level 0 to 2; other values return null.
         */
        static Volume GetVolume(int value)
        {
            for (Volume volume : Volume.values())
                if (volume.GetVolume() == value)
                    return volume;
            return null;
        }

        static int Count()
        {
            return Volume.values().length;
        }
    }
}
