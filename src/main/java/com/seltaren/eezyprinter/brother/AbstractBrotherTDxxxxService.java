/*
 * Shared base for Brother TD printers reached over Bluetooth. A subclass supplies the model, a raw
 * paper resource, a folder, a file name and a display name. getPreferencesPrinterInfo copies the
 * resource into the app's external files folder on first use and points customPaper at the copy.
 * print adds the device MAC address, hands the settings to the SDK printer and runs the inherited
 * printProcess.
 */
package com.seltaren.eezyprinter.brother;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brother.ptouch.sdk.PrinterInfo;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.epson.DeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractBrotherTDxxxxService extends AbstractBrotherService {
    public static int REQUEST_ENABLE_BT = 101;
    public String customPaperFolder;
    /**
     * The default adapter, captured at construction and handed to the SDK printer.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public AbstractBrotherTDxxxxService(Context c) {
        super(c);
        mPrinter.setBluetooth(bluetoothAdapter);
    }

    abstract protected PrinterInfo.Model getPrinterModel();

    abstract protected int getRaw();

    abstract protected String getCustomPaperFileDirectory();

    abstract protected String getFileBin();

    abstract protected String getModelName();

    @Override
    PrinterInfo getPreferencesPrinterInfo() throws Exception {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.printerModel = getPrinterModel();
        printerInfo.orientation = PrinterInfo.Orientation.PORTRAIT;
        printerInfo.port = PrinterInfo.Port.BLUETOOTH;
        printerInfo.numberOfCopies = mNumberOfCopie;
        printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        // This replaces the PORTRAIT set above, so the SDK receives LANDSCAPE.
        printerInfo.orientation = PrinterInfo.Orientation.LANDSCAPE;
        printerInfo.valign = PrinterInfo.VAlign.MIDDLE;
        printerInfo.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printerInfo.isAutoCut = true;
        printerInfo.isCutAtEnd = true;
        printerInfo.isHalfCut = false;
        printerInfo.workPath = getWorkPath();
        // The copy runs only when the file is absent. The second check returns null when the copy
        // still left no file, for example when FileOutputStream threw the FileNotFoundException
        // that raw2file catches.
        if (!fileExist(getCustomPathFolder() + getFileBin())) {
            raw2file(getFileBin(), getRaw());
        }

        if (!fileExist(getCustomPathFolder() + getFileBin())) {
            return null;
        } else {
            printerInfo.customPaper = getCustomPathFolder() + getFileBin();
        }
        return printerInfo;
    }

    @Override
    boolean isTemplateFile(String templateName) {
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name
        // is compared. Example: "label.PDZ" yields "PDZ", which matches.
        String extension = templateName.substring(templateName.lastIndexOf(".", templateName.length()) + 1, templateName.length());
        return extension.equalsIgnoreCase("pdz");
    }

    @Override
    void print(DataToPrint data, String printerTemplate, Bitmap bitmap, DeviceInfo i) {
        mPrinterInfo.macAddress = i.getMacaddress();
        mPrinter.setPrinterInfo(mPrinterInfo);
        printProcess(data, bitmap);
    }

    private String getCustomPathFolder() {
        if (customPaperFolder == null)
            customPaperFolder = mContext.getExternalFilesDir(null).toString() + getCustomPaperFileDirectory();
        return customPaperFolder;
    }

    @Override
    public boolean checkNetwork() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            // Le device n'a pas de blutooth
            return false;
        }
        // mContext must be an Activity for this cast. The method returns true even while the
        // enable request is still pending.
        if (!bluetooth.isEnabled()) {
            // Demande à l'utilisateur d'activer le bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        return true;
    }

    @Override
    public String getName() {
        return getModelName();
    }

    /**
     * mkdir creates only the last folder level. An existing file is kept as is; otherwise the raw
     * resource is streamed into it in 4096-byte chunks.
     */
    void raw2file(String fileName, int raw) throws Exception {
        File d = new File(getCustomPathFolder());
        if (!d.exists())
            d.mkdir();
        File f = new File(getCustomPathFolder() + fileName);
        if (!f.exists()) {
            InputStream ins;
            try {
                ins = mContext.getResources().openRawResource(raw);
                OutputStream os = new FileOutputStream(f);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = ins.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                ins.close();
                os.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
