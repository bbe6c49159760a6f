/*
 * Static helpers for building and checking device data: an XOR check byte, a table-driven CRC-16
 * over a byte prefix, a Luhn digit check, an XOR check across six arrays, and rounding a size up
 * to whole cipher blocks. KPOSCommand uses CalculateCRC16 for every request frame, and the only
 * state the helpers share is the constant lookup table.
 */
package pelvatia.kdc.sdk;

import java.io.ByteArrayOutputStream;

class KDCUtils
{
    /**
     * XORs all bytes together, so an empty array gives 0 and a byte that appears twice cancels
     * out; for example {0x01, 0x03} gives 0x02.
     */
    static  public byte calcLRC (byte[] data)
    {
        byte lrc = 0;

        for (byte b : data) lrc ^= b;

        return lrc;
    }

    // CRC-16/CCITT lookup table
    static private final int[] _crc_16_ccitt_table = new int[] {
         0,  4129,  8258, 12387, 16516, 20645, 24774, 28903,
         33032, 37161, 41290, 45419, 49548, 53677, 57806, 61935,
         4657,   528, 12915,  8786, 21173, 17044, 29431, 25302,
         37689, 33560, 45947, 41818, 54205, 50076, 62463, 58334,
         9314, 13379,  1056,  5121, 25830, 29895, 17572, 21637,
         42346, 46411, 34088, 38153, 58862, 62927, 50604, 54669,
         13907,  9842,  5649,  1584, 30423, 26358, 22165, 18100,
         46939, 42874, 38681, 34616, 63455, 59390, 55197, 51132,
         18628, 22757, 26758, 30887,  2112,  6241, 10242, 14371,
         51660, 55789, 59790, 63919, 35144, 39273, 43274, 47403,
         23285, 19156, 31415, 27286,  6769,  2640, 14899, 10770,
         56317, 52188, 64447, 60318, 39801, 35672, 47931, 43802,
         27814, 31879, 19684, 23749, 11298, 15363,  3168,  7233,
         60846, 64911, 52716, 56781, 44330, 48395, 36200, 40265,
         32407, 28342, 24277, 20212, 15891, 11826,  7761,  3696,
         65439, 61374, 57309, 53244, 48923, 44858, 40793, 36728,
         37256, 33193, 45514, 41451, 53516, 49453, 61774, 57711,
         4224,   161, 12482,  8419, 20484, 16421, 28742, 24679,
         33721, 37784, 41979, 46042, 49981, 54044, 58239, 62302,
         689,  4752,  8947, 13010, 16949, 21012, 25207, 29270,
         46570, 42443, 38312, 34185, 62830, 58703, 54572, 50445,
         13538,  9411,  5280,  1153, 29798, 25671, 21540, 17413,
         42971, 47098, 34713, 38840, 59231, 63358, 50973, 55100,
         9939, 14066,  1681,  5808, 26199, 30326, 17941, 22068,
         55628, 51565, 63758, 59695, 39368, 35305, 47498, 43435,
         22596, 18533, 30726, 26663,  6336,  2273, 14466, 10403,
         52093, 56156, 60223, 64286, 35833, 39896, 43963, 48026,
         19061, 23124, 27191, 31254,  2801,  6864, 10931, 14994,
         64814, 60687, 56684, 52557, 48554, 44427, 40424, 36297,
         31782, 27655, 23652, 19525, 15522, 11395,  7392,  3265,
         61215, 65342, 53085, 57212, 44955, 49082, 36825, 40952,
         28183, 32310, 20053, 24180, 11923, 16050,  3793,  7920 };

    /**
     * Only the first size bytes are read, starting from a CRC of 0. A size of 0 returns 0, and a
     * size above data.length throws ArrayIndexOutOfBoundsException.
     */
    static public short CalculateCRC16(byte[] data, int size) {
        short _crc = 0;
        // The & 0x00ff mask keeps the table index in 0..255 even when the sign-extended short or
        // the signed byte is negative. The (short) cast drops the bits shifted past 16.
        for (int i = 0; i < size; i++)
            _crc = (short) ((_crc << 8) ^ _crc_16_ccitt_table[((_crc >> 8) ^ data[i]) & 0x00ff]);
        return _crc;
    }

    /**
     * Returns a new array one byte longer than data, holding data followed by its calcLRC byte.
     */
    static public byte[] appendLRC(byte[] data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(data, 0, data.length);
        outputStream.write(calcLRC(data));
        return outputStream.toByteArray();
    }

    /**
     * Luhn check that starts from the rightmost digit: digits in odd positions are added as they
     * are, and digits in even positions are doubled with the two digits of the product summed. For
     * "18", 8 + (1*2) = 10, so the result is true. A non-digit character throws
     * NumberFormatException, and an empty string sums to 0 and returns true.
     */
    static public boolean mod10( String number) {
        final int len = number.length();
        int sum = 0;
        int digit;
        for(int i = 1; i <= len; i ++) {
            if(i % 2 == 0) {
                digit = Integer.parseInt("" + number.charAt(len - i)) * 2;
                sum += digit / 10 + digit % 10;
            } else {
                sum += Integer.parseInt("" + number.charAt(len - i));
            }
        }
        return sum % 10 == 0;
    }

    /**
     * sum stays a signed byte, so sum % 256 is 0 only when sum itself is 0. The result is
     * therefore true exactly when the XOR of all bytes in the six arrays is zero.
     */
    static public boolean mod256(byte[] currentTime1, byte[] pan4, byte[] pan5, byte[] pan6, byte[] pan7, byte[] deviceserial) {
        byte sum = 0;
        for (byte cht: currentTime1
             ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }
        for (byte cht: pan4
                ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }
        for (byte cht: pan5
                ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }
        for (byte cht: pan6
                ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }
        for (byte cht: pan7
                ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }
        for (byte cht: deviceserial
                ) {
            sum = (byte)(sum ^ (cht & 0xff));
        }

        return sum % 256 == 0;
    }

    /**
     * Rounds sDataSize up to a multiple of sBlockSize, or returns 0 if either is zero. For 20 with
     * 16 there is one whole block plus a remainder, so 2 blocks give 32, while 32 with 16 stays
     * 32.
     */
    static public short calculateEncryptionDataSize(short sDataSize, short sBlockSize)
    {
        if(sDataSize == 0 || sBlockSize == 0) return 0;
        return (short)(sBlockSize * ((sDataSize % sBlockSize == 0 ? (short)(sDataSize / sBlockSize) : (short)(sDataSize / sBlockSize) + 1)));
    }
}
