/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): the printers
 * reachable from this machine and the jobs they printed. Tests and the run scripts add a printer
 * (network and/or Bluetooth address), may put it in an error state, and read back what was printed.
 * A printer keeps its templates; a template file keeps the key it was first given, as a real
 * template carries its key.
 */
package com.brother.ptouch.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PrinterStandIn {

    /** One reachable printer. */
    public static final class Device {
        public final String modelName;
        public final String nodeName;
        public final String serNo;
        public final String macAddress;
        public final String ipAddress;
        public final String bluetoothAddress;
        private volatile PrinterInfo.ErrorCode mState = PrinterInfo.ErrorCode.ERROR_NONE;
        private final List<TemplateInfo> mTemplates = new ArrayList<>();
        private final Map<String, Integer> mKeysByName = new HashMap<>();

        Device(String modelName, String nodeName, String serNo, String macAddress, String ipAddress, String bluetoothAddress) {
            this.modelName = modelName;
            this.nodeName = nodeName;
            this.serNo = serNo;
            this.macAddress = macAddress == null ? "" : macAddress;
            this.ipAddress = ipAddress == null ? "" : ipAddress;
            this.bluetoothAddress = bluetoothAddress == null ? "" : bluetoothAddress;
        }

        /** ERROR_NONE, or the fault every print reports (cover open, paper empty...). */
        public void setState(PrinterInfo.ErrorCode state) {
            mState = state == null ? PrinterInfo.ErrorCode.ERROR_NONE : state;
        }

        public PrinterInfo.ErrorCode getState() {
            return mState;
        }

        public synchronized List<TemplateInfo> getTemplates() {
            return new ArrayList<>(mTemplates);
        }

        synchronized TemplateInfo store(String fileName, int checksum) {
            Integer key = mKeysByName.get(fileName);
            if (key == null) {
                key = 1;
                while (mKeysByName.containsValue(key)) {
                    key++;
                }
                mKeysByName.put(fileName, key);
            }
            removeKey(key);
            TemplateInfo template = new TemplateInfo(key, checksum, fileName);
            mTemplates.add(template);
            return template;
        }

        synchronized boolean removeKey(int key) {
            for (int i = 0; i < mTemplates.size(); i++) {
                if (mTemplates.get(i).key == key) {
                    mTemplates.remove(i);
                    return true;
                }
            }
            return false;
        }

        synchronized TemplateInfo find(int key) {
            for (TemplateInfo template : mTemplates) {
                if (template.key == key) {
                    return template;
                }
            }
            return null;
        }
    }

    /** One printed job: a template with its replaced texts, or an image. */
    public static final class Job {
        public final Device printer;
        public final PrinterInfo.Model model;
        public final int copies;
        /** Label name from labelNameIndex, or null when none was chosen. */
        public final String labelName;
        public final String customPaper;
        public final TemplateInfo template;
        public final String encoding;
        public final Map<String, String> texts;
        public final Bitmap image;
        /** Binary command files sent in the same communication, before the job. */
        public final List<String> binaryFiles;

        Job(Device printer, PrinterInfo info, TemplateInfo template, String encoding, Map<String, String> texts,
            Bitmap image, List<String> binaryFiles) {
            this.printer = printer;
            this.model = info.printerModel;
            this.copies = info.numberOfCopies;
            LabelInfo.QL700[] labels = LabelInfo.QL700.values();
            this.labelName = info.labelNameIndex >= 0 && info.labelNameIndex < labels.length
                    ? labels[info.labelNameIndex].name() : null;
            this.customPaper = info.customPaper;
            this.template = template;
            this.encoding = encoding;
            this.texts = texts == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(texts));
            this.image = image;
            this.binaryFiles = Collections.unmodifiableList(new ArrayList<>(binaryFiles));
        }
    }

    private static final List<Device> sPrinters = new ArrayList<>();
    private static final List<Job> sJobs = new ArrayList<>();

    private PrinterStandIn() {
    }

    /**
     * A printer reachable on the network (ipAddress, its network interface having macAddress) and/or over Bluetooth
     * (bluetoothAddress, the address of its Bluetooth interface).
     */
    public static Device addPrinter(String modelName, String nodeName, String serNo, String macAddress, String ipAddress, String bluetoothAddress) {
        Device device = new Device(modelName, nodeName, serNo, macAddress, ipAddress, bluetoothAddress);
        synchronized (sPrinters) {
            sPrinters.add(device);
        }
        return device;
    }

    public static List<Job> getJobs() {
        synchronized (sJobs) {
            return new ArrayList<>(sJobs);
        }
    }

    public static void reset() {
        synchronized (sPrinters) {
            sPrinters.clear();
        }
        synchronized (sJobs) {
            sJobs.clear();
        }
    }

    static List<Device> printers() {
        synchronized (sPrinters) {
            return new ArrayList<>(sPrinters);
        }
    }

    static Device find(PrinterInfo.Port port, String address) {
        for (Device device : printers()) {
            String candidate = port == PrinterInfo.Port.NET ? device.ipAddress : device.bluetoothAddress;
            if (!candidate.isEmpty() && candidate.equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }

    /** Keeps the job, and says what the printer printed, as the stand-in server says what it answered. */
    static void record(Job job) {
        synchronized (sJobs) {
            sJobs.add(job);
        }
        System.out.println("[stub-printer] " + job.printer.modelName + " " + job.printer.serNo + ": " + job.copies + " x "
                + (job.template != null ? "template " + job.template.fileName + " " + job.texts : "image"));
    }
}
