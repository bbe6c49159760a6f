/*
 * Decodes one card-swipe data packet into its masked, encrypted and hashed track fields and key
 * serial number. The byte-array constructor drops everything before the first 0x02 byte, caches a
 * hex string of the rest, then runs ParseData. Exceptions from ParseData are swallowed, so a short
 * or malformed packet leaves the later fields at their defaults. ParseData reads the header at
 * offsets 3 to 7, chooses a layout by the card type byte, and then copies fields in order with a
 * running cursor. The getters hand out the parsed arrays, and toString builds a text and hex dump
 * for inspection.
 */
package pelvatia.kdc.sdk;

class KDCTrackData {

    /**
     * Card type values matched against header byte 3 in ParseData; AAMVA and OTHERS have no branch
     * there, so those packets keep only the header fields.
     */
    public static final byte ISO_ABA = 0x00;

    public static final byte AAMVA = 0x01;

    public static final byte OTHERS = 0x03;

    public static final byte RAW_MODE = 0x04;

    /**
     * The high bit of the card type; any type byte with it set takes the enhanced layout, whatever
     * its low seven bits.
     */
    public static final byte ENHANCED_MODE = (byte) 0x80;

    /**
     * Track lengths as read from header bytes 5 to 7, in the range 0 to 255 after masking to
     * unsigned.
     */
    private int _track1Length;

    private int _track2Length;

    private int _track3Length;

    /**
     * The same lengths rounded up to a multiple of 8, the size used for encrypted blocks;
     * _track12Length8 rounds the sum of the raw track 1 and 2 lengths, not the sum of the rounded
     * ones.
     */
    private int _track1Length8;

    private int _track2Length8;

    private int _track12Length8;

    private int _track3Length8;

    /**
     * Hex text of _hexData, built once in the constructor and appended at the end of toString.
     */
    private String _hexString = null;

    /**
     * Packet from the first 0x02 byte onward; stays null if the input has no 0x02.
     */
    private byte[] _hexData = null;

    /**
     * The constructor's input array as given, including any bytes before the first 0x02.
     */
    private byte[] _rawData = null;

    /**
     * Masked tracks are null until ParseData reaches a branch that allocates them.
     */
    private byte[] _track1Masked = null;

    private byte[] _track2Masked = null;

    private byte[] _track3Masked = null;

    /**
     * Encrypted tracks stay null unless their block is present; in the ISO and raw layouts track 2
     * shares track 1's array.
     */
    private byte[] _track1Encrypted = null;

    private byte[] _track2Encrypted = null;

    private byte[] _track3Encrypted = null;

    /**
     * Hash and KSN buffers are preallocated at fixed sizes, 20 and 10 bytes, so they read as all
     * zero when the packet carries none.
     */
    private byte[] _track1Hashed = new byte[20];

    private byte[] _track2Hashed = new byte[20];

    private byte[] _track3Hashed = new byte[20];

    private byte[] _ksn = new byte[10];

    /**
     * Header fields filled by ParseData: card type, track presence bits, masked-track flags and
     * KSN indicator flags; the last two are read only in the enhanced layout.
     */
    private byte _cardType = 0x00;

    private byte _trackDataBits = 0x00;

    private byte _trackMasked = 0x00;

    private byte _ksnIndicator = 0x00;

    /**
     * Single-bit masks, lowest to highest, used to test the masked-track and KSN indicator flag
     * bytes.
     */
    byte _bit1 = 0x01;

    byte _bit2 = 0x02;

    byte _bit3 = 0x04;

    byte _bit4 = 0x08;

    byte _bit5 = 0x10;

    byte _bit6 = 0x20;

    byte _bit7 = 0x40;

    byte _bit8 = (byte) 0x80;

    /**
     * Read cursor into _hexData, advanced past each field ParseData copies.
     */
    private int _postion;

    public static final String TAG = "KDCTrackData";

    public KDCTrackData(byte[] data) {
        // The caller's array is kept by reference, not copied.
        _rawData = data;

        // Data starts at the first 0x02 byte; without one, nothing is copied.
        int headerLength = _rawData.length;
        // Searches for the first 0x02; headerLength stays equal to the array length when none is
        // found.
        for (int index = 0; index < _rawData.length; index++) {
            if (_rawData[index] == (byte) 0x02) {
                headerLength = index;
                break;
            }
        }

        // Keeps the packet from the 0x02 onward, so _hexData[0] is that 0x02 and the header
        // offsets in ParseData count from it.
        if (headerLength < _rawData.length) {
            _hexData = new byte[_rawData.length - headerLength];
            System.arraycopy(_rawData, headerLength, _hexData, 0,
                    _hexData.length);
        }

        _hexString = KDCConverter.ToHexString(_hexData);

        // Any exception from parsing, such as reading past the end of a short packet or a null
        // _hexData, is discarded; fields already set keep their values and the rest keep their
        // defaults.
        try {
            ParseData();
        } catch (Exception e) {
        }
    }

    public KDCTrackData(String hexString) {
        // Converts the hex text to bytes and reuses the byte-array parsing path.
        this(KDCConverter.HexString2HexBytes(hexString));
    }

    private void ParseData() {

        // Bytes 0 to 2 are not interpreted here; byte 3 picks the layout and byte 4 holds the
        // track presence bits.
        _cardType = _hexData[3];
        _trackDataBits = _hexData[4];

        // track1 length, and rounded up to a multiple of 8
        _track1Length = _hexData[5] & 0xff;
        // Rounds the length up to a multiple of 8, e.g. 37 becomes 37 + (8 - 5) = 40, while 40
        // stays 40.
        if (_track1Length % 8 == 0) {
            _track1Length8 = _track1Length;
        } else {
            _track1Length8 = _track1Length + ((8 - _track1Length % 8));
        }
        // track2 length
        _track2Length = _hexData[6] & 0xff;

        if (_track2Length % 8 == 0) {
            _track2Length8 = _track2Length;
        } else {
            _track2Length8 = _track2Length + ((8 - _track2Length % 8));
        }

        // track12 length
        _track12Length8 = _track1Length + _track2Length;

        // Rounds the combined length once, so track 1 of 37 and track 2 of 19 give 56, not the 40
        // + 24 = 64 of separate rounding; the ISO and raw layouts size their shared encrypted
        // block with this.
        if (_track12Length8 % 8 != 0) {
            _track12Length8 = _track12Length8 + ((8 - _track12Length8 % 8));
        }

        // track 3 length
        _track3Length = _hexData[7] & 0xff;

        if (_track3Length % 8 == 0) {
            _track3Length8 = _track3Length;
        } else {
            _track3Length8 = _track3Length + ((8 - _track3Length % 8));
        }

        // Masking with ~0x7F keeps only the sign-extended high bit, so this is true exactly when
        // bit 0x80 is set; the enhanced layout then carries the mask flags at byte 8 and the KSN
        // indicator at byte 9, moving the data start from 8 to 10.
        if ((_cardType & ~0x7F) != 0) {

            _trackMasked = _hexData[8];
            _ksnIndicator = _hexData[9];

            _postion = 10;
        } else {
            _postion = 8;
        }

        // +++++++++++++++enhanced mode+++++++++++++
        if ((_cardType & ~0x7F) != 0) {
            // The masked array is allocated at full track length even when its flag is clear; it
            // then stays zero-filled and the cursor does not move, because the packet omits that
            // field.
            _track1Masked = new byte[_track1Length];
            if (_track1Length > 0 && ((_trackMasked & _bit1) != 0)) {
                System.arraycopy(_hexData, _postion, _track1Masked, 0,
                        _track1Length);
                _postion += _track1Length;
            }

            _track2Masked = new byte[_track2Length];
            if (_track2Length > 0 && ((_trackMasked & _bit2) != 0)) {
                System.arraycopy(_hexData, _postion, _track2Masked, 0,
                        _track2Length);
                _postion += _track2Length;
            }

            _track3Masked = new byte[_track3Length];
            if (_track3Length > 0 && ((_trackMasked & _bit3) != 0)) {
                System.arraycopy(_hexData, _postion, _track3Masked, 0,
                        _track3Length);
                _postion += _track3Length;
            }

            // Encrypted blocks use the rounded lengths, so a 37-byte track 1 consumes 40 bytes;
            // the order of track 1, 2, 3, then hashes, then KSN must match the packet, since each
            // read starts where the previous one ended.
            if ((_ksnIndicator & _bit1) != 0) {
                _track1Encrypted = new byte[_track1Length8];
                System.arraycopy(_hexData, _postion, _track1Encrypted, 0,
                        _track1Length8);
                _postion += _track1Length8;
            }

            if ((_ksnIndicator & _bit2) != 0) {
                _track2Encrypted = new byte[_track2Length8];

                System.arraycopy(_hexData, _postion, _track2Encrypted, 0,
                        _track2Length8);
                _postion += _track2Length8;
            }

            if ((_ksnIndicator & _bit3) != 0) {
                _track3Encrypted = new byte[_track3Length8];
                System.arraycopy(_hexData, _postion, _track3Encrypted, 0,
                        _track3Length8);
                _postion += _track3Length8;
            }

            // Each present hash takes a fixed 20 bytes, flagged by bits 4 to 6 of the indicator.
            if ((_ksnIndicator & _bit4) != 0) {
                System.arraycopy(_hexData, _postion, _track1Hashed, 0,
                        _track1Hashed.length);
                _postion += _track1Hashed.length;
            }

            if ((_ksnIndicator & _bit5) != 0) {
                System.arraycopy(_hexData, _postion, _track2Hashed, 0,
                        _track2Hashed.length);
                _postion += _track2Hashed.length;
            }

            if ((_ksnIndicator & _bit6) != 0) {
                System.arraycopy(_hexData, _postion, _track3Hashed, 0,
                        _track3Hashed.length);
                _postion += _track3Hashed.length;
            }

            // The KSN is read last, flagged by the top bit; the cursor is not advanced since
            // nothing follows.
            if ((_ksnIndicator & _bit8) != 0) {
                System.arraycopy(_hexData, _postion, _ksn, 0, _ksn.length);
            }
        } else if (_cardType == ISO_ABA) {// *************ISO*************

            // The ISO layout has no flag bytes: each masked track is read whenever its length is
            // nonzero.
            _track1Masked = new byte[_track1Length];
            if (_track1Length > 0) {
                System.arraycopy(_hexData, _postion, _track1Masked, 0,
                        _track1Length);
                _postion += _track1Length;
            }

            _track2Masked = new byte[_track2Length];
            if (_track2Length > 0) {
                System.arraycopy(_hexData, _postion, _track2Masked, 0,
                        _track2Length);
                _postion += _track2Length;
            }

            _track3Masked = new byte[_track3Length];
            if (_track3Length > 0) {
                System.arraycopy(_hexData, _postion, _track3Masked, 0,
                        _track3Length);
                _postion += _track3Length;
            }

            // Tracks 1 and 2 are encrypted as one block of the rounded combined length, and both
            // encrypted fields point to that same array.
            if (_track12Length8 > 0) {
                _track1Encrypted = new byte[_track12Length8];
                System.arraycopy(_hexData, _postion, _track1Encrypted, 0,
                        _track12Length8);
                _track2Encrypted = _track1Encrypted;
                _postion += _track12Length8;
            }

            // Two 20-byte hashes and the 10-byte KSN follow unconditionally; track 3 has no
            // encrypted or hashed field in this layout.
            System.arraycopy(_hexData, _postion, _track1Hashed, 0,
                    _track1Hashed.length);
            _postion += _track1Hashed.length;

            System.arraycopy(_hexData, _postion, _track2Hashed, 0,
                    _track2Hashed.length);
            _postion += _track2Hashed.length;

            System.arraycopy(_hexData, _postion, _ksn, 0, _ksn.length);

        } else if (_cardType == RAW_MODE) {

            // The raw layout carries no masked data, so the masked fields become empty arrays
            // rather than null.
            _track1Masked = new byte[0];
            _track2Masked = new byte[0];
            _track3Masked = new byte[0];

            // Resets the cursor to 8, the end of the header, since no flag bytes precede the data.
            _postion = 8;

            if (_track12Length8 > 0) {
                _track1Encrypted = new byte[_track12Length8];
                System.arraycopy(_hexData, 8, _track1Encrypted, 0,
                        _track12Length8);
                _track2Encrypted = _track1Encrypted;
                _postion += _track12Length8;
            }

            // Track 3 gets its own encrypted block, sized by its rounded length, right after the
            // combined track 1 and 2 block.
            if (_track3Length8 > 0) {
                _track3Encrypted = new byte[_track3Length8];
                System.arraycopy(_hexData, _postion, _track3Encrypted, 0,
                        _track3Length8);
                _track2Encrypted = _track1Encrypted;
                _postion += _track3Length8;
            }

            // As in the ISO layout, two hashes and the KSN end the packet.
            System.arraycopy(_hexData, _postion, _track1Hashed, 0,
                    _track1Hashed.length);
            _postion += _track1Hashed.length;

            System.arraycopy(_hexData, _postion, _track2Hashed, 0,
                    _track2Hashed.length);
            _postion += _track2Hashed.length;

            System.arraycopy(_hexData, _postion, _ksn, 0, _ksn.length);
        }
    }

    /**
     * The track 1 that was truncated/obfuscated data.
     *
     * @return The track 1 that was truncated/obfuscated data.
     */
    public byte[] GetTrack1Masked() {
        // Returns the internal array itself, not a copy, so a caller's writes change this object.
        return _track1Masked;
    }

    /**
     * The track 1 that was encrypted data.
     *
     * @return The track 1 that was encrypted data.
     */
    public byte[] GetTrack1Encrypted() {
        // Null when the packet carries no track 1 encrypted block or its card type has no parsing
        // branch.
        return _track1Encrypted;
    }

    /**
     * The track 1 that was hashed data.
     *
     * @return The track 1 that was hashed data.
     */
    public byte[] GetTrack1Hashed() {
        // Always a 20-byte array; all zero if no hash was read.
        return _track1Hashed;
    }

    /**
     * The track 2 that was truncated/obfuscated data.
     *
     * @return The track 2 that was truncated/obfuscated data.
     */
    public byte[] GetTrack2Masked() {
        // In the raw layout this is an empty array; in the enhanced layout it is zero-filled when
        // the mask flag is clear.
        return _track2Masked;
    }

    /**
     * The track 2 that was encrypted data.
     *
     * @return The track 2 that was encrypted data.
     */
    public byte[] GetTrack2Encrypted() {
        // In the ISO and raw layouts this is the same array as the track 1 encrypted block.
        return _track2Encrypted;
    }

    /**
     * The track 2 that was hashed data.
     *
     * @return The track 2 that was hashed data.
     */
    public byte[] GetTrack2Hashed() {
        // Always 20 bytes, the buffer allocated with the object.
        return _track2Hashed;
    }

    /**
     * The track 3 that was truncated/obfuscated data.
     *
     * @return The track 3 that was truncated/obfuscated data.
     */
    public byte[] GetTrack3Masked() {
        // Null for card types other than the enhanced, ISO and raw layouts.
        return _track3Masked;
    }

    /**
     * The track 3 that was encrypted data.
     *
     * @return The track 3 that was encrypted data.
     */
    public byte[] GetTrack3Encrypted() {
        // Set only in the enhanced and raw layouts.
        return _track3Encrypted;
    }

    /**
     * The track 3 that was hashed data.
     *
     * @return The track 3 that was hashed data.
     */
    public byte[] GetTrack3Hashed() {
        // Stays all zero outside the enhanced layout, since only that branch reads a track 3 hash.
        return _track3Hashed;
    }

    /**
     * Returns the key serial number for the encrypted data of each track.
     *
     * @return Returns the key serial number for the encrypted data of each
     * track.
     */
    public byte[] GetKSN() {
        // Always 10 bytes, filled only when the packet carries a KSN.
        return _ksn;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Each append sits in its own try block, so a null array or a failing conversion drops
        // just that line instead of the whole dump.
        StringBuffer strBuffer = new StringBuffer();

        try {
            // "Mode" byte
            strBuffer.append("Mode: " + KDCConverter.ShowBitsForByte(_cardType)
                    + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("Track: "
                    + KDCConverter.ShowBitsForByte(_trackDataBits) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("Track Mack: "
                    + KDCConverter.ShowBitsForByte(_trackMasked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("KSN Ind: " + new String(_ksn) + "\n\n");
        } catch (Exception e) {
        }

        // plain data
        try {
            // new String decodes the bytes with the platform default charset, so binary fields
            // print as arbitrary characters; the hex section below shows the same fields exactly.
            strBuffer.append("Raw: " + new String(_hexData) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Masked:" + new String(_track1Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Encrypted: " + new String(_track1Encrypted)
                    + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Hashed: " + new String(_track1Hashed) + "\n");
        } catch (Exception e) {
        }

        try {
            strBuffer.append("2 Masked:" + new String(_track2Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("2 Encrypted: " + new String(_track2Encrypted)
                    + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("2 Hashed: " + new String(_track2Hashed) + "\n");
        } catch (Exception e) {
        }

        try {
            strBuffer.append("3 Masked:" + new String(_track3Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("3 Encrypted: " + new String(_track3Encrypted)
                    + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("3 Hashed: " + new String(_track3Hashed) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("KSN: " + new String(_ksn) + "\n");
        } catch (Exception e) {
        }

        // Hex format
        try {
            // From here the header bytes show as bit patterns and the arrays as hex text.
            strBuffer.append("KSN Ind: "
                    + KDCConverter.ShowBitsForByte(_ksnIndicator) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("Raw: " + KDCConverter.ToHexString(_hexData)
                    + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Masked:"
                    + KDCConverter.ToHexString(_track1Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Encrypted: "
                    + KDCConverter.ToHexString(_track1Encrypted) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("1 Hashed: "
                    + KDCConverter.ToHexString(_track1Hashed) + "\n");
        } catch (Exception e) {
        }

        try {
            strBuffer.append("2 Masked:"
                    + KDCConverter.ToHexString(_track2Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("2 Encrypted: "
                    + KDCConverter.ToHexString(_track2Encrypted) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("2 Hashed: "
                    + KDCConverter.ToHexString(_track2Hashed) + "\n");
        } catch (Exception e) {
        }

        try {
            strBuffer.append("3 Masked:"
                    + KDCConverter.ToHexString(_track3Masked) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("3 Encrypted: "
                    + KDCConverter.ToHexString(_track3Encrypted) + "\n");
        } catch (Exception e) {
        }
        try {
            strBuffer.append("3 Hashed: "
                    + KDCConverter.ToHexString(_track3Hashed) + "\n");
        } catch (Exception e) {
        }

        try {
            strBuffer.append("KSN: " + KDCConverter.ToHexString(_ksn) + "\n");
        } catch (Exception e) {
        }

        // The cached hex string of the whole packet follows the field listing.
        return strBuffer.toString() + "\n\n" + _hexString;

    }

    /**
     * Returns the hexadecimal string representation of the track information.
     *
     * @return Returns the hexadecimal string representation of the track
     * information.
     */
    public String GetHexString() {
        // Recomputes the hex text from _hexData rather than returning the cached _hexString.
        return KDCConverter.ToHexString(_hexData);
    }

}
