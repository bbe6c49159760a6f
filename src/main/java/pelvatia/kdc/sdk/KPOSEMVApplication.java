/*
 * Holds one EMV application entry: an index, a priority and the raw name bytes. KPOSData.ParseData
 * fills it through the package-private setters, or the three-argument constructor sets all three
 * at once.
 */
package pelvatia.kdc.sdk;

public class KPOSEMVApplication
{
    short _index;
    short _priority;
    byte[] _name;

    public KPOSEMVApplication()
    {
    }

    public KPOSEMVApplication(short index, short priority, byte[] name)
    {
        _index = index;
        _priority = priority;
        _name = name;
    }

    void SetIndex(short index)
    {
        _index = index;
    }

    void SetPriority(short priority)
    {
        _priority = priority;
    }

    void SetName(byte[] name)
    {
        _name = name;
    }

    public short GetIndex()
    {
        return _index;
    }

    public short GetPriority()
    {
        return _priority;
    }

    /**
     * Decodes with the default charset and needs a non-null name, which entries parsed with a zero
     * name length do not have.
     */
    public String GetName()
    {
        return new String(_name);
    }
}
