/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): the link to one KDC reader
 * over Bluetooth. It connects only to a reader that KDCStandIn has put in range at the device's
 * address, and hands the listeners what that reader reads (KDCStandIn.scan, or a barcode placed in
 * front of it and read by SoftwareTrigger), as KDCData built with the attach options and delimiters
 * set here. Listeners are called on the thread that delivers the read.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KDCReader {

    private final BluetoothDevice mDevice;
    private final boolean mAutoReconnect;
    private volatile KDCConnectionListener mConnectionListener;
    private volatile KDCDataReceivedListener mDataListener;
    private volatile KDCBarcodeDataReceivedListener mBarcodeListener;
    private volatile KDCMSRDataReceivedListener mMsrListener;
    private volatile KDCNFCDataReceivedListener mNfcListener;
    private volatile KPOSDataReceivedListener mPosListener;
    private volatile int mState = KDCConstants.CONNECTION_STATE_NONE;
    private volatile KDCStandIn.Reader mReader;
    private volatile boolean mAttachType;
    private volatile boolean mAttachSerialNumber;
    private volatile boolean mAttachTimestamp;
    private volatile boolean mAttachLocation;
    private volatile KDCConstants.DataDelimiter mDataDelimiter = KDCConstants.DataDelimiter.NONE;
    private volatile KDCConstants.RecordDelimiter mRecordDelimiter = KDCConstants.RecordDelimiter.NONE;

    /**
     * Connects at once to the reader at device's address; a null device or one with no reader in
     * range ends in CONNECTION_STATE_FAILED. With autoReconnect a lost reader is connected again
     * when it comes back in range. The context is not needed here and may be null.
     */
    public KDCReader(BluetoothDevice device, KDCConnectionListener connectionListener, KDCDataReceivedListener dataListener,
                     Context context, KDCBarcodeDataReceivedListener barcodeListener, KDCMSRDataReceivedListener msrListener,
                     KDCNFCDataReceivedListener nfcListener, KPOSDataReceivedListener posListener, boolean autoReconnect) {
        mDevice = device;
        mConnectionListener = connectionListener;
        mDataListener = dataListener;
        mBarcodeListener = barcodeListener;
        mMsrListener = msrListener;
        mNfcListener = nfcListener;
        mPosListener = posListener;
        mAutoReconnect = autoReconnect;
        connect();
    }

    private void connect() {
        if (mDevice == null) {
            changeState(KDCConstants.CONNECTION_STATE_FAILED);
            return;
        }
        changeState(KDCConstants.CONNECTION_STATE_CONNECTING);
        KDCStandIn.Reader reader = KDCStandIn.attach(mDevice.getAddress(), this);
        if (reader == null) {
            changeState(KDCConstants.CONNECTION_STATE_FAILED);
            if (mAutoReconnect) {
                KDCStandIn.waitFor(mDevice.getAddress(), this);
            }
        } else {
            mReader = reader;
            changeState(KDCConstants.CONNECTION_STATE_CONNECTED);
        }
    }

    private void changeState(int state) {
        mState = state;
        KDCConnectionListener listener = mConnectionListener;
        if (listener != null) {
            listener.ConnectionChanged(mDevice, state);
        }
    }

    public boolean IsConnected() {
        return mState == KDCConstants.CONNECTION_STATE_CONNECTED;
    }

    /** Serial number of the connected reader, or an empty array when not connected. */
    public byte[] GetKDCSerialNumber() {
        KDCStandIn.Reader reader = mReader;
        return reader == null || !IsConnected() ? new byte[0] : reader.serialNumber.getBytes();
    }

    public void SetKDCConnectionListener(KDCConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void SetBarcodeDataReceivedListener(KDCBarcodeDataReceivedListener listener) {
        mBarcodeListener = listener;
    }

    /** Fires the reader's scanner: reads the barcode placed in front of it, if any. */
    public void SoftwareTrigger() {
        KDCStandIn.Reader reader = mReader;
        if (reader != null && IsConnected()) {
            reader.trigger();
        }
    }

    public void Disconnect() {
        mReader = null;
        KDCStandIn.detach(this);
        if (mState != KDCConstants.CONNECTION_STATE_NONE) {
            changeState(KDCConstants.CONNECTION_STATE_NONE);
        }
    }

    public void EnableAttachType(boolean enable) {
        mAttachType = enable;
    }

    public void EnableAttachSerialNumber(boolean enable) {
        mAttachSerialNumber = enable;
    }

    public void EnableAttachTimestamp(boolean enable) {
        mAttachTimestamp = enable;
    }

    public void EnableAttachLocation(boolean enable) {
        mAttachLocation = enable;
    }

    public void SetDataDelimiter(KDCConstants.DataDelimiter delimiter) {
        mDataDelimiter = delimiter == null ? KDCConstants.DataDelimiter.NONE : delimiter;
    }

    public void SetRecordDelimiter(KDCConstants.RecordDelimiter delimiter) {
        mRecordDelimiter = delimiter == null ? KDCConstants.RecordDelimiter.NONE : delimiter;
    }

    /* ---- called by KDCStandIn ---- */

    void readerLost() {
        mReader = null;
        changeState(KDCConstants.CONNECTION_STATE_LOST);
        if (mAutoReconnect && mDevice != null) {
            KDCStandIn.waitFor(mDevice.getAddress(), this);
        }
    }

    void readerBack() {
        if (mState != KDCConstants.CONNECTION_STATE_CONNECTED) {
            connect();
        }
    }

    void barcodeRead(KDCStandIn.Reader reader, byte[] barcode, KDCConstants.Symbology symbology) {
        KDCData data = new KDCData();
        data._dataType = KDCConstants.DataType.BARCODE;
        data._rawData = barcode;
        data._barcodeSymbology = symbology;
        data._timestamp = new Date();
        String recordDelimiter = recordDelimiter();
        data._data = new String(barcode) + recordDelimiter;
        data._dataLength = barcode.length;

        String dataDelimiter = dataDelimiter();
        StringBuilder builder = new StringBuilder(new String(barcode));
        if (mAttachType && symbology != null) {
            builder.append(dataDelimiter).append(symbology.name());
        }
        if (mAttachSerialNumber) {
            builder.append(dataDelimiter).append(reader.serialNumber);
        }
        if (mAttachTimestamp) {
            builder.append(dataDelimiter).append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(data._timestamp));
        }
        if (mAttachLocation && reader.location != null) {
            builder.append(dataDelimiter).append(reader.location);
            data._gpsData = reader.location;
        }
        data._record = builder.append(recordDelimiter).toString();

        KDCDataReceivedListener dataListener = mDataListener;
        if (dataListener != null) {
            dataListener.DataReceived(data);
        }
        KDCBarcodeDataReceivedListener barcodeListener = mBarcodeListener;
        if (barcodeListener != null) {
            barcodeListener.BarcodeDataReceived(data);
        }
    }

    void posPacket(byte[] packet) {
        KPOSData data = new KPOSData(packet, packet.length);
        KPOSDataReceivedListener listener = mPosListener;
        if (listener != null) {
            listener.POSDataReceived(data);
        }
    }

    private String dataDelimiter() {
        switch (mDataDelimiter) {
            case TAB:
                return "\t";
            case SPACE:
                return " ";
            case COMMA:
                return ",";
            case SEMICOLON:
                return ";";
            default:
                return "";
        }
    }

    private String recordDelimiter() {
        switch (mRecordDelimiter) {
            case LF:
                return "\n";
            case CR:
                return "\r";
            case TAB:
                return "\t";
            case CRnLF:
                return "\r\n";
            default:
                return "";
        }
    }
}
