/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * an NFC tag read.
 */
package pelvatia.kdc.sdk;

public interface KDCNFCDataReceivedListener {

    void NFCDataReceived(KDCData data);
}
