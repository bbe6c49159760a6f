/*
 * Works out a device's model from its serial number and answers capability questions (2D, MSR,
 * NFC, GPS, UHF, CDMA, WiFi, POS) by handing them to the matched ModelConfig. The constructor
 * takes the third character of a 10-character serial and picks the first ModelConfig whose model
 * number equals it, or UNKNOWN if none does. The firmware, Bluetooth, data format and handshake
 * fields are not set by the constructor and keep their defaults until package code assigns them.
 * IsFirmwareVersionS needs _firmwareVersion to be assigned first.
 */
package pelvatia.kdc.sdk;

import android.util.Log;

public class KDCDeviceInfo {
	public static final String TAG = "KDCDeviceInfo";

	/**
	 * Starts as null, unlike the other strings, so FirmwareVersion returns null until package code
	 * assigns a value.
	 */
	String _firmwareVersion;
	String _serialNumber = "";
	String _btName = "";
	String _btAddress = "";
	String _btFirmware = "";
	String _modelName = "";
	String _modelByte = "";
	private KDCConstants.ModelConfig _connectKDC = null;
	/**
	 * Defaults to PACKET_DATA unless changed.
	 */
	KDCConstants.DataFormat _dataFormat = KDCConstants.DataFormat.PACKET_DATA;
	boolean _handshakeMode = false;

	private static final KDCConstants.ModelConfig[] _modelConfig = {
		KDCConstants.ModelConfig.KDC100, KDCConstants.ModelConfig.KDC200, KDCConstants.ModelConfig.UNKNOWN,
		KDCConstants.ModelConfig.KDC300, KDCConstants.ModelConfig.UNKNOWN, KDCConstants.ModelConfig.KDC250,
		KDCConstants.ModelConfig.KDC410, KDCConstants.ModelConfig.KDC420, KDCConstants.ModelConfig.KDC415,
		KDCConstants.ModelConfig.KDC425, KDCConstants.ModelConfig.KDC430, KDCConstants.ModelConfig.UNKNOWN,
		KDCConstants.ModelConfig.KDC350L, KDCConstants.ModelConfig.KDC350C, KDCConstants.ModelConfig.KDC450,
		KDCConstants.ModelConfig.UNKNOWN,

		KDCConstants.ModelConfig.UNKNOWN, KDCConstants.ModelConfig.KDC350L2, KDCConstants.ModelConfig.KDC350C2
		, KDCConstants.ModelConfig.KDC415R2, KDCConstants.ModelConfig.KDC425R2, KDCConstants.ModelConfig.KDC411,
		KDCConstants.ModelConfig.KDC421,

		KDCConstants.ModelConfig.KDC350C2KT, KDCConstants.ModelConfig.KDC20, KDCConstants.ModelConfig.KDC20i,
		KDCConstants.ModelConfig.KDC30, KDCConstants.ModelConfig.KDC30i, KDCConstants.ModelConfig.KBMXP67,
		KDCConstants.ModelConfig.KDC450UHF,

		KDCConstants.ModelConfig.KDC350C2CDMA, KDCConstants.ModelConfig.KDC350C2WiFi,
		KDCConstants.ModelConfig.KDC500, KDCConstants.ModelConfig.KDC500L, KDCConstants.ModelConfig.KDC500C,

		KDCConstants.ModelConfig.UNKNOWN };

	/**
	 * The serial must be exactly 10 characters long. Any other length leaves _serialNumber as ""
	 * and sets the model to UNKNOWN. Every path through the constructor sets _connectKDC, so the
	 * capability methods can call into it. A null serial throws at length().
	 */
	KDCDeviceInfo(String serialNumber) {
		Log.d(TAG, "KDCDeviceInfo");

		if (serialNumber.length() != 10) {
			Log.d(TAG, "KDCDeviceInfo:Invalid Serial Number:" + serialNumber + ":" + new String(Integer.toHexString(serialNumber.length())));
			_connectKDC = KDCConstants.ModelConfig.UNKNOWN;
			_modelByte = "";
			return;
		}

		_serialNumber = serialNumber;
		// Index 2, a single character: a serial whose third character is "3" gives a model byte of
		// "3".
		_modelByte = serialNumber.substring(2, 3);

		// Candidates are checked in enum declaration order, and the first match wins.
		for (KDCConstants.ModelConfig c : KDCConstants.ModelConfig.values()) {
			if (c.GetModelNumber().equals(_modelByte)) {
				_connectKDC = c;
				Log.d(TAG, "KDCDeviceInfo:Found model" + _connectKDC.GetModelName());
				return;
			}
		}

		_connectKDC = KDCConstants.ModelConfig.UNKNOWN;
		Log.d(TAG, "KDCDeviceInfo:Found model" + _connectKDC.GetModelName());
	}

	String ModelName() {
		// Safe to call on any constructed instance because _connectKDC is never left null.
		return _connectKDC.GetModelName();
	}

	String FirmwareVersion() {
		return _firmwareVersion;
	}

	String SerialNumber() {
		return _serialNumber;
	}

	String BluetoothName() {
		return _btName;
	}

	String BluetoothAddress() {
		return _btAddress;
	}

	String BluetoothFirmware() {
		return _btFirmware;
	}

	boolean IsBluetooth() {
		// Every model except KBMXP67, including UNKNOWN, is reported as Bluetooth.
		if (_connectKDC == KDCConstants.ModelConfig.KBMXP67)
			return false;
		else
			return true;
	}

	boolean IsModel2D() {
		return _connectKDC.Is2DModel();
	}

	boolean IsMSR() {
		return _connectKDC.IsMSR();
	}

	boolean IsNFC() {
		return _connectKDC.IsNFC();
	}

	boolean IsGPS() {
		return _connectKDC.IsGPS();
	}

	boolean IsUHF() {
		return _connectKDC.IsUHF();
	}

	boolean IsCDMA() {
		return _connectKDC.IsCDMA();
	}

	boolean IsWiFi() {
		return _connectKDC.IsWiFi();
	}

	boolean IsPOS() {
		return _connectKDC.IsPOS();
	}

	// Checks the firmware version string for a major "2" with an "S" or later revision, or a major "3" with minor "6" or later
	boolean IsFirmwareVersionS() {
		// Each check compares a single character as a string, so "T" >= "S" passes and "7" >= "6"
		// passes. Example: a version with "2" at index 1 and "R" at index 9 fails the first test
		// and then falls through to the "3" check, which also fails. A major of "2" needs at least
		// 10 characters; a major of "3" needs at least 4.
		if (_firmwareVersion.substring(1, 2).equals("2"))
			if (_firmwareVersion.substring(9, 10).compareTo("S") >= 0)
				return true;

		if (_firmwareVersion.substring(1, 2).equals("3"))
			if (_firmwareVersion.substring(3, 4).compareTo("6") >= 0)
				return true;

		return false;
	}
}
