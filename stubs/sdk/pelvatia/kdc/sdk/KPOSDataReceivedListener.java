/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * a payment terminal packet.
 */
package pelvatia.kdc.sdk;

public interface KPOSDataReceivedListener {

    void POSDataReceived(KPOSData data);
}
