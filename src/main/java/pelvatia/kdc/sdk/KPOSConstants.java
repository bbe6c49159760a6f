/*
 * Collects the protocol codes the SDK shares: frame header bytes, request command codes, event
 * codes, card types and result codes. It also holds option values for titles, card-data
 * encryption, key tones, beep volume, read targets and EMV transaction types. The header bytes,
 * request commands and pause limit are package-private, so only classes in this package use them
 * when assembling frames. The event, result and option codes are public so callers can match them.
 */
package pelvatia.kdc.sdk;

public class KPOSConstants {

    // Header
    static final byte HEADER_REQ = 0x51;
    static final byte HEADER_RES = 0x53;
    static final byte HEADER_EVT = 0x45;
    static final byte HEADER_STX = 0x02;
    /**
     * Each two-byte header is STX followed by a frame-type byte. KPOSCommand copies
     * HEADER_REQ_BYTES into offsets 0..1 of every request, and the response and event pairs differ
     * from it only in their second byte.
     */
    static final byte[] HEADER_REQ_BYTES = new byte[] {HEADER_STX, HEADER_REQ};
    static final byte[] HEADER_RES_BYTES = new byte[] {HEADER_STX, HEADER_RES};
    static final byte[] HEADER_EVT_BYTES = new byte[] {HEADER_STX, HEADER_EVT};
    /**
     * Four zero bytes that KPOSCommand copies into offsets 4..7 of each request frame.
     */
    static final byte[] RESERVED_4BYTES = new byte[4];

    // Request command
    static final short CMD_GET_DEVICE_STATUS = 0x4620;
    /**
     * Request codes are 16-bit values, while KPOSCommand takes the command as a byte array and
     * copies two bytes of it, so a code has to be turned into two bytes before use.
     */
    static final short CMD_BEGIN_TRANSACTION = 0x5001;
    static final short CMD_END_TRANSACTION = 0x5002;
    static final short CMD_READ_CARD = 0x5003;
    static final short CMD_CANCEL_READ_CARD = 0x5004;
    static final short CMD_ENTER_PIN = 0x5005;
    static final short CMD_CANCEL_ENTER_PIN = 0x5006;
    static final short CMD_CAPTURE_SIGNATURE = 0x5007;
    static final short CMD_CANCEL_CAPTURE_SIGNATURE = 0x5008;
    static final short CMD_ENABLE_MSR = 0x4601;
    static final short CMD_DISABLE_MSR = 0x4602;
    static final short CMD_ENABLE_NFC = 0x4603;
    static final short CMD_DISABLE_NFC = 0x4604;
    static final short CMD_READ_DATA = 0x4105;
    static final short CMD_CANCEL_READ_DATA = 0x4106;
    static final short CMD_FIND_MY_KDC = 0x410A;
    static final short CMD_SET_BEEP_SOUND = 0x4621;
    static final short CMD_GET_BEEP_SOUND = 0x4622;

    // EVT
    public static final short EVT_TIMEOUT = 0x101;
    /**
     * Event codes group by their high byte: 0x1xx for general events, 0x2xx for card-read timeout
     * and cancel, and 0x3xx for PIN-entry timeout and cancel.
     */
    public static final short EVT_CANCELLED = 0x102;
    public static final short EVT_CARD_SWIPED = 0x103;
    public static final short EVT_EMV_CARD_INSERTED = 0x104;
    public static final short EVT_EMV_CARD_TAPPED = 0x105;
    public static final short EVT_CARD_READ_FAILED = 0x106;
    public static final short EVT_PINBLOCK_GENERATED = 0x107;
    public static final short EVT_PINBLOCK_GENERATION_FAILED = 0x108;
    public static final short EVT_SIGNATURE_CAPTURED = 0x109;
    public static final short EVT_SIGNATURE_CAPTURE_FAILED = 0x10A;
    public static final short EVT_BARCODE_SCANNED = 0x10B;
    public static final short EVT_NFC_CARD_TAPPED = 0x10C;
    public static final short EVT_ITEM_SELECTED = 0x10D;
    public static final short EVT_VALUE_ENTERED = 0x10E;
    public static final short EVT_CONFIRMED = 0x10F;
    public static final short EVT_TIP_ENTERED = 0x110;
    public static final short EVT_TRANSACTION_STATE_EXITED = 0x111;
    public static final short EVT_TRANSACTION_STATE_ENTERED = 0x112;
    public static final short EVT_BARCODE_SCAN_FAILED = 0x113;
    public static final short EVT_EMV_TRANSACTION_REQUESTED = 0x114;
    public static final short EVT_EMV_TRANSACTION_ENDED = 0x115;
    public static final short EVT_CARD_SWIPED_ENCRYPTED = 0x116;
    public static final short EVT_TIMEOUT_CARD_READ = 0x201;
    public static final short EVT_CANCELLED_CARD_READ = 0x202;
    public static final short EVT_TIMEOUT_PIN_ENTRY = 0x301;
    public static final short EVT_CANCELLED_PIN_ENTRY = 0x302;

    // CMD
    static final short CMD_START_EMV_TRANSACTION = 0x5009;
    /**
     * The EMV start and approve commands continue the 0x50xx series after
     * CMD_CANCEL_CAPTURE_SIGNATURE at 0x5008.
     */
    static final short CMD_APPROVE_EMV_TRANSACTION = 0x500A;
    // Card Type
    public static final short CARD_TYPE_MAGNETIC = 0x001;
    /**
     * Card types are distinct single bits (1, 2 and 4), so several can be ORed into one value
     * without overlap.
     */
    public static final short CARD_TYPE_EMV_CONTACT = 0x002;
    public static final short CARD_TYPE_EMV_CONTACTLESS = 0x004;

    // RCODE
    public static final int RCODE_NO_RESPONSE = 0x0001;
    /**
     * Result codes are ints grouped by high byte. 0x00xx covers success, no response, no connected
     * device and busy; 0x01xx covers CRC, internal and unsupported errors; 0x02xx covers state,
     * parameter and device errors; 0x03xx covers EMV outcomes. The declaration order does not
     * follow the values, since 0x30A appears before 0x309.
     */
    public static final int RCODE_SUCCESS = 0x0000;
    public static final int RCODE_NO_CONNECTED_DEVICE = 0x0002;
    public static final int RCODE_DEVICE_BUSY = 0x0003;
    public static final int RCODE_CRC_ERROR = 0x0101;
    public static final int RCODE_INTERNAL_ERROR = 0x0102;
    public static final int RCODE_NOT_SUPPORT = 0x0103;
    public static final int RCODE_INVALID_STATE = 0x0201;
    public static final int RCODE_INVALID_PARAMETER = 0x0202;
    public static final int RCODE_DEVICE_ERROR = 0x0203;
    public static final int RCODE_EMV_DECLINED = 0x0300;
    public static final int RCODE_EMV_READ_CARD_FAILED = 0x0301;
    public static final int RCODE_EMV_BUILD_CANDIDATE_FAILED = 0x0302;
    public static final int RCODE_EMV_TRY_NEXT_APPLICATION = 0x0303;
    public static final int RCODE_EMV_CARD_ERROR = 0x0304;
    public static final int RCODE_EMV_CARD_BLOCKED = 0x0305;
    public static final int RCODE_EMV_TRANSACTION_NOT_ACCEPTED = 0x0306;
    public static final int RCODE_EMV_PAN_MISMATCHED = 0x307;
    public static final int RCODE_EMV_EXPIRY_DATE_MISMATCHED = 0x308;
    public static final int RCODE_EMV_CHECKSUM_ERROR = 0x30A;
    public static final int RCODE_EMV_TRANSACTION_NOT_VALID = 0x309;

    // Transaction Title Types.
    public static final short TITLE_NONE = 0;
    /**
     * After TITLE_NONE at 0, the title types run consecutively from 48 to 51.
     */
    public static final short TITLE_EMPLYOEE_CARD = 48;
    public static final short TITLE_CASH_RECEIPT_CARD = 49;
    public static final short TITLE_MEMBERSHIP_CARD = 50;
    public static final short TITLE_DISCOUNT_CARD = 51;

    // MSR data encryption method
    public static final short CARD_DATA_ENCRYPTION_NONE = 0;
    public static final short CARD_DATA_ENCRYPTION_TDES = 1;
    public static final short CARD_DATA_ENCRYPTION_AES = 2;

    // Key tone
    public static final short KEYTONE_NONE = 0;
    public static final short KEYTONE_LOW = 1;
    public static final short KEYTONE_MEDUIM = 2;
    public static final short KEYTONE_HIGH = 3;

    // Beep Volume
    public static final short BEEP_VOLUME_LOW = 1;
    /**
     * Only the low and high volume levels are defined, as 1 and 3; no constant covers 2.
     */
    public static final short BEEP_VOLUME_HIGH = 3;

    // Wait time for next data from the POS device
    static final int MAX_NUMBER_OF_PAUSES_BETWEEN_BYTE_IO_WAITING_FOR_A_COMMAND_POS = 500;

    // Read Data Targets
    public static final short READ_DATA_TARGET_MSR = 1;
    /**
     * Read targets are powers of two from 1 to 16, so they can be ORed into one mask without
     * overlap; for example, MSR | BARCODE is 3.
     */
    public static final short READ_DATA_TARGET_BARCODE = 2;
    public static final short READ_DATA_TARGET_NFC = 4;
    public static final short READ_DATA_TARGET_NUMERIC_KEYPAD = 8;
    public static final short READ_DATA_TARGET_ALPHANUMERIC_KEYPAD = 16;

    /**
     * EMV transaction type values are not consecutive: they are 0, 1, 9 and 20.
     */
    public static final short EMV_TRANS_PURCHASE = 0;
    public static final short EMV_TRANS_CASH_ADVANCE = 1;
    public static final short EMV_TRANS_PURCHASE_WITH_CASHBACK = 9;
    public static final short EMV_TRANS_REFUND = 20;


}
