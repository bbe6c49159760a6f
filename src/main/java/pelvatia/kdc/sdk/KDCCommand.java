/*
 * Holds a device command string, an optional parameter string and a wait time, and turns them into
 * bytes. Each constructor formats its typed arguments into the single parameter string. Ints
 * become lowercase unpadded hex, several values are joined by '#' or ';', booleans become "0"/"1"
 * or a hex byte, and dates go through KDCConverter. GetCommandBytes appends the parameter plus a
 * trailing '#' terminator, while GetCommandWoTerminator omits the '#'; with a null parameter, both
 * send the command alone.
 */
package pelvatia.kdc.sdk;

import java.util.Date;

class KDCCommand implements IKDCCommand {

    /**
     * Marks that no explicit wait time was given; every constructor except the one taking waitTime
     * uses it.
     */
    public static final int DEFAULT_WAIT_TIME = -1;

    private String _command;
    private String _param;
    private int _waitTime;

    ///////////////////////////////////////////////////////////////////////////
    // constructors
    ///////////////////////////////////////////////////////////////////////////
    KDCCommand() {
        _command = null;
        _param = null;
        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand (String command) {
        _command = command;
        _param = null;
        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand(String command, String param) {
        _command = command;
        _param = param;
        _waitTime = DEFAULT_WAIT_TIME;
    }

    /**
     * With 255 and "x" the parameter becomes "ff#x".
     */
    KDCCommand(String command, int param, String detail) {
        _command = command;

        StringBuilder builder = new StringBuilder();

        builder.append(Integer.toHexString(param));
        builder.append("#");
        builder.append(detail);

        _param = builder.toString();
        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand(String command, int param) {
        _command = command;

        // Integer.toHexString renders negatives in two's complement, so -1 becomes "ffffffff".
        _param = Integer.toHexString(param);
        _waitTime = DEFAULT_WAIT_TIME;
    }

    /**
     * Two values are joined by ';', unlike the '#' of the other multi-value forms: 10 and 20 give
     * "a;14".
     */
    KDCCommand(String command, int param, int param2) {
        _command = command;

        StringBuilder builder = new StringBuilder();
        builder.append(Integer.toHexString(param));
        builder.append(";");
        builder.append(Integer.toHexString(param2));

        _param = builder.toString();
        _waitTime = DEFAULT_WAIT_TIME;
    }

    /**
     * The values 1, 2 and 16 give "1#2#10".
     */
    KDCCommand(String command, int param, int param2, int param3) {
        _command = command;

        StringBuilder builder = new StringBuilder();

        builder.append(Integer.toHexString(param));
        builder.append("#");
        builder.append(Integer.toHexString(param2));
        builder.append("#");
        builder.append(Integer.toHexString(param3));

        _param = builder.toString();
        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand(String command, Date date) {
        _command = command;

        _param = KDCConverter.ToString(date);
        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand(String command, boolean param) {
        this(command, param, 0);
    }

    KDCCommand(String command, boolean param, int format) {
        _command = command;

        // Format 0 yields "1" or "0"; any other format uses KDCConverter's hex text of byte 1 or
        // 0.
        if(format == 0)
        {
            _param = (param)? "1" : "0";
        }
        else
        {
            _param = KDCConverter.ToHexString((param)? (byte)1 : (byte)0);
        }

        _waitTime = DEFAULT_WAIT_TIME;
    }

    KDCCommand(String command, String param, int waitTime) {
        _command = command;
        _param = param;
        _waitTime = waitTime;
    }
    ///////////////////////////////////////////////////////////////////////////

    String GetCommand() {
        return _command;
    }

    void SetCommand(String command) {
        _command = command;
    }

    String GetParam() {
        return _param;
    }

    void SetParam(String param) {
        _param = param;
    }

    int GetWaitTime() { return _waitTime; }

    void SetWaitTime(int waitTime) { _waitTime = waitTime; }

    ///////////////////////////////////////////////////////////////////////////
    // format
    ///////////////////////////////////////////////////////////////////////////
    byte[] GetCommandBytes() {
        // Command "X" with parameter "ff" gives the bytes of "Xff#", encoded with the platform
        // default charset.
        return (_command + ((_param==null) ? "" : _param + "#")).getBytes();
    }

    public byte[] GetCommandWoTerminator() {
        return (_command + ((_param==null) ? "" : _param)).getBytes();
    }

}
