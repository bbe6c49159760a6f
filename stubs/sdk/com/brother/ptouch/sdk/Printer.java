/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): talks to the
 * printer named by the PrinterInfo (ipAddress over NET, macAddress over BLUETOOTH) among those
 * PrinterStandIn makes reachable. Templates are transferred into and removed from that printer, and
 * each printed template or image is recorded there as a PrinterStandIn.Job. Every call answers
 * synchronously, on the caller's thread, as the app runs them on its own worker threads.
 */
package com.brother.ptouch.sdk;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class Printer {

    private PrinterInfo mInfo;
    private BluetoothAdapter mBluetooth;
    private PrinterStandIn.Device mSession;
    private TemplateInfo mPttTemplate;
    private String mPttEncoding;
    private Map<String, String> mPttTexts;
    private final List<String> mBinaryFiles = new ArrayList<>();
    private volatile boolean mCancel;
    private PrinterInfo.ErrorCode mLastError = PrinterInfo.ErrorCode.ERROR_NONE;

    public boolean setPrinterInfo(PrinterInfo info) {
        mInfo = info;
        return info != null;
    }

    public PrinterInfo getPrinterInfo() {
        return mInfo;
    }

    public void setBluetooth(BluetoothAdapter adapter) {
        mBluetooth = adapter;
    }

    /** Opens the link to the printer; false when it cannot be reached. */
    public boolean startCommunication() {
        mCancel = false;
        mBinaryFiles.clear();
        mSession = reach();
        return mSession != null;
    }

    public boolean endCommunication() {
        mSession = null;
        mPttTemplate = null;
        mPttTexts = null;
        mBinaryFiles.clear();
        return true;
    }

    /** Fills the list with the templates stored in the printer. */
    public PrinterStatus getTemplateList(List<TemplateInfo> templates) {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        templates.clear();
        templates.addAll(device.getTemplates());
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    /** Stores a template file in the printer under the file's name without extension. */
    public PrinterStatus transfer(String filePath) {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND);
        }
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND);
        }
        CRC32 crc = new CRC32();
        crc.update(content);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The key here comes from the file name through PrinterStandIn.Device.store, not from the
        // template file's own contents, which set the key on a real printer.
        device.store(name, (int) crc.getValue());
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    public PrinterStatus removeTemplate(List<Integer> keys) {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        boolean allFound = true;
        for (Integer key : keys) {
            allFound &= key != null && device.removeKey(key);
        }
        return new PrinterStatus(allFound ? PrinterInfo.ErrorCode.ERROR_NONE : PrinterInfo.ErrorCode.ERROR_TEMPLATE_NOT_EXIST);
    }

    /** Selects the template the next flushPTTPrint prints; false when the printer has no such key. */
    public boolean startPTTPrint(int key, String encoding) {
        mPttTemplate = null;
        mPttTexts = new LinkedHashMap<>();
        mPttEncoding = encoding;
        PrinterStandIn.Device device = current();
        if (device == null) {
            return false;
        }
        mPttTemplate = device.find(key);
        return mPttTemplate != null;
    }

    /** Sets the text of one object of the selected template. */
    public boolean replaceTextName(String data, String objectName) {
        if (mPttTemplate == null || mPttTexts == null) {
            return false;
        }
        mPttTexts.put(objectName, data);
        return true;
    }

    /** Prints the selected template with the texts set since startPTTPrint. */
    public PrinterStatus flushPTTPrint() {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        if (mPttTemplate == null) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_WRONG_TEMPLATE_KEY);
        }
        PrinterStatus status = printableState(device);
        if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            PrinterStandIn.record(new PrinterStandIn.Job(device, mInfo, mPttTemplate, mPttEncoding, mPttTexts, null, mBinaryFiles));
        }
        mPttTemplate = null;
        mPttTexts = null;
        return status;
    }

    public PrinterStatus printImage(Bitmap bitmap) {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        if (bitmap == null) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER);
        }
        PrinterStatus status = printableState(device);
        if (status.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) {
            PrinterStandIn.record(new PrinterStandIn.Job(device, mInfo, null, null, null, bitmap, mBinaryFiles));
        }
        return status;
    }

    /** Sends a file of raw printer commands (kept with the next job of this communication). */
    public PrinterStatus sendBinaryFile(String filePath) {
        PrinterStandIn.Device device = current();
        if (device == null) {
            return new PrinterStatus(mLastError);
        }
        if (filePath == null || !new File(filePath).isFile()) {
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND);
        }
        mBinaryFiles.add(filePath);
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    /** Cancels the job of the current communication: its print then ends with ERROR_CANCEL. */
    public boolean cancel() {
        mCancel = true;
        return true;
    }

    /** The reachable network printers of the given model names. */
    public NetPrinter[] getNetPrinters(String[] modelNames) {
        List<NetPrinter> found = new ArrayList<>();
        for (PrinterStandIn.Device device : PrinterStandIn.printers()) {
            if (device.ipAddress.isEmpty()) {
                continue;
            }
            for (String modelName : modelNames) {
                if (modelName != null && modelName.equals(device.modelName)) {
                    NetPrinter printer = new NetPrinter();
                    printer.modelName = device.modelName;
                    printer.nodeName = device.nodeName;
                    printer.serNo = device.serNo;
                    printer.ipAddress = device.ipAddress;
                    printer.macAddress = device.macAddress;
                    found.add(printer);
                    break;
                }
            }
        }
        return found.toArray(new NetPrinter[0]);
    }

    /**
     * Only a pending cancel and the state set with Device.setState decide the outcome here; the
     * model, label and paper settings are never compared with the printer, unlike the SDK, which
     * reads the printer's status before printing.
     */
    private PrinterStatus printableState(PrinterStandIn.Device device) {
        if (mCancel) {
            mCancel = false;
            return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_CANCEL);
        }
        return new PrinterStatus(device.getState());
    }

    private PrinterStandIn.Device current() {
        return mSession != null ? mSession : reach();
    }

    private PrinterStandIn.Device reach() {
        if (mInfo == null || mInfo.port == null) {
            mLastError = PrinterInfo.ErrorCode.ERROR_INVALID_PARAMETER;
            return null;
        }
        String address = mInfo.port == PrinterInfo.Port.NET ? mInfo.ipAddress : mInfo.macAddress;
        if (address == null || address.isEmpty()) {
            mLastError = PrinterInfo.ErrorCode.ERROR_NO_ADDRESS;
            return null;
        }
        if (mInfo.port == PrinterInfo.Port.BLUETOOTH && (mBluetooth == null || !mBluetooth.isEnabled())) {
            mLastError = PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
            return null;
        }
        PrinterStandIn.Device device = PrinterStandIn.find(mInfo.port, address);
        mLastError = device == null ? PrinterInfo.ErrorCode.ERROR_BROTHER_PRINTER_NOT_FOUND : PrinterInfo.ErrorCode.ERROR_NONE;
        return device;
    }
}
