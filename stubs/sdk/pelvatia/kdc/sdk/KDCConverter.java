/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): the byte, bit and hex
 * conversions the SDK's data classes use. Multi-byte numbers are big-endian (most significant byte
 * first); hex strings are upper case, two digits a byte.
 */
package pelvatia.kdc.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KDCConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private KDCConverter() {
    }

    public static String ToHexString(byte value) {
        return new String(new char[]{HEX[(value >> 4) & 0x0F], HEX[value & 0x0F]});
    }

    public static String ToHexString(byte[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(values.length * 2);
        for (byte value : values) {
            builder.append(ToHexString(value));
        }
        return builder.toString();
    }

    /** "0A1b" gives {0x0A, 0x1B}; spaces are skipped, an odd last digit is dropped. */
    public static byte[] HexString2HexBytes(String hexString) {
        String digits = hexString == null ? "" : hexString.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The mask of a bit within its byte: bit 9 gives 0x02 (bit 1 of byte 1). */
    public static byte MakeByteFromBitNumber(int bitNumber) {
        return (byte) (1 << (bitNumber % 8));
    }

    public static int ByteToUnsignedInt(byte value) {
        return value & 0xFF;
    }

    /** The eight bits, most significant first: 5 gives "00000101". */
    public static String ShowBitsForByte(byte value) {
        StringBuilder builder = new StringBuilder(8);
        for (int bit = 7; bit >= 0; bit--) {
            builder.append(((value >> bit) & 1) == 1 ? '1' : '0');
        }
        return builder.toString();
    }

    /** Unsigned big-endian value of up to four bytes: {0x01, 0x02} gives 258. */
    public static int ToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** Big-endian value of two bytes. */
    public static short ToShort(byte[] bytes) {
        return (short) ToInt(bytes);
    }

    public static byte[] To2ByteArray(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Reverses the array in place. */
    public static void Reverse(byte[] bytes) {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }

    /** A date as a command parameter: yyyyMMddHHmmss. */
    public static String ToString(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
