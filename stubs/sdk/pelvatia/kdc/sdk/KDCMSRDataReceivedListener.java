/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * a magnetic stripe read.
 */
package pelvatia.kdc.sdk;

public interface KDCMSRDataReceivedListener {

    void MSRDataReceived(KDCData data);
}
