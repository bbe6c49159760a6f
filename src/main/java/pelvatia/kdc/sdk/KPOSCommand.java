/*
 * Assembles a request frame: two header bytes, a two-byte total length, four reserved bytes, a
 * two-byte command, optional parameter bytes, and then a two-byte CRC-16 over all earlier bytes.
 */
package pelvatia.kdc.sdk;

public class KPOSCommand extends KDCCommand{
    private byte[] command;
    private byte[] param;

    /**
     * Only the first two bytes of cmd are copied into the frame, so cmd must hold at least two
     * bytes.
     */
    KPOSCommand(byte[] cmd) {
        command = cmd;
        param =  null;
    }

    KPOSCommand(byte[] cmd, byte[] param) {
        command = cmd;
        this.param =  param;
    }

    @Override
    byte[] GetCommandBytes() {
        byte[] commandBytes;
        byte[] size;
        byte[] crcBytes;
        short sizeShort;

        // The size counts 10 fixed bytes plus 2 CRC bytes, giving 12 with no parameter or 15 with
        // a three-byte parameter. The same value is written into the length field.
        if (param == null)
            sizeShort = 12;
        else
            sizeShort = (short)(12 + param.length);
        commandBytes = new byte[sizeShort];

        size = KDCConverter.To2ByteArray(sizeShort);

        // Header
        System.arraycopy(KPOSConstants.HEADER_REQ_BYTES, 0, commandBytes, 0, 2);
        // Length
        System.arraycopy(size, 0, commandBytes, 2, 2);
        // Reserved
        System.arraycopy(KPOSConstants.RESERVED_4BYTES, 0, commandBytes, 4, 4);
        // Command
        System.arraycopy(command, 0, commandBytes, 8, 2);
        // Param/CRC
        short copyedLength;
        if (param == null) {
            copyedLength = 10;
        }
        else {
            System.arraycopy(param, 0, commandBytes, 10, param.length);
            copyedLength = (short)(10 + param.length);
        }
        // With no parameter, bytes 0..9 are checked and the CRC fills bytes 10..11.
        short crc = KDCUtils.CalculateCRC16(commandBytes, copyedLength);
        crcBytes = KDCConverter.To2ByteArray(crc);
        System.arraycopy(crcBytes, 0, commandBytes, copyedLength, crcBytes.length);

        return commandBytes;
    }
}
