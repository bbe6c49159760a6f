/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): told by KDCReader of
 * every read, with the record built from the attach options.
 */
package pelvatia.kdc.sdk;

public interface KDCDataReceivedListener {

    void DataReceived(KDCData data);
}
