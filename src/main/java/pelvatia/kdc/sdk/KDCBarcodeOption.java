/*
 * Holds an 8-byte bit mask of barcode options read from device data and maps each
 * KDCConstants.BarcodeOption to one bit in it. The constructor copies the incoming bytes with each
 * 4-byte group reversed. It then picks the bit numbering from the data length: GetBitC for 8 or
 * more bytes, GetBitL otherwise. Initialize can later switch that numbering from device info.
 * IsEnabled and Enable read and change bits in the shared mask, and GetSelectedBarcodeOptions
 * filters the available list by those bits. GetCommand renders the mask back as hex with each
 * group's byte order restored.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;

public class KDCBarcodeOption {
    public final String TAG = "KDCBarcodeOption";
    private byte[] _baOptions = new byte[8];
    /**
     * Chooses GetBitC or GetBitL for every bit lookup, so it must match the numbering the mask
     * bytes were written under.
     */
    private boolean _isSymbology2D;

    /**
     * Replaced in the constructor by the list matching the chosen numbering.
     */
    ArrayList<KDCConstants.BarcodeOption> _barcodeOptions = new ArrayList<KDCConstants.BarcodeOption>();

    KDCBarcodeOption(byte[] baData)
    {
        boolean is2D = true;

        // The incoming bytes are stored in reverse order within each 4-byte group
        if(baData.length >= 4) {
            // For input bytes 11 22 33 44, _baOptions[0..3] become 44 33 22 11.
            _baOptions[0] = baData[3];
            _baOptions[1] = baData[2];
            _baOptions[2] = baData[1];
            _baOptions[3] = baData[0];

            if(baData.length >= 8) {
                _baOptions[4] = baData[7];
                _baOptions[5] = baData[6];
                _baOptions[6] = baData[5];
                _baOptions[7] = baData[4];

                is2D = true;                    //.8 bytes: 2D symbology options
            } else {
                is2D = false;                    //.4 bytes only
            }
        } else {
            // With fewer than 4 input bytes the mask stays all zero, so every option reads as
            // disabled until enabled.
            for(int i = 0 ; i < 8; i++) {
                _baOptions[i] = 0;
            }

            is2D = false;
        }

        if(is2D) {
            InitBitsForC();
        } else {
            InitBitsForL();
        }
    }

    private void InitBitsForC()
    {
        _barcodeOptions = KDCConstants.BarcodeOption.GetAllBarcodeOptionsBitC();
        _isSymbology2D = true;
    }

    private void InitBitsForL()
    {
        _barcodeOptions = KDCConstants.BarcodeOption.GetAllBarcodeOptionsBitL();
        _isSymbology2D = false;
    }

    /**
     * Only switches the numbering and the option list; the stored bytes are kept, so existing bits
     * are reinterpreted under the new numbering.
     */
    void Initialize(KDCDeviceInfo devInfo)
    {
        if(devInfo != null && devInfo.IsModel2D() == true)
        {
            InitBitsForC();
        }
        else
        {
            InitBitsForL();
        }
    }

    /**
     * Emits indices 3..0 and then 7..4, which undoes the constructor's swap, so the output follows
     * the input byte order. The '#'-separated second group depends only on di being a 2D model,
     * not on the numbering chosen in the constructor.
     */
    String GetCommand(KDCDeviceInfo di)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(KDCConverter.ToHexString(_baOptions[3]));
        buffer.append(KDCConverter.ToHexString(_baOptions[2]));
        buffer.append(KDCConverter.ToHexString(_baOptions[1]));
        buffer.append(KDCConverter.ToHexString(_baOptions[0]));

        if(di != null && di.IsModel2D() == true) {
            buffer.append("#");
            buffer.append(KDCConverter.ToHexString(_baOptions[7]));
            buffer.append(KDCConverter.ToHexString(_baOptions[6]));
            buffer.append(KDCConverter.ToHexString(_baOptions[5]));
            buffer.append(KDCConverter.ToHexString(_baOptions[4]));
        }

        return buffer.toString().toUpperCase();
    }

    public boolean IsEnabled(KDCConstants.BarcodeOption option)
    {
        boolean enabled = false;

        int bitNum;
        if(_isSymbology2D) {
            bitNum = option.GetBitC();
        } else {
            bitNum = option.GetBitL();
        }

        // bitNum / 8 picks the byte, so bit 10 reads _baOptions[1]; bit numbers of 64 or more
        // would index past the 8-byte array.
        byte baByte = _baOptions[bitNum / 8];
        int byteOffset = KDCConverter.MakeByteFromBitNumber(bitNum);
        byte value= (byte)(baByte & byteOffset);

        if(KDCConverter.ByteToUnsignedInt(value) > 0)
        {
            enabled = true;
        }

        return enabled;
    }

    void Enable(KDCConstants.BarcodeOption option)
    {
        Enable(option, true);
    }

    void Disable(KDCConstants.BarcodeOption option)
    {
        Enable(option, false);
    }


    /**
     * Sets the option's bit with OR, or clears it with AND-NOT, in the byte at bitNum / 8, leaving
     * the other bits untouched; later GetCommand and GetBytes calls reflect the change.
     */
    public void Enable(KDCConstants.BarcodeOption option, boolean onOff)
    {
        int bitNum;
        if(_isSymbology2D) {
            bitNum = option.GetBitC();
        } else {
            bitNum = option.GetBitL();
        }
        int index = bitNum / 8;

        if(onOff)
        {
          _baOptions[index] = (byte) (_baOptions[index] | KDCConverter.MakeByteFromBitNumber(bitNum));
        }
        else
        {
            _baOptions[index] = (byte) (_baOptions[index] & ~KDCConverter.MakeByteFromBitNumber(bitNum));
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<KDCConstants.BarcodeOption> GetAvailableBarcodeOptions()
    {
        return _barcodeOptions;
    }

    /**
     * Builds a new list, in available-list order, of the options whose bit is set under the
     * current numbering.
     */
    ArrayList<KDCConstants.BarcodeOption> GetSelectedBarcodeOptions()
    {
        ArrayList<KDCConstants.BarcodeOption> safSelected = new ArrayList<KDCConstants.BarcodeOption>();

        for(KDCConstants.BarcodeOption option : _barcodeOptions)
        {
            if(IsEnabled(option))
            {
                safSelected.add(option);
            }
        }

        return safSelected;
    }

    /**
     * Returns the mask array itself, so writes through it change this object's state.
     */
    byte[] GetBytes()
    {
        return _baOptions;
    }
}
