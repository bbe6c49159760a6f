/*
 * Parses one magnetic-stripe packet from a raw byte buffer. It finds the first 0x03 byte and then
 * reads, in order: a 3-byte header, a length field (2 bytes on 2D models, 1 otherwise), one
 * symbology byte, the data, a 4-byte trailer and a check byte. KDCUtils.mod256 then checks these
 * parts. All parsing happens once, in the constructor, and the getters only read the results.
 */
package pelvatia.kdc.sdk;

class KDCMSRPacket {

	public static final String TAG = "KDCMSRPacket";

	private byte[] _rawData = null;
	private byte[] _header;
	private byte[] _lengthBytes;
	private byte[] _symbologyBytes;
	private byte[] _barcodeBytes;
	private byte[] _trailer;
	private byte[] _checkByte;
	private int _numOfBarcodeData;
	private String _barcode = null;
	private boolean _isValidPacket;

	private KDCDeviceInfo _kdcDeviceInfo = null;

	public KDCMSRPacket(byte[] rawData, KDCDeviceInfo kdcDeviceInfo) {
		_rawData = rawData;
		init(kdcDeviceInfo);
	}

	private void init(KDCDeviceInfo kdcDeviceInfo) {
		int index;
		_barcode = "";

		// With null raw data, _barcode stays empty, _isValidPacket stays false and no device info
		// is stored.
		if (_rawData == null) {
			return;
		}

		_kdcDeviceInfo = kdcDeviceInfo;

		// A buffer that is too short makes arraycopy throw. The exception is swallowed, so
		// _isValidPacket stays false and _barcode keeps whatever it held at that moment.
		try {
			index = _rawData.length;

			int etx = -1;
			int i = 0;

			while (etx == -1 && i < index) {
				if (_rawData[i] == 0x03)
					etx = i;

				i++;
			}

			// If there is no 0x03 byte, nothing is parsed and the packet stays invalid.
			if (etx > -1) {
				_header = new byte[3];

				// The header starts right after the 0x03 byte, so the length field begins at etx +
				// 4.
				System.arraycopy(_rawData, etx + 1, _header, 0, 3);
				int offset = etx + 4;

				if (kdcDeviceInfo.IsModel2D()) {
					// Length
					_lengthBytes = new byte[2];

					System.arraycopy(_rawData, offset, _lengthBytes, 0, 2);
					offset += 2;
				} else {
					// Length
					_lengthBytes = new byte[1];

					System.arraycopy(_rawData, offset, _lengthBytes, 0, 1);
					offset += 1;
				}

				// Symbology
				_symbologyBytes = new byte[1];

				System.arraycopy(_rawData, offset, _symbologyBytes, 0, 1);
				offset += 1;

				_numOfBarcodeData = KDCConverter.ToInt(_lengthBytes);

				// The reported length includes the non-data bytes of the packet
				int dataLength = _numOfBarcodeData;
				// Example: a 1D length byte of 12 gives 12 - 5 = 7 data bytes; a 2D length of 20
				// gives 20 - 7 = 13.
				if (kdcDeviceInfo.IsModel2D())
					dataLength -= 7;
				else
					dataLength -= 5;

				// Data
				_barcodeBytes = new byte[dataLength];

				System.arraycopy(_rawData, offset, _barcodeBytes, 0, dataLength);
				_barcode = new String(_barcodeBytes);
				offset = offset + dataLength;

				_trailer = new byte[4];

				System.arraycopy(_rawData, offset, _trailer, 0, 4);
				offset += 4;

				_checkByte = new byte[1];
				_checkByte[0] = _rawData[offset];

				_isValidPacket = KDCUtils.mod256(_header, _lengthBytes, _symbologyBytes, _barcodeBytes, _trailer, _checkByte);
			}
		} catch (Exception ignored) {
		}
	}

	public String GetBarcode() {
		return _barcode;
	}

	public KDCConstants.Symbology GetBarcodeSymbology() {
		// Decodes the single symbology byte with the bit-C table on 2D models and the bit-L table
		// otherwise.
		if (_kdcDeviceInfo.IsModel2D())
			return KDCConstants.Symbology.GetSymbologyBitC(_symbologyBytes[0]);
		else
			return KDCConstants.Symbology.GetSymbologyBitL(_symbologyBytes[0]);
	}

	public boolean IsValidPacket() {
		return _isValidPacket;
	}
}
