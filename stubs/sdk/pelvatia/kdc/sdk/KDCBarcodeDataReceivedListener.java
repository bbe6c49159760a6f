/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * a barcode read.
 */
package pelvatia.kdc.sdk;

public interface KDCBarcodeDataReceivedListener {

    void BarcodeDataReceived(KDCData data);
}
