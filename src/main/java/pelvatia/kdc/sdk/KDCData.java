/*
 * Holds one decoded reading from the device (barcode text and symbology, GPS text, NFC UID, data
 * and tag type, or a record) together with its raw bytes and timestamp, and exposes these through
 * public getters. The fields have no setters and are package-private, so only code in this package
 * can fill them in. Two lookup tables translate positions into symbologies, and a third into NFC
 * tag types. The Is... predicates sort a position number into barcode, GPS, NFC or MSR ranges, and
 * the barcode and GPS ranges depend on whether the model is 2D.
 */
package pelvatia.kdc.sdk;

import java.util.Date;

public class KDCData {

	KDCConstants.DataType _dataType;
	boolean _isEncrypted = false;
	int _dataAndHeaderLength = 0;
	int _dataLength = 0;
	String _data = null;
	String _gpsData = null;
	String _record = null;
	Date _timestamp;

	String _nfcUID = null;
	String _nfcUIDReversed = null;
	String _nfcData = null;
	/**
	 * Raw NFC bytes; GetNFCDataBytes returns this array itself, so callers share it with this
	 * object.
	 */
	byte[] _nfcRawData;

	KDCConstants.Symbology _barcodeSymbology;
	KDCConstants.NFCTag _nfcTag;

	byte[] _rawData;

	/**
	 * Read by index: for example, index 0 is EAN13 and index 6 is CODE128. There are 19 entries,
	 * and indexes 12, 13 and 18 (the last) are UNDEFINED.
	 */
	static final KDCConstants.Symbology[] _laserSymbologyMap =
		{
				KDCConstants.Symbology.EAN13, KDCConstants.Symbology.EAN8, KDCConstants.Symbology.UPCA, KDCConstants.Symbology.UPCE, KDCConstants.Symbology.CODE39, KDCConstants.Symbology.ITF14,
				KDCConstants.Symbology.CODE128, KDCConstants.Symbology.I2OF5, KDCConstants.Symbology.CODABAR, KDCConstants.Symbology.GS1128, KDCConstants.Symbology.CODE93, KDCConstants.Symbology.CODE35,
				KDCConstants.Symbology.UNDEFINED, KDCConstants.Symbology.UNDEFINED, KDCConstants.Symbology.BOOKLANDEAN, KDCConstants.Symbology.GS1_OMNI, KDCConstants.Symbology.GS1_LIMITED,
				KDCConstants.Symbology.GS1_EXPANDED, KDCConstants.Symbology.UNDEFINED
		};

    /**
     * Read by index across 46 entries, from 0 (CODE32) to 45 (DRIVER_LICENSE); for example, index
     * 34 is QR_CODE. Index 44 is UNDEFINED even though a defined symbology follows it.
     */
    static final KDCConstants.Symbology[] _cameraSymbologyMap =
        {
                KDCConstants.Symbology.CODE32, KDCConstants.Symbology.TRIOPTIC, KDCConstants.Symbology.KOREA_POST, KDCConstants.Symbology.AUSTRALIAN_POST, KDCConstants.Symbology.BRITISH_POST, KDCConstants.Symbology.CANADIAN_POST, KDCConstants.Symbology.EAN8, KDCConstants.Symbology.UPCE,
                KDCConstants.Symbology.GS1128, KDCConstants.Symbology.JAPANESE_POST, KDCConstants.Symbology.KIX_POST, KDCConstants.Symbology.PLANET_CODE, KDCConstants.Symbology.OCR, KDCConstants.Symbology.POSTNET, KDCConstants.Symbology.CHINA_POST, KDCConstants.Symbology.MICROPDF417,
                KDCConstants.Symbology.TCL39, KDCConstants.Symbology.POSICODE, KDCConstants.Symbology.CODABAR, KDCConstants.Symbology.CODE39, KDCConstants.Symbology.UPCA, KDCConstants.Symbology.EAN13, KDCConstants.Symbology.I2OF5, KDCConstants.Symbology.S2OF5IATA,
                KDCConstants.Symbology.MSI, KDCConstants.Symbology.CODE11, KDCConstants.Symbology.CODE93, KDCConstants.Symbology.CODE128, KDCConstants.Symbology.CODE49, KDCConstants.Symbology.MATRIX2OF5, KDCConstants.Symbology.PLESSEY_CODE,
                KDCConstants.Symbology.CODE16K, KDCConstants.Symbology.CODABLOCK_F, KDCConstants.Symbology.PDF417, KDCConstants.Symbology.QR_CODE, KDCConstants.Symbology.TELEPEN,
                KDCConstants.Symbology.VERICODE, KDCConstants.Symbology.DATA_MATRIX, KDCConstants.Symbology.MAXICODE, KDCConstants.Symbology.GS1_OMNI, KDCConstants.Symbology.GS1_LIMITED,
                KDCConstants.Symbology.AZTEC_CODE, KDCConstants.Symbology.GS1_EXPANDED, KDCConstants.Symbology.HANXIN, KDCConstants.Symbology.UNDEFINED, KDCConstants.Symbology.DRIVER_LICENSE
        };

	/**
	 * Barcode positions run inclusively from 0 to 29 on 1D models and from 0 to 61 on 2D models.
	 * The GPS position on each kind of model is the next number after that range.
	 */
	private final int _BARCODE_START = 0;
	private final int _BARCODE_1D_END = 29;
	private final int _BARCODE_2D_END = 61;

	private final int _GPS_1D = 30;
	private final int _GPS_2D = 62;

	/**
	 * The NFC range 112 to 125 holds 14 positions, the same count as the non-UNDEFINED entries in
	 * _nfcTagType.
	 */
	private final int _NFC_START = 112;
	private final int _NFC_END = 125;

	private final int _MSR_NON_ENCRYPTED = 126;
	/**
	 * The encrypted MSR value 254 is the non-encrypted value 126 plus 128.
	 */
	private final int _MSR_ENCRYPTED = 254;

	/**
	 * Fifteen tag types read by index, from NDEF_TYPE1 at 0 to ISO15693 at 13, with UNDEFINED at
	 * 14.
	 */
	static final KDCConstants.NFCTag[] _nfcTagType =
		{
				KDCConstants.NFCTag.NDEF_TYPE1, KDCConstants.NFCTag.NDEF_TYPE2, KDCConstants.NFCTag.RFID, KDCConstants.NFCTag.CALYPSO, KDCConstants.NFCTag.MIFARE_4K,
				KDCConstants.NFCTag.TYPE_A, KDCConstants.NFCTag.TYPE_B, KDCConstants.NFCTag.FELICA, KDCConstants.NFCTag.JEWEL, KDCConstants.NFCTag.MIFARE_1K, KDCConstants.NFCTag.MIFARE_UL_C,
				KDCConstants.NFCTag.MIFARE_UL, KDCConstants.NFCTag.MIFARE_DESFIRE, KDCConstants.NFCTag.ISO15693, KDCConstants.NFCTag.UNDEFINED
		};

	/**
	 * Package-private, so instances can only be created from within this package.
	 */
	KDCData()
	{
	}

	public byte[] GetDataBytes()
	{
		return _rawData;
	}

	public String GetData()
	{
		return _data;
	}

	public String GetGPSData()
	{
		return _gpsData;
	}

	public String GetNFCUID()
	{
		return _nfcUID;
	}

	public String GetNFCUIDReversed()
	{
		return _nfcUIDReversed;
	}

	public String GetNFCData()
	{
		return _nfcData;
	}

	public byte[] GetNFCDataBytes()
	{
		return _nfcRawData;
	}

	public Date GetTimestamp()
	{
		return _timestamp;
	}

	public KDCConstants.Symbology GetBarcodeSymbology()
	{
		return _barcodeSymbology;
	}

	public KDCConstants.NFCTag GetNFCTagType()
	{
		return _nfcTag;
	}

	public String GetRecord()
	{
		return _record;
	}

	public KDCConstants.DataType GetDataType()
	{
		return _dataType;
	}

	/**
	 * Both bounds are inclusive, and the upper bound depends on is2D. For example, position 45 is
	 * barcode data on a 2D model (45 <= 61) but not on a 1D model (45 > 29).
	 */
	boolean IsBarcodeData(boolean is2D, int position)
	{
		if (position < _BARCODE_START)
			return false;

		if (is2D)
		{
			if (position > _BARCODE_2D_END)
				return false;
		}
		else
		{
			if (position > _BARCODE_1D_END)
				return false;
		}

		return true;
	}

	/**
	 * An exact match is enough here: only 30 counts on 1D and only 62 on 2D, so position 62 on a
	 * 1D model is false.
	 */
	boolean IsGPSData(boolean is2D, int position)
	{
		if (is2D)
		{
			if (position != _GPS_2D)
				return false;
		}
		else
		{
			if (position != _GPS_1D)
				return false;
		}

		return true;
	}

	/**
	 * True only for exactly 254.
	 */
	boolean IsMSREncrypted(int position)
	{
		if (position == _MSR_ENCRYPTED)
			return true;
		else
			return false;
	}

	/**
	 * True only for exactly 126, which sits just above the NFC range and so is never also NFC
	 * data.
	 */
	boolean IsMSRNonEncrypted(int position)
	{
		if (position == _MSR_NON_ENCRYPTED)
			return true;
		else
			return false;
	}

	/**
	 * The range is inclusive: 112 and 125 are NFC, while 111 and 126 are not.
	 */
	boolean IsNFCData(int position)
	{
		if (position < _NFC_START)
			return false;

		if (position > _NFC_END)
			return false;

		return true;
	}
}
