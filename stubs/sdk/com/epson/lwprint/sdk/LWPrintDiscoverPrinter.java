/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): network printer discovery. The
 * app finds its Epson printers over Bluetooth itself and only ever stops a discovery, which never
 * runs here, so there is nothing to stop.
 */
package com.epson.lwprint.sdk;

public class LWPrintDiscoverPrinter {

    public void stopDiscover() {
    }
}
