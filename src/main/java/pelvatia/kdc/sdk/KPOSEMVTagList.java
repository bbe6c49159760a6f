/*
 * Keeps its own copy of the first length bytes of an EMV TLV buffer, together with that length.
 */
package pelvatia.kdc.sdk;

public class KPOSEMVTagList
{
    short _length;
    byte[] _tlvs;

    public KPOSEMVTagList ()
    {
        _length = 0;
        _tlvs = null;
    }

    /**
     * A length of zero or less copies nothing, leaving a null array and length 0.
     */
    public KPOSEMVTagList(byte[] tlvs, short length)
    {
        if(length > 0)
        {
            _tlvs = new byte[length];
            System.arraycopy(tlvs, 0, _tlvs, 0, length);

            _length = length;
        }
    }

    /**
     * A length of zero or less keeps the previous contents unchanged.
     */
    public void SetTLVs (byte[] tlvs, short length)
    {
        if(length > 0)
        {
            _tlvs = new byte[length];
            System.arraycopy(tlvs, 0, _tlvs, 0, length);

            _length = length;
        }
    }

    public byte[] GetTLVs ()
    {
        return _tlvs;
    }

    public short GetLength()
    {
        return _length;
    }
}
