/*
 * Stand-in for the KDC barcode reader SDK (not served by any registry): the readers in Bluetooth
 * range of this machine. Tests and the run scripts put a reader in range (its Bluetooth address and
 * serial number), then make it read: scan() is the reader's trigger pressed on a barcode,
 * placeBarcode() leaves a barcode in front of it for KDCReader.SoftwareTrigger, posPacket() hands a
 * payment terminal packet to the SDK's own KPOSData parser.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KDCStandIn {

    /** One reader in range. */
    public static final class Reader {
        public final String address;
        public final String serialNumber;
        volatile String location;
        private volatile byte[] mPlacedBarcode;
        private volatile KDCConstants.Symbology mPlacedSymbology;
        private final List<KDCReader> mLinks = new ArrayList<>();

        Reader(String address, String serialNumber) {
            this.address = address;
            this.serialNumber = serialNumber;
        }

        /** GPS position the reader attaches to its records when asked to (NMEA or "lat,lon"). */
        public void setLocation(String location) {
            this.location = location;
        }

        void trigger() {
            byte[] barcode = mPlacedBarcode;
            if (barcode != null) {
                deliver(barcode, mPlacedSymbology);
            }
        }

        void deliver(byte[] barcode, KDCConstants.Symbology symbology) {
            for (KDCReader link : links()) {
                link.barcodeRead(this, barcode, symbology);
            }
        }

        synchronized List<KDCReader> links() {
            return new ArrayList<>(mLinks);
        }
    }

    private static final Map<String, Reader> sReaders = new HashMap<>();
    private static final Map<String, List<KDCReader>> sWaiting = new HashMap<>();

    private KDCStandIn() {
    }

    public static Reader addReader(String address, String serialNumber) {
        Reader reader = new Reader(address, serialNumber);
        List<KDCReader> waiting;
        synchronized (sReaders) {
            sReaders.put(key(address), reader);
            waiting = sWaiting.remove(key(address));
        }
        if (waiting != null) {
            for (KDCReader link : waiting) {
                link.readerBack();
            }
        }
        return reader;
    }

    /** The reader goes out of range: its links report CONNECTION_STATE_LOST. */
    public static void removeReader(String address) {
        Reader reader;
        synchronized (sReaders) {
            reader = sReaders.remove(key(address));
        }
        if (reader != null) {
            List<KDCReader> links = reader.links();
            synchronized (reader) {
                reader.mLinks.clear();
            }
            for (KDCReader link : links) {
                link.readerLost();
            }
        }
    }

    /** The reader's trigger is pressed on this barcode. */
    public static void scan(String address, String barcode, KDCConstants.Symbology symbology) {
        Reader reader = reader(address);
        if (reader != null) {
            reader.deliver(barcode.getBytes(), symbology);
        }
    }

    /** Leaves a barcode in front of the reader, read when the app fires SoftwareTrigger. */
    public static void placeBarcode(String address, String barcode, KDCConstants.Symbology symbology) {
        Reader reader = reader(address);
        if (reader != null) {
            reader.mPlacedSymbology = symbology;
            reader.mPlacedBarcode = barcode == null ? null : barcode.getBytes();
        }
    }

    /** A raw packet from the reader's payment terminal part, parsed by KPOSData. */
    public static void posPacket(String address, byte[] packet) {
        Reader reader = reader(address);
        if (reader != null) {
            for (KDCReader link : reader.links()) {
                link.posPacket(packet);
            }
        }
    }

    public static void reset() {
        synchronized (sReaders) {
            sReaders.clear();
            sWaiting.clear();
        }
    }

    static Reader attach(String address, KDCReader link) {
        Reader reader = reader(address);
        if (reader != null) {
            synchronized (reader) {
                reader.mLinks.add(link);
            }
        }
        return reader;
    }

    /** Drops the link from its reader and from the links waiting for a reader to come back. */
    static void detach(KDCReader link) {
        synchronized (sReaders) {
            for (Reader reader : sReaders.values()) {
                synchronized (reader) {
                    reader.mLinks.remove(link);
                }
            }
            for (List<KDCReader> waiting : sWaiting.values()) {
                waiting.remove(link);
            }
        }
    }

    static void waitFor(String address, KDCReader link) {
        synchronized (sReaders) {
            List<KDCReader> waiting = sWaiting.get(key(address));
            if (waiting == null) {
                waiting = new ArrayList<>();
                sWaiting.put(key(address), waiting);
            }
            if (!waiting.contains(link)) {
                waiting.add(link);
            }
        }
    }

    private static Reader reader(String address) {
        synchronized (sReaders) {
            return sReaders.get(key(address));
        }
    }

    private static String key(String address) {
        return address == null ? "" : address.toUpperCase();
    }
}
