package pelvatia.kdc.sdk;

import java.util.ArrayList;

public class KDCSymbology {
    public final String TAG = "KDCSymbology";

    /**
     * Always eight bytes, whatever the constructor receives; bytes 0-3 hold the 1D bits and bytes
     * 4-7 the extra 2D bits, least significant byte first.
     */
    private byte[] _baDSymbology = new byte[8];
    private boolean _isSymbology2D;
    ArrayList<KDCConstants.Symbology> _symbologies = new ArrayList<>();

    /**
     * Constructor.
     * @param OnSymbology byte array of enabled/disabled symbologies.
     */
    KDCSymbology(byte[] OnSymbology) {
        // Copy the symbology byte array locally in reversed byte order.
        boolean _bIs2DModel = false;
        // Input shorter than four bytes leaves every bit cleared, and the 1D layout is used.
        if (OnSymbology.length >= 4) {
            // Input arrives most significant byte first, so each four-byte group is stored
            // reversed; for example input 11 22 33 44 is stored as 44 33 22 11.
            _baDSymbology[0] = OnSymbology[3];
            _baDSymbology[1] = OnSymbology[2];
            _baDSymbology[2] = OnSymbology[1];
            _baDSymbology[3] = OnSymbology[0];

            // An input of eight or more bytes is what marks a 2D model here; any bytes beyond the
            // eighth are ignored.
            if (OnSymbology.length >= 8) {
                _bIs2DModel = true;
                _baDSymbology[4] = OnSymbology[7];
                _baDSymbology[5] = OnSymbology[6];
                _baDSymbology[6] = OnSymbology[5];
                _baDSymbology[7] = OnSymbology[4];
            } else {
                _baDSymbology[4] = 0;
                _baDSymbology[5] = 0;
                _baDSymbology[6] = 0;
                _baDSymbology[7] = 0;
            }
        } else {
            _baDSymbology[0] = 0x00;
            _baDSymbology[1] = 0x00;
            _baDSymbology[2] = 0x00;
            _baDSymbology[3] = 0x00;
            _baDSymbology[4] = 0x00;
            _baDSymbology[5] = 0x00;
            _baDSymbology[6] = 0x00;
            _baDSymbology[7] = 0x00;
        }

        // Select the 2D or 1D symbology bit layout.
        if (_bIs2DModel == true)
            InitBitsForC();
        else
            InitBitsForL();
    }

    /**
     * Private method. Initializes the list of 2D symbologies.
     */
    private void InitBitsForC() {
        // Replaces the list built in the constructor, so the bit layout used by IsEnabled and
        // Enable changes with it.
        _symbologies = KDCConstants.Symbology.GetAllSymbologiesBitC();
        _isSymbology2D = true;
    }

    /**
     * Private method. Initializes the list of 1D symbologies.
     */
    private void InitBitsForL() {
        _symbologies = KDCConstants.Symbology.GetAllSymbologiesBitL();
        _isSymbology2D = false;
    }

    // <summary>
    // Initializes the symbology list, based on device type (2D or 1D) and the currently enabled/disabled symbologies.
    // </summary>
    // <param name="deviceInfo">The device information metadata to determine the current device type.</param>
    void Initialize(KDCDeviceInfo deviceInfo) {
        // A null deviceInfo falls back to the 1D layout, the same as a 1D model.
        if (deviceInfo != null && deviceInfo.IsModel2D())
            InitBitsForC();
        else
            InitBitsForL();
    }

    /**
     * Returns the symbology bits as an upper-case hex string, most significant byte first.
     * For 2D models the upper four bytes follow after a '#' separator.
     *
     * @param deviceInfo The device information used to determine the device type.
     * @return Returns the symbology string.
     */
    String GetCommand(KDCDeviceInfo deviceInfo) {
        StringBuffer stringBuffer = new StringBuffer();

        // Emits bytes in reverse of storage to restore the device's most-significant-first order;
        // for example stored 44 33 22 11 gives "11223344".
        stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[3]));
        stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[2]));
        stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[1]));
        stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[0]));

        // The upper four bytes are only sent for 2D models, even if they hold set bits.
        if (deviceInfo != null && deviceInfo.IsModel2D()) {
            stringBuffer.append("#"); // A separator character between byte sequence # byte sequence
            stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[7]));
            stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[6]));
            stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[5]));
            stringBuffer.append(KDCConverter.ToHexString(_baDSymbology[4]));
        }
        // Upper-casing makes the output independent of the case ToHexString produces.
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Returns true if the symbology is enabled.
     *
     * @param eSymbology The symbology to be checked.
     * @return Return true if the symbology is enabled.
     */
    public boolean IsEnabled(KDCConstants.Symbology eSymbology) {
        // OCR modes are stored as a value in the low three bits of the last byte.
        if (eSymbology ==
                KDCConstants.Symbology.OCR_OFF ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_A ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_B ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_US_CURRENCY ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_MICR_E13B ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_SEMI_FONT) {
            // The OCR mode is a three-bit value in the last stored byte, not a single flag bit, so
            // only one OCR mode can be enabled at a time.
            byte byteMSB = _baDSymbology[_baDSymbology.length - 1];
            byteMSB &= 0x07;

            // using OCRXXXX
            if (byteMSB == (byte) 0x00 && eSymbology ==
                    KDCConstants.Symbology.OCR_OFF
                    || byteMSB == (byte) 0x01 && eSymbology ==
                    KDCConstants.Symbology.OCR_A
                    || byteMSB == (byte) 0x02 && eSymbology ==
                    KDCConstants.Symbology.OCR_B
                    || byteMSB == (byte) 0x03 && eSymbology ==
                    KDCConstants.Symbology.OCR_US_CURRENCY
                    || byteMSB == (byte) 0x04 && eSymbology ==
                    KDCConstants.Symbology.OCR_MICR_E13B
                    || byteMSB == (byte) 0x05 && eSymbology ==
                    KDCConstants.Symbology.OCR_SEMI_FONT) {
                return true;
            }
            // OCR_OFF counts as enabled when the value is 0, so GetSelectedSymbologies can list
            // it.
            return false;
        }

        // Get a bit number by the symbology.
        int bitNumber = (_isSymbology2D == true)
                ? eSymbology.GetBitC()
                : eSymbology.GetBitL();

        // Get a byte number by bit number division with 8.
        int byteNumber = bitNumber / 8;

        // Get a byte from the symb. Array for _bitNumber.
        byte low = 0;
        // A bit number of 64 or more falls outside the eight-byte array and throws
        // ArrayIndexOutOfBoundsException.
        low = _baDSymbology[byteNumber];

            // Make a byte whose bit location is the bit Number.
            byte mask = KDCConverter.MakeByteFromBitNumber(bitNumber);

            // And operation
            byte value = (byte) (low & mask);

            // convert byte to unsigned int
            int intValue = KDCConverter.ByteToUnsignedInt(value);

            return intValue > 0;
    }

    /**
     * Enable or disable the given symbology.
     *
     * @param eSymbology The symbology to be set.
     * @param bOn        true if enables the symbology.
     */
    public void Enable(KDCConstants.Symbology eSymbology, boolean bOn) {
        // OCR symbologies share one three-bit field, so enabling one replaces whichever mode was
        // set before.
        if (eSymbology ==
                KDCConstants.Symbology.OCR_OFF ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_A ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_B ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_US_CURRENCY ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_MICR_E13B ||
                eSymbology ==
                        KDCConstants.Symbology.OCR_SEMI_FONT) {
            // We need to clear the OCR type and set the OCR type to last byte.
            if (bOn) {
                // Clears only the low three OCR bits so the other five symbology bits in this byte
                // are kept.
                _baDSymbology[_baDSymbology.length - 1] &= (byte) 0xF8; // 11111000
                if (eSymbology ==
                        KDCConstants.Symbology.OCR_A)
                    _baDSymbology[_baDSymbology.length - 1] |= 0x01; // 00000001
                else if (eSymbology ==
                        KDCConstants.Symbology.OCR_B)
                    _baDSymbology[_baDSymbology.length - 1] |= 0x02; // 00000010
                else if (eSymbology ==
                        KDCConstants.Symbology.OCR_US_CURRENCY)
                    _baDSymbology[_baDSymbology.length - 1] |= 0x03; // 00000011
                else if (eSymbology ==
                        KDCConstants.Symbology.OCR_MICR_E13B)
                    _baDSymbology[_baDSymbology.length - 1] |= 0x04; // 00000100
                else if (eSymbology ==
                        KDCConstants.Symbology.OCR_SEMI_FONT)
                    _baDSymbology[_baDSymbology.length - 1] |= 0x05; // 00000101
            } else {
                // nothing to do to disable OCRs.
            }
        } else {

            // Get a bit number by the symbology.
            int bitNumber = (_isSymbology2D == true)
                    ? eSymbology.GetBitC()
                    : eSymbology.GetBitL();
            // Get a byte number by bit number division with 8.
            int byteNumber = bitNumber / 8;
            // Get a byte from the symbologies for bitNumber
            byte low = _baDSymbology[byteNumber];
            // Only the one bit for this symbology changes; the other bits in the byte are kept.
            if (bOn) {
                // Make a byte whose bit location is the bitNumber.
                byte mask = KDCConverter.MakeByteFromBitNumber(bitNumber);
                // Or operation
                _baDSymbology[byteNumber] = (byte) (low | mask);
            } else {
                // Make a byte whose bit location is the bitNumber.
                byte mask = KDCConverter.MakeByteFromBitNumber(bitNumber);
                // And operation with inverted mask.
                _baDSymbology[byteNumber] = (byte) (low & ~mask);
            }
        }
    }

    /**
     * Returns the list of all the symbologies.
     *
     * @return Returns the list of all the symbologies.
     */
    ArrayList<KDCConstants.Symbology> GetAvailableSymbologies() {
        // Returns the live list, so a caller that changes it also changes what
        // GetSelectedSymbologies and GetSymbologyTypes see.
        return _symbologies;
    }

    /**
     * Returns the list of enabled symbologies.
     *
     * @return Returns the list of enabled symbologies.
     */
    ArrayList<KDCConstants.Symbology> GetSelectedSymbologies() {
        // Keeps the order of the available list; the result is a new list each call.
        ArrayList<KDCConstants.Symbology> enabledSymbologies = new ArrayList<KDCConstants.Symbology>();

        for(KDCConstants.Symbology symbology : _symbologies) {
            if(IsEnabled(symbology)) {
                enabledSymbologies.add(symbology);
            }
        }
        return enabledSymbologies;
    }

    /**
     * Returns the specific symbologies with the given type.
     *
     * @param nType The type of symbology.
     * @return Returns the specific symbologies with the given type.
     */
    ArrayList<KDCConstants.Symbology> GetSymbologyTypes(int nType) {
        ArrayList<KDCConstants.Symbology> symbolsTypes = new ArrayList<KDCConstants.Symbology>();

        for(KDCConstants.Symbology symbology : _symbologies) {
            if(symbology.GetType() == nType) {
                symbolsTypes.add(symbology);
            }
        }
        return symbolsTypes;
    }

    /**
     * Returns the bytes of symbologies.
     *
     * @return Returns the bytes of symbologies.
     */
    byte[] GetBytes() {
        // Returns the internal array itself, so writes by the caller change this object's state.
        return _baDSymbology;
    }

}
