/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): the tape printers reachable
 * from this machine and what they printed. Tests and the run scripts add a printer under the
 * Bluetooth address the app knows it by (which the app passes as "Serial Number"), with its model
 * (the "usbmdl" name, e.g. LW-600P) and the tape loaded (a tape width code, 2 to 7), may give it a
 * device error, and read back the printed labels.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LWPrintStandIn {

    /** One reachable printer. */
    public static final class Printer {
        public final String address;
        public final String model;
        private volatile int mTapeWidth;
        private volatile int mDeviceError;

        Printer(String address, String model, int tapeWidth) {
            this.address = address;
            this.model = model;
            mTapeWidth = tapeWidth;
        }

        public void setTapeWidth(int tapeWidth) {
            mTapeWidth = tapeWidth;
        }

        public int getTapeWidth() {
            return mTapeWidth;
        }

        /** 0, or the device error code the printer reports (0x21 cover open, 0x42 tape end...). */
        public void setDeviceError(int deviceError) {
            mDeviceError = deviceError;
        }

        public int getDeviceError() {
            return mDeviceError;
        }
    }

    /** One finished print: its settings and its labels, one bitmap a printed page and copy. */
    public static final class Job {
        public final Printer printer;
        public final Map<String, Object> settings;
        public final List<Bitmap> labels;

        Job(Printer printer, Map<String, Object> settings, List<Bitmap> labels) {
            this.printer = printer;
            this.settings = Collections.unmodifiableMap(new HashMap<>(settings));
            this.labels = Collections.unmodifiableList(new ArrayList<>(labels));
        }
    }

    private static final List<Printer> sPrinters = new ArrayList<>();
    private static final List<Job> sJobs = new ArrayList<>();
    private static final Map<Printer, Integer> sTapeFeeds = new HashMap<>();

    private LWPrintStandIn() {
    }

    public static Printer addPrinter(String address, String model, int tapeWidth) {
        Printer printer = new Printer(address, model, tapeWidth);
        synchronized (sPrinters) {
            sPrinters.add(printer);
        }
        return printer;
    }

    public static List<Job> getJobs() {
        synchronized (sJobs) {
            return new ArrayList<>(sJobs);
        }
    }

    /** How many tape feeds the printer did. */
    public static int getTapeFeeds(Printer printer) {
        synchronized (sJobs) {
            Integer feeds = sTapeFeeds.get(printer);
            return feeds == null ? 0 : feeds;
        }
    }

    public static void reset() {
        synchronized (sPrinters) {
            sPrinters.clear();
        }
        synchronized (sJobs) {
            sJobs.clear();
            sTapeFeeds.clear();
        }
    }

    /** The printer at that address, or null when none is reachable there. */
    public static Printer find(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        synchronized (sPrinters) {
            for (Printer printer : sPrinters) {
                if (printer.address.equalsIgnoreCase(address)) {
                    return printer;
                }
            }
        }
        return null;
    }

    /** Keeps the print, and says what the printer printed, as the stand-in server says what it answered. */
    public static void record(Printer printer, Map<String, Object> settings, List<Bitmap> labels) {
        synchronized (sJobs) {
            sJobs.add(new Job(printer, settings, labels));
        }
        System.out.println("[stub-printer] " + printer.model + " " + printer.address + ": " + labels.size() + " label(s)");
    }

    public static void recordTapeFeed(Printer printer) {
        synchronized (sJobs) {
            sTapeFeeds.put(printer, getTapeFeeds(printer) + 1);
        }
    }
}
