/*
 * Carries the outcome of a reader request: a result code plus whichever device details the request
 * filled in. These details include version strings, barcode, MSR and battery values, an EMV tag
 * list and beep settings. Package-private setters fill it and public getters read it back.
 */
package pelvatia.kdc.sdk;

public class KPOSResult
{
	int _retCode = 0;
    String _serialNumber, _loaderVersion, _firmwareVersion, _applicationVersion, _stringVersion, _bluetoothVersion;
    /**
     * Boxed, so these stay null until set. Their getters unbox, so reading one that was never set
     * throws NullPointerException.
     */
    Short _barcodeType, _msrCapability, _batteryStatus;
    KPOSEMVTagList _emvTagList = null;
    short _cardTarget;
    short _keyToneVolume, _beepVolume, _beepSoundFlag, _beepPowerOn, _beepBarcodeScan, _beepConnection;

    void SetResultCode(int retCode)
	{
		_retCode = retCode;
	}

	/**
	 * Builds the code from the two bytes at index and index + 1, and both must lie inside rawData.
	 */
	void SetResultCode(byte[] rawData, int index)
	{
		_retCode = KDCConverter.ToInt(new byte[] {rawData[index], rawData[index+1]});
	}

	/**
	 * This and the other string setters decode with the platform default charset.
	 */
	void SetSerialNumber(byte[] stringBytes)
	{
		_serialNumber = new String(stringBytes);
	}

    void SetLoaderVersion(byte[] stringBytes)
    {
        _loaderVersion = new String(stringBytes);
    }

    void SetFirmwareVersion(byte[] stringBytes)
    {
        _firmwareVersion = new String(stringBytes);
    }

    void SetApplicationVersion(byte[] stringBytes)
    {
        _applicationVersion = new String(stringBytes);
    }

    void SetStringVersion(byte[] stringBytes)
    {
        _stringVersion = new String(stringBytes);
    }

    void SetBluetoothVersion(byte[] stringBytes)
    {
        _bluetoothVersion = new String(stringBytes);
    }

    void SetBarcodeType(short barcodeType)
    {
        _barcodeType = barcodeType;
    }

    void SetMSRCapability(short msrCapability)
    {
        _msrCapability = msrCapability;
    }

    void SetBatteryStatus(short batteryStatus)
    {
        _batteryStatus = batteryStatus;
    }

    void SetTLVs(KPOSEMVTagList tlvs)
    {
        _emvTagList = tlvs;
    }

    void SetCardTarget(short cardTarget)
    {
        _cardTarget = cardTarget;
    }

	public int GetResultCode()
    {
        return (_retCode);
    }

    public String GetSerialNumber()
    {
        return (_serialNumber);
    }

    public String GetLoaderVersion()
    {
        return (_loaderVersion);
    }

    public String GetFirmwareVersion()
    {
        return (_firmwareVersion);
    }

    public String GetApplicationVersion()
    {
        return (_applicationVersion);
    }

    public String GetStringVersion()
    {
        return (_stringVersion);
    }

    public String GetBluetoothVersion()
    {
        return (_bluetoothVersion);
    }

    public short GetBarcodeType()
    {
        return (_barcodeType);
    }

    public short GetMSRCapability()
    {
        return (_msrCapability);
    }

    public short GetBatteryStatus()
    {
        return (_batteryStatus);
    }

    public KPOSEMVTagList GetEMVTagList()
    {
        return (_emvTagList);
    }

    public short GetCardTarget()
    {
        return (_cardTarget);
    }

    void SetKeytoneVolume(short keytoneVolume)
    {
        _keyToneVolume = keytoneVolume;
    }

    void SetBeepVolume(short beepVolume)
    {
        _beepVolume = beepVolume;
    }

    void SetBeepSoundFlag(short beepSoundFlag)
    {
        _beepSoundFlag = beepSoundFlag;
    }

    void SetBeepOnPowerOnEvent(short beepOnPowerOnEvent)
    {
        _beepPowerOn = beepOnPowerOnEvent;
    }

    void SetBeepOnBarcodeScanEvent(short beepOnBarcodeScanEvent)
    {
        _beepBarcodeScan = beepOnBarcodeScanEvent;
    }

    void SetBeepOnConnectionEvent(short beepOnConnectionEvent)
    {
        _beepConnection = beepOnConnectionEvent;
    }

    public short GetKeyToneVolume()
    {
        return (_keyToneVolume);
    }

    public short GetBeepVolume()
    {
        return (_beepVolume);
    }

    /**
     * Only a stored value of exactly 1 reads as true; the three IsBeep methods below follow the
     * same rule.
     */
    public boolean GetBeepSoundFlag()
    {
        return (_beepSoundFlag == 1);
    }

    public boolean IsBeepOnPowerOnEvent()
    {
        return (_beepPowerOn == 1);
    }

    public boolean IsBeepOnBarcodeScanEvent()
    {
        return (_beepBarcodeScan == 1);
    }

    public boolean IsBeepOnConnectionEvent()
    {
        return (_beepConnection == 1);
    }
}
