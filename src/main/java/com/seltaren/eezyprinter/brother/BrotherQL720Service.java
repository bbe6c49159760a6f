/*
 * Drives a QL-720NW over Wi-Fi. The settings name the NET port and custom paper, and print adds
 * the device IP address plus a label index taken from the template name. checkNetwork requires an
 * active Wi-Fi connection.
 */
package com.seltaren.eezyprinter.brother;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.PrinterInfo;
import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.R;
import com.seltaren.eezyprinter.epson.DeviceInfo;

public class BrotherQL720Service extends AbstractBrotherService {
    /**
     * Returned by getName; a subclass changes it through setModelName.
     */
    String modelName = "QL-720NW";

    public BrotherQL720Service(Context c) {
        super(c);
    }

    @Override
    PrinterInfo getPreferencesPrinterInfo() {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.printerModel = PrinterInfo.Model.QL_720NW;
        printerInfo.port = PrinterInfo.Port.NET;
        printerInfo.numberOfCopies = mNumberOfCopie;
        printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        printerInfo.orientation = PrinterInfo.Orientation.LANDSCAPE;
        printerInfo.valign = PrinterInfo.VAlign.MIDDLE;
        printerInfo.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printerInfo.isAutoCut = true;
        printerInfo.isCutAtEnd = true;
        printerInfo.isHalfCut = false;
        return printerInfo;
    }

    @Override
    boolean isTemplateFile(String templateName) {
        // Same extension test as the TD services, but only a .blf name passes, in any case.
        String extension = templateName.substring(templateName.lastIndexOf(".", templateName.length()) + 1, templateName.length());
        return extension.equalsIgnoreCase("blf");
    }

    @Override
    void print(DataToPrint data, String printerTemplate, Bitmap bitmap, DeviceInfo i) {
        mPrinterInfo.ipAddress = i.getIpAddress();
        if (printerTemplate != null) {
            // printerTemplate must equal a LabelInfo.QL700 constant name, or valueOf throws
            // IllegalArgumentException. That constant's ordinal becomes the SDK label index.
            mPrinterInfo.labelNameIndex = LabelInfo.QL700.valueOf(printerTemplate).ordinal();
            mPrinter.setPrinterInfo(mPrinterInfo);
            super.printProcess(data, bitmap);
        } else {
            // With no template nothing is printed; the UI gets an SDK event holding the
            // R.string.paper_format_indifini text.
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, mContext.getString(R.string.paper_format_indifini));
        }
    }

    @Override
    public boolean checkNetwork() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // getNetworkId returns -1 when Wi-Fi is on but not joined to a network, so only a
            // connected state passes.
            return wifiManager.getConnectionInfo().getNetworkId() != -1;
        }
        return false;
    }

    @Override
    public String getName() {
        return modelName;
    }
}
