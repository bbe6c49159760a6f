/*
 * Holds sync output settings as public mutable fields; the constructor defaults to semicolon data
 * delimiters, CR+LF record delimiters, and only the location attachment switched on.
 */
package pelvatia.kdc.sdk;

class KDCSyncOptions {
    public KDCConstants.DataDelimiter _dataDelimiter;
    public KDCConstants.RecordDelimiter _recordDelimiter;
    public boolean _attachTimestamp, _attachType, _attachSerialNumber, _attachLocation;

    public KDCSyncOptions() {
        _dataDelimiter = KDCConstants.DataDelimiter.SEMICOLON;
        _recordDelimiter = KDCConstants.RecordDelimiter.CRnLF;
        _attachTimestamp = false;
        _attachType = false;
        _attachSerialNumber = false;
        _attachLocation = true;
    }
}
