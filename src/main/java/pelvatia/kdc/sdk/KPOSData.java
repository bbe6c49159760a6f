/*
 * Turns one framed message from a POS reader into typed fields. The constructor reads the command
 * and event codes from the fixed header and keeps the bytes that follow them in the inherited
 * _rawData. ParseData then switches on the event code to decode that payload into pinblock, KSN,
 * track, NFC, barcode, entered-value or EMV fields, and sets the inherited _dataType for the kinds
 * that carry card or scan data. Fields that the chosen case does not touch keep their initial
 * values. The public getters expose whatever the parse left behind, and turn byte arrays into
 * strings with the platform default charset.
 */
package pelvatia.kdc.sdk;

public class KPOSData extends KDCData
{
    /**
     * Command that produced this message, read from header bytes 8 and 9.
     */
    short _commandCode = 0x0000;
    /**
     * Event code from header bytes 10 and 11. The constructor may remap it, and ParseData switches
     * on the result.
     */
    short _eventCode = 0x0000;
    byte[] _eventData = null;

    byte[] _pinblockData = null;
    byte[] _ksnData = null;

    byte[] _track1Data = null;
    byte[] _track2Data = null;
    byte[] _track3Data = null;
    String _panData = null;
    /**
     * Payload byte 0 of an NFC event (268). It is a sign-extended byte, so raw values above 127
     * come out negative.
     */
    short _nfcType;

    /**
     * Event 274 sets this flag and event 273 clears it; no other event changes it.
     */
    boolean _isTransactionState = false;

    byte[] _barcodeData = null;

    byte[] _encryptedTrack1Data = null;
    byte[] _encryptedTrack2Data = null;
    byte[] _encryptedTrack3Data = null;
    short _unencryptedTrack1Length = 0;
    short _unencryptedTrack2Length = 0;
    short _unencryptedTrack3Length = 0;
    short _encryptedTrack1Length = 0;
    short _encryptedTrack2Length = 0;
    short _encryptedTrack3Length = 0;
    /**
     * Payload byte 0 of event 278. A value of 1 selects an 8-byte block size when encrypted track
     * lengths are computed; any other value selects 16.
     */
    short _encryptionFlag = 0;

    byte[] _valueEntered = null;

    boolean _isAutoAppSelection = false;
    /**
     * Taken from a signed byte, so a count byte of 128 or more is negative. In that case no
     * application array is built and _emvApps stays null.
     */
    short _numberOfAIDs = 0;
    KPOSEMVApplication[] _emvApps;

    KPOSEMVTagList _tagList = null;

    short _emvResultCode = 0;

    /**
     * A message shorter than 14 bytes leaves every field at its initial value, and one of exactly
     * 14 bytes leaves _rawData unset. The payload copy starts at offset 12, right after the event
     * code, and is dataSize minus 14 bytes long: with dataSize 30 it copies bytes 12 through 27.
     */
    KPOSData(byte[] rawData, int dataSize)
    {
        if (dataSize >= 14) // header(8) + command(2) + event(2) + 2 more bytes
        {
            byte[] dataBytes = new byte[2];

            System.arraycopy(rawData, 8, dataBytes, 0, 2);
            _commandCode = KDCConverter.ToShort(dataBytes);

            System.arraycopy(rawData, 10, dataBytes, 0, 2);
            _eventCode = KDCConverter.ToShort(dataBytes);
            // remap the event code depending on the command that produced it
            if (_eventCode == 257)
            {
                if (_commandCode == 20483)
                {
                    _eventCode = 513;
                }
                else if (_commandCode == 20485)
                {
                    _eventCode = 769;
                }
            }
            else if (_eventCode == 258)
            {
                if (_commandCode == 20483)
                {
                    _eventCode = 514;
                }
                else if (_commandCode == 20485)
                {
                    _eventCode = 770;
                }
            }

            dataSize -= 14;
            if (dataSize > 0)
            {
                _rawData = new byte[dataSize];

                System.arraycopy(rawData, 12, _rawData, 0, dataSize);
            }
        }
    }

    /**
     * Returns false for an event code with no case, or when a length check finds the payload too
     * short; otherwise returns true, including for the events that carry no payload. A false
     * return can leave fields from earlier steps already filled, such as _pinblockData when the
     * KSN length then proves too large. Relies on the constructor having set _eventCode and
     * _rawData.
     */
    boolean ParseData()
    {
        // Read cursor into _rawData; each case walks it through a fixed layout.
        int index = 0;

        byte[] dataBytes = new byte[2];

        switch (_eventCode)
        {
            // These events carry nothing to decode and only report success.
            case 257:
                break;
            case 258:
                break;
            // Layout is a 16-byte pinblock, one KSN length byte, then the KSN. The 17-byte minimum
            // covers the pinblock plus the length byte.
            case 263:
                _dataType = KDCConstants.DataType.POS_PINBLOCK;
                if (_rawData.length < 17) return false;
                _pinblockData = new byte[16]; // pinblock is 16 bytes.
                System.arraycopy(_rawData, 0, _pinblockData, 0, 16);
                index += 16; // sizeof PinBlock

                // The cast sign-extends the byte, so a length byte of 128 or more becomes negative
                // and no KSN is stored.
                short ksnLen = (short)_rawData[index];
                index += 1;
                if (ksnLen > 0)
                {
                    if (ksnLen > _rawData.length - index) return false;
                    _ksnData = new byte[ksnLen];

                    System.arraycopy(_rawData, index, _ksnData, 0, ksnLen);
                }
                break;
            // Fixed layout: type at offset 0, UID length at 1, and a 12-byte UID field at 2
            // whatever the real UID length. A 2-byte payload length sits at 14 and the payload
            // starts at 16, which is why 16 bytes is the minimum.
            case 268:
                _dataType = KDCConstants.DataType.NFC;
                if(_rawData.length < 16) return false;

                _nfcType = _rawData[index++];

                byte uidLen = _rawData[index++];
                // A UID length outside 1 to 12 still skips the full 12-byte field, so the length
                // at offset 14 is read from the right place. In that case neither UID string is
                // assigned.
                if (uidLen > 0 && uidLen <= 12)
                {
                    byte[] uidData = new byte[uidLen];
                    System.arraycopy(_rawData, index, uidData, 0, uidLen);
                    index += 12;

                    _nfcUID = KDCConverter.ToHexString(uidData);
                    // The forward hex string is taken before Reverse is applied to the same array.
                    KDCConverter.Reverse(uidData);
                    _nfcUIDReversed = KDCConverter.ToHexString(uidData);
                }
                else
                {
                    index += 12;
                }

                dataBytes[0] = _rawData[index++];
                dataBytes[1] = _rawData[index++];

                int dataLen = KDCConverter.ToInt(dataBytes);
                // A zero, negative or oversized payload length leaves the NFC payload unassigned,
                // but the method still returns true.
                if(dataLen <= 0 || dataLen > _rawData.length - 16) break;
                _nfcRawData = new byte[dataLen];
                System.arraycopy(_rawData, 16, _nfcRawData, 0, dataLen);
                _nfcData = KDCConverter.ToHexString(_nfcRawData);
                break;
            case 274:
                _isTransactionState = true;
                break;
            case 273:
                _isTransactionState = false;
                break;
            // Layout is one length byte followed by the entered value. A length byte of 128 or
            // more is negative as a Java byte, so nothing is stored.
            case 270:
                if(_rawData.length < 1) return false;
                byte valueEnteredLen = _rawData[index++];
                if (valueEnteredLen > 0 && valueEnteredLen <= 255)
                {
                    if (valueEnteredLen > _rawData.length - index) return false;
                    _valueEntered = new byte[valueEnteredLen];
                    System.arraycopy(_rawData, index, _valueEntered, 0, valueEnteredLen);
                }
                break;
            // Layout is a 2-byte code Id (skipped), a 2-byte length, then the data from offset 4.
            // An out-of-range length leaves _barcodeData null yet returns true.
            case 267:
                _dataType = KDCConstants.DataType.BARCODE;
                if(_rawData.length < 4) return false;
                index = 2; // ignore code Id
                dataBytes[0] = _rawData[index++];
                dataBytes[1] = _rawData[index++];

                int barcodeLen = KDCConverter.ToInt(dataBytes);
                if(barcodeLen <= 0 || barcodeLen > _rawData.length - 4) break;
                _barcodeData = new byte[barcodeLen];
                System.arraycopy(_rawData, index, _barcodeData, 0, barcodeLen);
                break;
            case 262:
                break;
            case 264:
                break;
            // Three length bytes come first, then fixed slots for tracks 1, 2 and 3 starting at
            // offsets 3, 83 and 131. Each slot is skipped by its full width even when its track is
            // absent or its length is out of range, so later tracks still line up. A length byte
            // of 128 or more reads as negative and drops that track.
            case 259:
                _dataType = KDCConstants.DataType.MSR;

                if(_rawData.length < 3) return false;
                byte track1Len = _rawData[index++];
                byte track2Len = _rawData[index++];
                byte track3Len = _rawData[index++];

                if (track1Len > 0 && track1Len <= 79)
                {
                    if (track1Len > _rawData.length - index) return false;
                    _track1Data = new byte[track1Len];
                    System.arraycopy(_rawData, index, _track1Data, 0, track1Len);
                }
                index += 80;

                if (track2Len > 0 && track2Len <= 40)
                {
                    if (track2Len > _rawData.length - index) return false;
                    _track2Data = new byte[track2Len];
                    System.arraycopy(_rawData, index, _track2Data, 0, track2Len);
                    // Must follow the copy above, because ExtractPAN reads _track2Data through
                    // GetTrack2.
                    ExtractPAN(); // extract pan here
                }
                index += 48;

                if (track3Len > 0 && track3Len <= 107)
                {
                    if (track3Len > _rawData.length - index) return false;
                    _track3Data = new byte[track3Len];
                    System.arraycopy(_rawData, index, _track3Data, 0, track3Len);
                }
                break;
            // Remapped codes from the constructor; they carry nothing to decode.
            case 513:
                break;
            case 514:
                break;
            case 769:
                break;
            case 770:
                break;
            // A five-byte header holds the encryption flag, three plain track lengths and the KSN
            // length. Encrypted track slots of 80, 48 and 112 bytes follow at offsets 5, 85 and
            // 133, and the KSN starts at offset 245.
            case 278:
                _dataType = KDCConstants.DataType.MSR;
                if(_rawData.length < 5) return false;
                _encryptionFlag = (short)_rawData[index++];
                _unencryptedTrack1Length = (short)_rawData[index++];
                _unencryptedTrack2Length = (short)_rawData[index++];
                _unencryptedTrack3Length = (short)_rawData[index++];
                ksnLen = (short)_rawData[index++];

                // Flag 1 gives blockSize 8, while flag 0 or 2 gives 16. Each encrypted length
                // comes from KDCUtils.calculateEncryptionDataSize with this size, and a negative
                // result rejects the message.
                short blockSize = (short)((_encryptionFlag == 1) ? 8 : 16);
                if(_unencryptedTrack1Length > 0 && _unencryptedTrack1Length <= 79)
                {
                    _encryptedTrack1Length = KDCUtils.calculateEncryptionDataSize(_unencryptedTrack1Length, blockSize);
                    if (_encryptedTrack1Length < 0 || _encryptedTrack1Length > _rawData.length - index) return false;
                    _encryptedTrack1Data = new byte[_encryptedTrack1Length];
                    System.arraycopy(_rawData, index, _encryptedTrack1Data, 0, _encryptedTrack1Length);
                }
                // The whole slot is skipped even when track 1 is absent, which keeps the following
                // slots at fixed offsets.
                index += 80;

                if(_unencryptedTrack2Length > 0 && _unencryptedTrack2Length <= 40)
                {
                    _encryptedTrack2Length = KDCUtils.calculateEncryptionDataSize(_unencryptedTrack2Length, blockSize);
                    if (_encryptedTrack2Length < 0 || _encryptedTrack2Length > _rawData.length - index) return false;
                    _encryptedTrack2Data = new byte[_encryptedTrack2Length];
                    System.arraycopy(_rawData, index, _encryptedTrack2Data, 0, _encryptedTrack2Length);
                    ExtractPAN(); // extract pan here
                }
                index += 48;

                if(_unencryptedTrack3Length > 0 && _unencryptedTrack3Length <= 107)
                {
                    _encryptedTrack3Length = KDCUtils.calculateEncryptionDataSize(_unencryptedTrack3Length, blockSize);
                    if (_encryptedTrack3Length < 0 || _encryptedTrack3Length > _rawData.length - index) return false;
                    _encryptedTrack3Data = new byte[_encryptedTrack3Length];
                    System.arraycopy(_rawData, index, _encryptedTrack3Data, 0, _encryptedTrack3Length);
                }
                index += 112;

                if(ksnLen > 0)
                {
                    if (ksnLen > _rawData.length - index) return false;
                    _ksnData = new byte[ksnLen];
                    System.arraycopy(_rawData, index, _ksnData, 0, ksnLen);
                }
                break;
            case 260:
                _dataType = KDCConstants.DataType.POS_EMV;
                if(_rawData.length < 2) return false;
                _isAutoAppSelection = (_rawData[index++] == (byte)1) ? true : false;

                _numberOfAIDs = _rawData[index++];
                if(_numberOfAIDs > 0)
                {
                    _emvApps = new KPOSEMVApplication[_numberOfAIDs];

                    for(int i = 0; i < _numberOfAIDs; ++i)
                    {
                        // Each entry is stored before its bytes are checked. A false return can
                        // therefore leave a partly filled array whose later slots are null.
                        _emvApps[i] = new KPOSEMVApplication();

                        if (_rawData.length - index < 3) return false;
                        _emvApps[i].SetIndex((short)_rawData[index++]);
                        _emvApps[i].SetPriority((short)_rawData[index++]);
                        byte nameLen = _rawData[index++];

                        // A zero or negative name length leaves this application's name null.
                        if(nameLen > 0)
                        {
                            if (nameLen > _rawData.length - index) return false;
                            byte[] nameBytes = new byte[nameLen];
                            System.arraycopy(_rawData, index, nameBytes, 0, nameLen);
                            index += nameLen;

                            _emvApps[i].SetName(nameBytes);
                        }
                    }
                }
                break;
            // Layout is a 16-byte pinblock, a KSN length byte, the KSN, a 2-byte tag list length,
            // then the tag list. 19 bytes is the size with an empty KSN.
            case 276:
                short tagListLen;

                _dataType = KDCConstants.DataType.POS_EMV;
                if(_rawData.length < 19) return false;

                _pinblockData = new byte[16];
                System.arraycopy(_rawData, 0, _pinblockData, 0, 16);
                index += 16;

                ksnLen = (short)_rawData[index++];
                if(ksnLen > 0)
                {
                    // The extra 2 keeps room for the tag list length field that follows the KSN.
                    if (ksnLen > _rawData.length - index - 2) return false;
                    _ksnData = new byte[ksnLen];
                    System.arraycopy(_rawData, index, _ksnData, 0, ksnLen);
                    index += ksnLen;
                }

                dataBytes[0] = _rawData[index++];
                dataBytes[1] = _rawData[index++];
                tagListLen = KDCConverter.ToShort(dataBytes);
                // With a 1-byte KSN the length sits at offsets 18 and 19 and the tags start at 20,
                // so a 30-byte payload allows up to 10 bytes of tags. A length of 0 gives an empty
                // tag list.
                if (tagListLen < 0 || tagListLen > _rawData.length - index) return false;

                byte[] tagBytes = new byte[tagListLen];
                System.arraycopy(_rawData, index, tagBytes, 0, tagListLen);

                _tagList = new KPOSEMVTagList(tagBytes, tagListLen);
                break;
            case 277:
                _dataType = KDCConstants.DataType.POS_EMV;
                if(_rawData.length < 1) return false;
                // Single result byte, sign-extended into the short.
                _emvResultCode = _rawData[index++];
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Takes the characters between the first ';' and the first '=' of track 2, so ';4000123=2512'
     * gives '4000123'. When track 2 is absent or lacks either character, _panData is set to null,
     * replacing any earlier PAN.
     */
    void ExtractPAN()
    {
        String panStr = null;

        String track2Str = GetTrack2();

        if(track2Str != null)
        {
            // Track2 => [Start Sentinel] Main PAN [Separator] Expiration Date [Service Code] PIN Verification [PVV] Discretionary
            // data [End sentinel] [LRC] ASCII
            int startSentinelIndex = track2Str.indexOf(";");
            int separatorIndex = track2Str.indexOf("=");
            if(startSentinelIndex != -1 && separatorIndex != -1)
            {
                // extract pan here
                panStr = track2Str.substring(startSentinelIndex + 1, separatorIndex);
            }
        }

        _panData = panStr;
    }

    /**
     * Decodes the raw pinblock bytes with the platform default charset. GetPinBlockBytes returns
     * the stored array itself.
     */
    public String GetPinBlock()
    {
        if(_pinblockData != null)
        {
            return new String(_pinblockData);
        }

        return null;
    }

    public byte[] GetPinBlockBytes()
    {
        return _pinblockData;
    }

    public String GetKSN()
    {
        if(_ksnData != null)
        {
            return new String(_ksnData);
        }

        return null;
    }

    public byte[] GetBarcodeBytes()
    {
        return (_barcodeData);
    }

    public String GetTrack1()
    {
        if(_track1Data != null)
        {
            return new String(_track1Data);
        }

        return null;
    }

    public String GetTrack2()
    {
        if(_track2Data != null)
        {
            return new String(_track2Data);
        }

        return null;
    }

    public String GetTrack3()
    {
        if(_track3Data != null)
        {
            return new String(_track3Data);
        }

        return null;
    }

    public short GetEncryptionFlag()
    {
        return _encryptionFlag;
    }

    public short GetUnencryptedTrack1Length()
    {
        return _unencryptedTrack1Length;
    }

    public short GetUnencryptedTrack2Length()
    {
        return _unencryptedTrack2Length;
    }

    public short GetUnencryptedTrack3Length()
    {
        return _unencryptedTrack3Length;
    }

    public short GetEncryptedTrack1Length()
    {
        return _encryptedTrack1Length;
    }

    public short GetEncryptedTrack2Length()
    {
        return _encryptedTrack2Length;
    }

    public short GetEncryptedTrack3Length()
    {
        return _encryptedTrack3Length;
    }

    public byte[] GetEncryptedTrack1Bytes()
    {
        return _encryptedTrack1Data;
    }

    public byte[] GetEncryptedTrack2Bytes()
    {
        return _encryptedTrack2Data;
    }

    public byte[] GetEncryptedTrack3Bytes()
    {
        return _encryptedTrack3Data;
    }

    public String GetPAN()
    {
        return _panData;
    }

    public boolean IsInTransactionState()
    {
        return _isTransactionState;
    }

    public short GetCommandCode()
    {
        return _commandCode;
    }

    /**
     * For events 257 and 258 this is the remapped value when the command was 20483 or 20485.
     */
    public short GetEventCode()
    {
        return _eventCode;
    }

    public boolean IsAutoAppSelection()
    {
        return _isAutoAppSelection;
    }

    public short GetNumberOfAIDs()
    {
        // Holds the count byte even if parsing stopped before every entry was read.
        return _numberOfAIDs;
    }

    public KPOSEMVApplication[] GetEMVApplicationList()
    {
        return _emvApps;
    }

    public KPOSEMVTagList GetEMVTagList()
    {
        return _tagList;
    }

    public short GetEMVResultCode()
    {
        return _emvResultCode;
    }

    public String GetValueEntered() {
        return _valueEntered != null ? new String(_valueEntered) : null;
    }
}
