/*
 * Pairs a KDCCommand with a success flag and its raw response bytes. The one-argument constructor
 * starts as failed with no data. GetResult decodes the bytes with the platform default charset.
 */
package pelvatia.kdc.sdk;

class KDCCommandResult
{
    private KDCCommand _command;
    private byte[]     _rawResult;
    private boolean    _status;

    KDCCommandResult(KDCCommand command)
    {
        this._command = command;
        this._rawResult = null;
        this._status = false;
    }

    KDCCommandResult(KDCCommand command, boolean status, byte[] rawResult)
    {
        this._command = command;
        this._rawResult = rawResult;
        this._status = status;
    }

    KDCCommand GetCommand()
    {
        return this._command;
    }

    void SetCommand(KDCCommand command)
    {
        this._command = command;
    }

    boolean GetStatus()
    {
        return this._status;
    }

    void setStatus(boolean status)
    {
        this._status = status;
    }

    byte[] GetRawResult()
    {
        return this._rawResult;
    }

    void SetRawResult(byte[] rawResult)
    {
        this._rawResult = rawResult;
    }

    /**
     * Returns null rather than an empty string when no raw result is stored.
     */
    String GetResult()
    {
        String result = null;

        if(this._rawResult != null)
        {
            result = new String(this._rawResult);
        }

        return result;
    }
}
