/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * a change of the reader's connection state (KDCConstants.CONNECTION_STATE_*).
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;

public interface KDCConnectionListener {

    void ConnectionChanged(BluetoothDevice device, int state);
}
